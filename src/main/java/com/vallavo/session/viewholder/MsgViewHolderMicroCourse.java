/*
 * Displays a micro-course message as a bubble showing its title. A tap starts the micro-course
 * player with that single course. The attachment supplies both the title shown at bind time and
 * the course info used to build the player's extras.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.vallavo.session.extension.MicroCourseAttachment;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 微课消息ViewHolder
 */
public class MsgViewHolderMicroCourse extends MsgViewHolderBase {

  private TextView titleView;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_micro_course;
  }

  @Override
  protected void inflateContentView() {
    titleView = (TextView) findView(R.id.tv_micro_course_title);
  }

  @Override
  protected void bindContentView() {
    MicroCourseAttachment attachment = (MicroCourseAttachment) message.getAttachment();
    Log.debug("----------attachment = " + attachment.getMicTitle());
    titleView.setText(attachment.getMicTitle());
  }

  @Override
  protected void onItemClick() {
    MicroCourseAttachment attachment = (MicroCourseAttachment) message.getAttachment();
    MicroCourseInfo microCourseInfo = attachment.getMicroCourseInfo();
    Intent intent = new Intent(context, MediaPlayActivityForMicroCourse.class);
    intent.putExtra("course_id", microCourseInfo.courseId);
    // The player gets a one-item list, and position 0 points at its only entry. The cast to
    // Serializable relies on Arrays.asList returning a serializable list.
    intent.putExtra("micro_infos", (Serializable) Arrays.asList(microCourseInfo));
    intent.putExtra("curPosition", 0);
    context.startActivity(intent);
  }

  /**
   * Incoming bubbles use a white background drawable.
   */
  @Override
  protected int getLeftBackground() {
    return R.drawable.nim_message_left_white_bg;
  }

}
