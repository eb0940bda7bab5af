/*
 * Base of the chat's "+" actions: each holds its icon and title resources, plus an index and a
 * Container set from outside. Through the Container, subclasses reach the activity, the peer and
 * the message sender. Subclasses implement onClick and may override the result hooks.
 */
package com.vallavo.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.session.Container;

import java.io.Serializable;

/**
 * An action under the "+" button of a chat. Request codes made by makeRequestCode carry the
 * action's index, so that MessageFragment hands each result back to its action.
 */
public abstract class BaseAction implements Serializable {

    private final int iconResId;
    private final int titleId;
    /**
     * Transient, like container, so a serialized copy comes back with index 0 and no container;
     * both must be set again before the action is used.
     */
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    /**
     * Needs setContainer first; with no container these getters and sendMessage throw a
     * NullPointerException.
     */
    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    /** The code's low 8 bits, with the action's index + 1 above them. */
    protected int makeRequestCode(int requestCode) {
        // Rejects any bit above the low 8, negative codes included.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // Index 2 with code 5 gives (3 << 8) + 5 = 773; the +1 keeps every result at 256 or above,
        // even for index 0.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
