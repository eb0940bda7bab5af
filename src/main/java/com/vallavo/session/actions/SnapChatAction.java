/*
 * Sends a picked picture as a burn-after-reading custom message rather than a standard image
 * message. The picture's path and byte size go into a SnapChatAttachment, and a config limits
 * where the message is kept.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.extension.SnapChatAttachment;

import java.io.File;

/**
 * 阅后即焚
 */

public class SnapChatAction extends PickImageAction {

    public SnapChatAction() {
        // Passes false and 12 to PickImageAction, where the other image actions pass true.
        super(R.drawable.message_more_snapchat, R.string.input_panel_snapchat, false, 12);
    }

    @Override
    protected void onPicked(File pictureFile) {
        SnapChatAttachment attachment = new SnapChatAttachment();
        attachment.setPath(pictureFile.getPath());
        // File.length gives the size in bytes, or 0 if the file does not exist.
        attachment.setSize(pictureFile.length());

        final String scene = getAccount();
        final SessionTypeEnum sessionType = getSessionType();

        String content = "阅后即焚消息";
        // Turning these three flags off keeps the message out of history, roaming and sync to the
        // sender's other devices.
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        config.enableRoaming = false;
        config.enableSelfSync = false;
        IMMessage message = MessageBuilder.createCustomMessage(scene, sessionType, content, attachment, config);

        sendMessage(message);
    }
}
