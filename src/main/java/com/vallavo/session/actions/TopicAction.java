/*
 * Opens SelectTopicBySubjectActivity so the user can choose a topic, then sends the returned
 * CreateTopicInfo to the current session as a topic custom message. onClick starts the picker for
 * a result. Something is sent only when onActivityResult later receives RESULT_OK with a topic in
 * the answer.
 */
package com.vallavo.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.activity.SelectTopicBySubjectActivity;
import com.vallavo.session.extension.TopicAttachment;

public class TopicAction extends BaseAction {

    public TopicAction() {
        super(R.drawable.message_more_topic, R.string.my_wrong_topic);
    }

    @Override
    public void onClick() {
        // getContainer() must be non-null here, since its activity both creates and launches the
        // picker.
        Intent intent = new Intent(getContainer().activity, SelectTopicBySubjectActivity.class);
        getContainer().activity.startActivityForResult(intent, makeRequestCode(9));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only code 9 is handled; any other code passes through the switch with no effect.
                case 9:
                    // A missing "topicInfo" extra gives null, and then no message is sent.
                    CreateTopicInfo topicInfo = (CreateTopicInfo) data
                            .getSerializableExtra("topicInfo");
                    if (null != topicInfo) {
                        TopicAttachment topicAttachment = new TopicAttachment(topicInfo);
                        // An unmodified config is passed, so every config field keeps its default
                        // value.
                        CustomMessageConfig config = new CustomMessageConfig();
                        IMMessage message = MessageBuilder.createCustomMessage(
                                getAccount(),getSessionType(), "您收到一个好友发送的错题", topicAttachment, config);
                        sendMessage(message);
                    }
                    break;
            }
        }
    }

}
