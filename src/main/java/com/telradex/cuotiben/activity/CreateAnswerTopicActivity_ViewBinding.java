/*
 * Connects a CreateAnswerTopicActivity to the views in its layout. The constructors look up each
 * required view by id and store a typed reference in the activity's field. Clickable views get a
 * debounced listener that forwards to the activity's single onClick(View), so that method must
 * tell the sources apart by the view it receives. Views with listeners are also kept in this
 * object's own fields. unbind reverses all of this once: it nulls the activity's fields, detaches
 * every listener and drops the held views.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.AudioRecorderButton;

public class CreateAnswerTopicActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity. It is set to null by unbind, and that null is what marks the
   * bindings as cleared.
   */
  private CreateAnswerTopicActivity target;

  /**
   * This and the following View fields keep each clickable view so unbind can remove its listener
   * after the activity's fields are nulled. The three delete views have no activity field, so
   * these are their only references.
   */
  private View tvKnowledgeView;

  private View tvCreateAnswerView;

  private View ivImage01View;

  private View ivImage02View;

  private View ivImage03View;

  private View tvRecordTimeView;

  private View btnReRecordView;

  private View btnSubmitView;

  private View deleteImage01View;

  private View deleteImage02View;

  private View deleteImage03View;

  @UiThread
  public CreateAnswerTopicActivity_ViewBinding(CreateAnswerTopicActivity target) {
    // Searches from the window's decor view, so any view in the activity's window can be found by
    // id once the content layout is set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous listener below captures it. Lookups search only under
   * source.
   */
  @UiThread
  public CreateAnswerTopicActivity_ViewBinding(final CreateAnswerTopicActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    // findRequiredView throws instead of returning null when the id is absent, and puts this
    // description string in the error message.
    view = Utils.findRequiredView(source, R.id.tv_select_knowledge, "field 'tvKnowledge' and method 'onClick'");
    // castView checks the found view against TextView and throws with the description on a
    // mismatch, so a layout change of widget type fails at bind time.
    target.tvKnowledge = Utils.castView(view, R.id.tv_select_knowledge, "field 'tvKnowledge'", TextView.class);
    tvKnowledgeView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread
    // re-enables clicks after the first. The flag is shared across all such listeners, so quick
    // taps on two different views also collapse to one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_create_answer_topic, "field 'tvCreateAnswer' and method 'onClick'");
    target.tvCreateAnswer = Utils.castView(view, R.id.tv_create_answer_topic, "field 'tvCreateAnswer'", TextView.class);
    tvCreateAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The image containers are bound for reference only and get no click handler.
    target.flLayout01 = Utils.findRequiredViewAsType(source, R.id.fl_image01_container, "field 'flLayout01'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_answer_image01, "field 'ivImage01' and method 'onClick'");
    target.ivImage01 = Utils.castView(view, R.id.iv_answer_image01, "field 'ivImage01'", ImageView.class);
    ivImage01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flLayout02 = Utils.findRequiredViewAsType(source, R.id.fl_image02_container, "field 'flLayout02'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_answer_image02, "field 'ivImage02' and method 'onClick'");
    target.ivImage02 = Utils.castView(view, R.id.iv_answer_image02, "field 'ivImage02'", ImageView.class);
    ivImage02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flLayout03 = Utils.findRequiredViewAsType(source, R.id.fl_image03_container, "field 'flLayout03'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_answer_image03, "field 'ivImage03' and method 'onClick'");
    target.ivImage03 = Utils.castView(view, R.id.iv_answer_image03, "field 'ivImage03'", ImageView.class);
    ivImage03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
    target.tvTextNumber = Utils.findRequiredViewAsType(source, R.id.tv_text_number, "field 'tvTextNumber'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime' and method 'onClick'");
    target.tvRecordTime = Utils.castView(view, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
    tvRecordTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_re_record, "field 'btnReRecord' and method 'onClick'");
    target.btnReRecord = Utils.castView(view, R.id.btn_re_record, "field 'btnReRecord'", Button.class);
    btnReRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No click handler is attached to the recorder button here.
    target.btnRecorder = Utils.findRequiredViewAsType(source, R.id.btn_recorder, "field 'btnRecorder'", AudioRecorderButton.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each delete icon is only listened to and never assigned to the activity, so the activity can
    // reach it only through the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.iv_delete_image_01, "method 'onClick'");
    deleteImage01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_image_02, "method 'onClick'");
    deleteImage02View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_image_03, "method 'onClick'");
    deleteImage03View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAnswerTopicActivity target = this.target;
    // Makes unbind one-shot: a second call fails here with a clear message instead of a
    // NullPointerException on the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so the bindings count as released even if a later step throws.
    this.target = null;

    // After these assignments, any later code in the activity that reads these fields sees null.
    target.tvTitle = null;
    target.tvSubject = null;
    target.tvKnowledge = null;
    target.tvCreateAnswer = null;
    target.flLayout01 = null;
    target.ivImage01 = null;
    target.flLayout02 = null;
    target.ivImage02 = null;
    target.flLayout03 = null;
    target.ivImage03 = null;
    target.etMessage = null;
    target.tvTextNumber = null;
    target.tvRecordTime = null;
    target.btnReRecord = null;
    target.btnRecorder = null;
    target.btnSubmit = null;

    // Each listener captures target, so removing it drops the view's reference back to the
    // activity. Each held field is then nulled as well.
    tvKnowledgeView.setOnClickListener(null);
    tvKnowledgeView = null;
    tvCreateAnswerView.setOnClickListener(null);
    tvCreateAnswerView = null;
    ivImage01View.setOnClickListener(null);
    ivImage01View = null;
    ivImage02View.setOnClickListener(null);
    ivImage02View = null;
    ivImage03View.setOnClickListener(null);
    ivImage03View = null;
    tvRecordTimeView.setOnClickListener(null);
    tvRecordTimeView = null;
    btnReRecordView.setOnClickListener(null);
    btnReRecordView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
    deleteImage01View.setOnClickListener(null);
    deleteImage01View = null;
    deleteImage02View.setOnClickListener(null);
    deleteImage02View = null;
    deleteImage03View.setOnClickListener(null);
    deleteImage03View = null;
  }
}
