/*
 * Sends a custom message carrying a new GuessAttachment, with the description of the attachment's
 * value as the message text.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.extension.GuessAttachment;

/**
 * 猜拳
 */

public class GuessAction extends BaseAction {

    public GuessAction() {
        super(R.drawable.message_more_guess, R.string.input_panel_guess);
    }

    @Override
    public void onClick() {
        GuessAttachment attachment = new GuessAttachment();
        // The container is null-checked before its sessionType is read. In a chat room no message
        // is built, and null is passed on to sendMessage.
        IMMessage message = (getContainer() != null && getContainer().sessionType == SessionTypeEnum.ChatRoom ? null :
                MessageBuilder.createCustomMessage(getAccount(), getSessionType(), attachment.getValue().getDesc(), attachment));
        sendMessage(message);
    }
}
