package com.vallavo.session;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What an action of a chat works in: the screen, the peer or team, and the sender of messages.
 */
public class Container {

    public interface MessageSender {
        void sendMessage(IMMessage message);
    }

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final MessageSender proxy;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, MessageSender proxy) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
    }
}
