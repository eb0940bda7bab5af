/*
 * Renders a centered notice about a new small-class course and opens the course detail screen on
 * tap. Binding caches the attachment's course for the click handler. With no course, nothing is
 * bound and clicks are ignored.
 */
package com.vallavo.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SmallClassDetailActivity;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.utils.Utility;
import com.vallavo.session.extension.SmallClassAttachment;

/**
 * 小班课消息ViewHolder
 */
public class MsgViewHolderSmallClass extends MsgViewHolderBase {

  private TextView titleView;

  private ImageView tipIcon;

  private TextView contentView;

  /**
   * Reassigned on every bind, including to null, so a click uses the last bound message's course.
   */
  private SmallCourse smallCourse;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_class_mic;
  }

  @Override
  protected void inflateContentView() {
    titleView = (TextView) findView(R.id.tv_report_title);
    tipIcon = (ImageView) findView(R.id.iv_tip_icon);
    contentView = (TextView) findView(R.id.tv_tip_content);
  }

  @Override
  protected void bindContentView() {
    SmallClassAttachment attachment = (SmallClassAttachment) message.getAttachment();
    smallCourse = attachment.mSmallCourse;
    if (smallCourse != null) {
      titleView.setText(R.string.new_small_course_tips);
      tipIcon.setImageResource(R.drawable.my_class_course_teacher);
      // The body is the class name, a newline, then the summary from Utility.getSmallCourseInfo.
      String text = smallCourse.getClassName() + "\n" + Utility.getSmallCourseInfo(smallCourse);
      contentView.setText(text);
    }
  }

  @Override
  protected void onItemClick() {
    if (smallCourse != null) {
      SmallClassDetailActivity.start(context, smallCourse);
    }
  }

  @Override
  protected boolean isCentered() {
    return true;
  }

}
