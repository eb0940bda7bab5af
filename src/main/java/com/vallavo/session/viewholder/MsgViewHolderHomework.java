/*
 * Renders a centered homework notice whose title and body depend on the attachment's numeric type,
 * and opens the homework screen on tap. bindContentView records a status that onItemClick later
 * passes to HomeworkActivity, so a bind must happen before a click.
 */
package com.vallavo.session.viewholder;

import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.HomeworkActivity;
import com.telradex.cuotiben.common.ImHomeworkData;
import com.telradex.cuotiben.common.ImUpdateHwDateData;
import com.vallavo.session.extension.HomeworkAttachment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MsgViewHolderHomework extends MsgViewHolderBase {

  private TextView titleView;

  private TextView contentView;

  /**
   * Set to 0 for types 14 and 16 and to 1 for type 17. It is assigned only in bindContentView.
   */
  private int homeworkStatus;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_homework;
  }

  @Override
  protected void inflateContentView() {
    titleView = (TextView) findView(R.id.tv_homework_title);
    contentView = (TextView) findView(R.id.tv_tip_content);
  }

  @Override
  protected void bindContentView() {
    HomeworkAttachment attachment = (HomeworkAttachment) message.getAttachment();
    ImHomeworkData imHwData = attachment.getImHwData();
    // Types 14 and 17 show the attachment's message. Type 16 casts the data to ImUpdateHwDateData
    // and fills a string resource with the homework name and the formatted closing date. Any other
    // type leaves the views and status untouched.
    switch (attachment.getType()) {
      case 14:
        homeworkStatus = 0;
        titleView.setText("老师为您布置了一份新的作业");
        contentView.setText(imHwData.getMsg());
        break;
      case 16:
        homeworkStatus = 0;
        titleView.setText("作业截止日期已更改");
        ImUpdateHwDateData tempData = (ImUpdateHwDateData) imHwData;
        contentView.setText(String.format(
            context.getResources().getString(R.string.text_im_hw_modify_date_tip),
            tempData.getHomeWorkName(),
            formatDate(tempData.getClosingDate())
        ));
        break;
      case 17:
        homeworkStatus = 1;
        titleView.setText("作业已批改完成");
        contentView.setText(imHwData.getMsg());
        break;
    }
  }

  /**
   * Treats the value as epoch milliseconds and formats it in the default locale and time zone as a
   * four-digit year, two-digit month and two-digit day joined by dots.
   */
  private String formatDate(long date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
    return format.format(new Date(date));
  }

  @Override
  protected void onItemClick() {
    HomeworkActivity.start(context, homeworkStatus);
  }

  @Override
  protected boolean isCentered() {
    return true;
  }

}
