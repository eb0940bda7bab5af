/*
 * Shows a payment attachment as a chat item and opens the order detail screen for its order id
 * when tapped. It reuses the exercise item layout and view ids, but sets a payment title and a
 * bill icon. bindContentView stores the order id, and onItemClick later passes that id on.
 */
package com.vallavo.session.viewholder;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.FeeClassOrderDetailActivity;
import com.vallavo.session.extension.SmallClassPayAttachment;

public class MsgViewHolderSmallClassPay extends MsgViewHolderBase {
    private TextView titleView, contentView;
    private ImageView iconView;
    private int orderId;
    @Override
    protected void bindContentView() {
        SmallClassPayAttachment exerciseAttachment = (SmallClassPayAttachment) message.getAttachment();
        // The id can be -1 when the incoming orderId was missing, and that value is passed to the
        // detail screen unchanged.
        orderId = exerciseAttachment.mOrderId;
        String msg = exerciseAttachment.mMsg;

        titleView.setText(R.string.new_small_class_pay_tips);
        iconView.setImageResource(R.drawable.notification_bill);
        // Only a non-empty message replaces the text. An empty one leaves the content view with
        // the layout default or the text from an earlier bind.
        if(!TextUtils.isEmpty(msg))
        contentView.setText(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_exercise;
    }

    @Override
    protected void inflateContentView() {
        titleView = findViewById(R.id.tv_exercise_title);
        iconView = findViewById(R.id.iv_tip_icon);
        contentView = findViewById(R.id.tv_tip_content);
    }

    @Override
    protected void onItemClick() {
        FeeClassOrderDetailActivity.start(context, orderId);
    }

    @Override
    protected boolean shouldLayoutBody() {
        return true;
    }
}
