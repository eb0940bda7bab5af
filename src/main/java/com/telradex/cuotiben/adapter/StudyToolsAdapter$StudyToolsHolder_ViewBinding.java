/*
 * Looks up the five tappable containers and the notice badge of a
 * StudyToolsAdapter.StudyToolsHolder in its row by id and assigns each to the holder, then
 * releases them on unbind. These fields must be set before bindHolder attaches click listeners to
 * the containers.
 */
package com.telradex.cuotiben.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telradex.cuotiben.R;

public class StudyToolsAdapter$StudyToolsHolder_ViewBinding implements Unbinder {
  private StudyToolsAdapter.StudyToolsHolder target;

  @UiThread
  public StudyToolsAdapter$StudyToolsHolder_ViewBinding(StudyToolsAdapter.StudyToolsHolder target,
      View source) {
    this.target = target;

    // Any id absent from the row layout, or bound to a view of another class, makes construction
    // throw with the field name in the message.
    target.rlImportanceNotice = Utils.findRequiredViewAsType(source, R.id.item_importance_notice_container, "field 'rlImportanceNotice'", RelativeLayout.class);
    target.rlMicroCourse = Utils.findRequiredViewAsType(source, R.id.item_micro_course_container, "field 'rlMicroCourse'", RelativeLayout.class);
    target.rlStudyReport = Utils.findRequiredViewAsType(source, R.id.item_study_report_container, "field 'rlStudyReport'", RelativeLayout.class);
    target.rlHomework = Utils.findRequiredViewAsType(source, R.id.item_homework_container, "field 'rlHomework'", RelativeLayout.class);
    target.rlAnswerQuestion = Utils.findRequiredViewAsType(source, R.id.item_answer_question_container, "field 'rlAnswerQuestion'", RelativeLayout.class);
    target.noticeCount = Utils.findRequiredViewAsType(source, R.id.notice_count, "field 'noticeCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudyToolsAdapter.StudyToolsHolder target = this.target;
    // Guards against a second unbind after target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlImportanceNotice = null;
    target.rlMicroCourse = null;
    target.rlStudyReport = null;
    target.rlHomework = null;
    target.rlAnswerQuestion = null;
    target.noticeCount = null;
  }
}
