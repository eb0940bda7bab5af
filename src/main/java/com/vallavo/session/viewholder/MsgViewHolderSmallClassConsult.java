/*
 * Shows a course consult attachment as a chat card with the cover, class name and price, and opens
 * the course's detail page when tapped. bindContentView stores the course from the attachment.
 * onItemClick then reuses that stored course to build the detail address, so a tap always refers
 * to the message bound most recently.
 */
package com.vallavo.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SubClassShopActivity;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SmallCourse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.session.extension.SmallClassConsultAttachment;

public class MsgViewHolderSmallClassConsult extends MsgViewHolderBase {
    private ImageView coverView;
    private TextView nameView;
    private TextView priceView;
    private SmallCourse course;
    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_small_class_consult;
    }

    @Override
    protected void inflateContentView() {
        coverView = findViewById(R.id.iv_class_icon);
        nameView = findViewById(R.id.tv_class_name);
        priceView = findViewById(R.id.tv_price);
    }

    @Override
    protected void bindContentView() {
        SmallClassConsultAttachment attachment = (SmallClassConsultAttachment) message.getAttachment();
        // The course must not be null here, because the cover, name and price lines and the later
        // click all read from it.
        course = attachment.getSmallCourse();
        String url = ProtocolAddressManager.getSmallClassCoverUrl(course);
        ImageLoader.getInstance().displayImage(url, coverView);
        nameView.setText(course.getClassName());
        // The raw price string is shown after a yuan sign, with no formatting, so "99" becomes
        // "￥99".
        priceView.setText("￥"+course.price);
    }

    @Override
    protected void onItemClick() {
        String url = ProtocolAddressManager.getSmallClassDetailUrl(course);
        // Passes the course's ip along with the detail address, and both boolean flags are false.
        SubClassShopActivity.startWithMeetId(context, url, course.getIp(),false,false);
    }

    @Override
    protected boolean shouldLayoutBody() {
        return true;
    }
}
