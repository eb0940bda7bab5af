/*
 * Sends a micro-course custom message whose attachment wraps a new MicroCourseInfo with only a
 * fixed title set.
 */
package com.vallavo.session.actions;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.extension.MicroCourseAttachment;

public class MicroCourseAction extends BaseAction {

    public MicroCourseInfo microCourseInfo;

    public MicroCourseAction() {
        super(R.drawable.message_micro_course, R.string.micro_course);
    }

    @Override
    public void onClick() {
        MicroCourseInfo microCourseInfo = new MicroCourseInfo();
        microCourseInfo.title = "错题会测试微课";

        MicroCourseAttachment microCourseAttachment = new MicroCourseAttachment(microCourseInfo);

        // The fixed text given alongside the attachment becomes the plain content of the message,
        // shown wherever the attachment itself is not rendered.
        IMMessage message = MessageBuilder.createCustomMessage(
                getAccount(),getSessionType(), "收到一条微课推送", microCourseAttachment);
        sendMessage(message);
    }

}
