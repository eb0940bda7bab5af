/*
 * Shows a paid-class message with its cover image, name and price. A tap opens the class preview,
 * using the ChargeClass saved during binding.
 */
package com.vallavo.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.PreviewFeeClassActivity;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.session.extension.ChargeClassAttachment;

public class MsgViewHolderChargeClass extends MsgViewHolderBase {

    private ImageView iconView;
    private TextView nameText2;
    private TextView priceText;

    /**
     * Set on each bind and null before the first bind.
     */
    private ChargeClass chargeClass;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_charge_class;
    }

    @Override
    protected void inflateContentView() {
        iconView = (ImageView) findView(R.id.iv_class_icon);
        nameText2 = (TextView) findView(R.id.tv_class_name);
        priceText = (TextView) findView(R.id.tv_price);
    }

    @Override
    protected void bindContentView() {
        ChargeClassAttachment attachment = (ChargeClassAttachment) message.getAttachment();

        //显示数据
        chargeClass = attachment.getChargeClass();

        // The cover value is sent as the file_id query of FILE_DOWNLOAD.
        String headUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + chargeClass.getCover();
        ImageLoader.getInstance().displayImage(headUrl, iconView);
        nameText2.setText(chargeClass.getName());
        // regPrice is divided by 100 as a float, so 1990 shows as ￥19.9 and 2000 shows as ￥20.0.
        priceText.setText("￥" + (chargeClass.getRegPrice() * 1.0f / 100));
    }

    @Override
    protected void onItemClick() {
        PreviewFeeClassActivity.startDetail(context, chargeClass);
    }

    @Override
    protected int getRightBackground() {
        return R.drawable.nim_message_right_white_bg;
    }
}
