/*
 * Renders a friend-card message from the ImUserInfo carried by a FriendCardAttachment, showing the
 * real name, user name and avatar. A tap opens a student or teacher detail screen. The user info
 * is kept in a field during binding so the tap handler can read the account and user type. Two
 * helpers fill the same views from a key-value map instead.
 */
package com.vallavo.session.viewholder;

import android.text.TextUtils;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.IMStudentDetailActivity;
import com.telradex.cuotiben.activity.IMTeacherDetailActivity;
import com.telradex.cuotiben.common.ImUserInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.session.extension.FriendCardAttachment;

import java.util.Map;

/**
 * 名片消息
 */
public class MsgViewHolderCard extends MsgViewHolderBase {

    private CircleImageView headImage;
    private TextView realNameText;
    private TextView userNameText;
    /**
     * Null until the first bind; onItemClick does nothing while it is null.
     */
    private ImUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_card;
    }

    @Override
    protected void inflateContentView() {
        headImage = (CircleImageView) findView(R.id.iv_card_head);
        realNameText = (TextView) findView(R.id.tv_card_real_name);
        userNameText = (TextView) findView(R.id.tv_card_user_name);
    }

    @Override
    protected void bindContentView() {
        userInfo = ((FriendCardAttachment) message.getAttachment()).getImUserInfo();

        //显示数据
        realNameText.setText(userInfo.realName);
        userNameText.setText(userInfo.userName);

        // With no header URL the image view is cleared.
        if (!TextUtils.isEmpty(userInfo.headerUrl)) {
            String headUrl;
            // Student avatars come from COVER_DOWNLOAD_ADDRESS plus BitmapCacheUtil.toMd5 of
            // headerUrl. Every other user type passes headerUrl as the file_id query of
            // FILE_DOWNLOAD.
            if ("student".equals(userInfo.userType)) {
                headUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(userInfo.headerUrl);
            } else {
                headUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + userInfo.headerUrl;
            }
            ImageLoader.getInstance().displayImage(headUrl, headImage);
        } else {
            // Cancels any pending load, so an image requested for an earlier card cannot land on
            // this recycled view.
            ImageLoader.getInstance().cancelDisplayTask(headImage);
            headImage.setImageDrawable(null);
        }
    }

    /**
     * Builds the avatar with the same student scheme as bindContentView, reading pupil keys from
     * the map. Names are written only when non-empty, so otherwise the earlier text stays.
     */
    private void bindPupilInfo(Map<String, Object> values) {
        //绑定头像
        String headerPic = (String) values.get("pupilHeaderPic");
        String picUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(headerPic);
        ImageLoader.getInstance().displayImage(picUrl, headImage);

        //显示学生姓名
        String realName = (String) values.get("pupilRealName");
        if (!TextUtils.isEmpty(realName)) {
            realNameText.setText(realName);
        }

        //显示用户名
        String userName = (String) values.get("pupilUsername");
        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        }
    }

    /**
     * Appends the map's headerUrlId, as a string, as the file_id of FILE_DOWNLOAD. Names follow
     * the same non-empty rule as in bindPupilInfo.
     */
    private void bindUserInfo(Map<String, Object> values) {
        //绑定头像
        String headUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + values.get("headerUrlId");
        ImageLoader.getInstance().displayImage(headUrl, headImage);

        //显示昵称
        String realName = (String) values.get("realName");
        if (!TextUtils.isEmpty(realName)) {
            realNameText.setText(realName);
        }

        //显示用户名
        String userName = (String) values.get("userName");
        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        }
    }

    @Override
    protected void onItemClick() {
        if (userInfo != null) {
            // The literal is compared first, so a null user type opens the teacher screen.
            if ("student".equals(userInfo.userType)) {
                IMStudentDetailActivity.start(context, userInfo.account);
            } else {
                IMTeacherDetailActivity.start(context, userInfo.account);
            }
        }
    }

    @Override
    protected int getRightBackground() {
        return R.drawable.nim_message_right_white_bg;
    }

}
