/*
 * Shows a centered learning-report notice with the attachment's content text. Binding caches the
 * class id and the report record. A tap, when a report is present, broadcasts a local click action
 * and then opens the report detail screen with both values.
 */
package com.vallavo.session.viewholder;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.LearnReportDetailActivity;
import com.telradex.cuotiben.fragment.LearnReportFragment;
import com.telradex.cuotiben.log.Log;
import com.vallavo.session.extension.LearnReportAttachment;

public class MsgViewHolderLearnReport extends MsgViewHolderBase {

  private TextView contentView;

  private LearnReportFragment.LearnReportRecord learnReport;

  /**
   * Like learnReport, copied from the attachment in bindContentView and read later by onItemClick.
   */
  private int classId;

  @Override
  protected int getLayoutId() {
    return R.layout.nim_message_item_learn_report;
  }

  @Override
  protected void inflateContentView() {
    contentView = (TextView) findView(R.id.tv_tip_content);
  }

  @Override
  protected void bindContentView() {
    LearnReportAttachment attachment = (LearnReportAttachment) message.getAttachment();
    contentView.setText(attachment.getContent());
    classId = attachment.getClassId();
    learnReport = attachment.getLearnReport();
  }

  @Override
  protected void onItemClick() {
    if (learnReport != null) {
      // Sent through LocalBroadcastManager, so only receivers in this app's process get it. The
      // broadcast goes out before the detail screen starts.
      Intent intent = new Intent("com.cuotiben.jingzhunketang.ACTION_CLICK_LEARN_REPORT");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      Log.debug("------------ACTION_CLICK_LEARN_REPORT");
      LearnReportDetailActivity.start(context, classId, learnReport);
    }
  }

  @Override
  protected boolean isCentered() {
    return true;
  }

}
