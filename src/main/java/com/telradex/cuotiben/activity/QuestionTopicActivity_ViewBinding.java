/*
 * Binds the question-topic screen's views into the fields of a QuestionTopicActivity and routes
 * clicks on five of them to its onClick method. It uses ButterKnife helpers that fail at once when
 * a view id is absent or has the wrong type. The constructor looks up each view under the given
 * root and stores the cast view on the target. For each clickable view it also keeps the raw View
 * here, so unbind can detach its listener later. unbind may succeed only once; it empties the
 * target's fields and these saved views in turn.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.view.AudioRecorderButton;

public class QuestionTopicActivity_ViewBinding implements Unbinder {
    private QuestionTopicActivity target;
    private View btnBackView;
    private View ivTopicView;
    private View tvRecordTimeView;
    private View btnReRecordView;
    private View btnSubmitView;

    @UiThread
    public QuestionTopicActivity_ViewBinding(QuestionTopicActivity target) {
        // Using the window's decor view as the root lets any id in the activity's whole content
        // hierarchy be found; the two-argument constructor accepts another root instead.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QuestionTopicActivity_ViewBinding(final QuestionTopicActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing, so a layout without btn_back fails at
        // bind time rather than later with a null field; the description string only goes into
        // that error message.
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.btn_back, "field 'tvBack'", TextView.class);
        btnBackView = view;
        // DebouncingOnClickListener passes only the first of rapid repeat clicks to doClick, so a
        // double tap does not run onClick twice; every listener in this constructor sends the
        // clicked view to the same target.onClick, which must tell them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_topic_image, "field 'ivTopic' and method 'onClick'");
        target.ivTopic = Utils.castView(view, R.id.iv_topic_image, "field 'ivTopic'", ImageView.class);
        ivTopicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.etMessage = Utils.findRequiredViewAsType(source, R.id.et_message, "field 'etMessage'", EditText.class);
        target.tvTextNumber = Utils.findRequiredViewAsType(source, R.id.tv_text_number, "field 'tvTextNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_record_time, "field 'tvRecordTime' and method 'onClick'");
        target.tvRecordTime = Utils.castView(view, R.id.tv_record_time, "field 'tvRecordTime'", TextView.class);
        tvRecordTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_re_record, "field 'btnReRecord' and method 'onClick'");
        target.btnReRecord = Utils.castView(view, R.id.btn_re_record, "field 'btnReRecord'", Button.class);
        btnReRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.btnRecorder = Utils.findRequiredViewAsType(source, R.id.btn_recorder, "field 'btnRecorder'", AudioRecorderButton.class);
        // The submit button gets a click handler but no field on the target, so btnSubmitView is
        // the only reference kept to it for unbind.
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QuestionTopicActivity target = this.target;
        // A second unbind call finds target already null and throws, so the bindings can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.ivTopic = null;
        target.etMessage = null;
        target.tvTextNumber = null;
        target.tvRecordTime = null;
        target.btnReRecord = null;
        target.btnRecorder = null;

        // Listeners are cleared as well as references dropped, so the views no longer hold
        // anonymous listeners that reference the activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        ivTopicView.setOnClickListener(null);
        ivTopicView = null;
        tvRecordTimeView.setOnClickListener(null);
        tvRecordTimeView = null;
        btnReRecordView.setOnClickListener(null);
        btnReRecordView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
