package com.vallavo.session.viewholder;

import android.text.TextUtils;

/**
 * A message of a kind without its own view holder: its text, or a note that it can't be shown.
 */
public class MsgViewHolderUnknown extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        return TextUtils.isEmpty(message.getContent()) ? "[暂不支持的消息]" : message.getContent();
    }
}
