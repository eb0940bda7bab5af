/*
 * Connects ExamScoreRankActivity's toolbar, title, exam-name label and list fields to their views,
 * and clears them again. The one-argument constructor searches the window's decor view, so the
 * content view must already be set. unbind releases the activity before nulling the fields, and a
 * second call throws.
 */
package com.telradex.cuotiben.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class ExamScoreRankActivity_ViewBinding implements Unbinder {
  private ExamScoreRankActivity target;

  @UiThread
  public ExamScoreRankActivity_ViewBinding(ExamScoreRankActivity target) {
    // The decor view is the root of the whole window, so views added by setContentView are found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamScoreRankActivity_ViewBinding(ExamScoreRankActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.tvExamName = Utils.findRequiredViewAsType(source, R.id.tv_exam_name, "field 'tvExamName'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamScoreRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.tvExamName = null;
    target.recyclerView = null;
  }
}
