/*
 * Renders a notification-style tip message as a single label. The text comes from the message
 * body, or from the remote extension when the body is empty. The label is drawn through MoonUtil
 * and made link-clickable, and the alert view is hidden.
 */
package com.vallavo.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.vallavo.session.emoji.MoonUtil;

import java.util.Map;

public class MsgViewHolderTip extends MsgViewHolderBase {
    protected TextView labelView;

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        labelView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // This default is kept only when the body is empty and the remote extension is null or
        // empty.
        String text = "未知通知提醒";
        // Fall back to the "content" entry of the remote extension when the message has no text
        if (TextUtils.isEmpty(message.getContent())) {
            Map<String, Object> map = message.getRemoteExtension();
            if (map != null && !map.isEmpty()) {
                // When the map has no "content" entry this gives null, which replaces the default
                // text.
                text = (String) map.get("content");
            }
        } else {
            text = message.getContent();
        }

        renderText(text);

        // Tip messages never show the alert view.
        alertView.setVisibility(View.GONE);
    }

    private void renderText(String text) {
        MoonUtil.showEmojiText(context, labelView, text, 0);
        // LinkMovementMethod makes the link spans in the rendered label respond to taps.
        labelView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean shouldLayoutBody() {
        return true;
    }
}
