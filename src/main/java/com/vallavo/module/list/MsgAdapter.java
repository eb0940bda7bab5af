package com.vallavo.module.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.vallavo.common.adapter.TAdapter;
import com.vallavo.common.adapter.TAdapterDelegate;

import java.util.List;

/**
 * The messages of a chat. A time label shows above the first message and above each message
 * sent more than five minutes after the last labelled one.
 */
public class MsgAdapter extends TAdapter<IMMessage> {

    public interface ViewHolderEventListener {
        void onFailedButtonClick(IMMessage message);

        void onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item);
    }

    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;


    public MsgAdapter(Context context, List<IMMessage> items, TAdapterDelegate delegate) {
        super(context, items, delegate);
    }

    @Override
    public ViewHolderEventListener getEventListener() {
        return (ViewHolderEventListener) super.getEventListener();
    }

    public boolean needShowTime(IMMessage message) {
        long lastShown = -1;
        for (IMMessage m : items) {
            if (lastShown < 0 || m.getTime() - lastShown > SHOW_TIME_INTERVAL) {
                lastShown = m.getTime();
                if (m == message || TextUtils.equals(m.getUuid(), message.getUuid())) {
                    return true;
                }
            } else if (m == message || TextUtils.equals(m.getUuid(), message.getUuid())) {
                return false;
            }
        }
        return false;
    }

    /** The uuid of the last message the peer has read; no read receipts are kept, so none. */
    public String getReadReceiptUuid() {
        return null;
    }

    /** Transfer progress of the message's attachment, 0 to 1. */
    public float getProgress(IMMessage message) {
        return message.getAttachStatus() == AttachStatusEnum.transferred ? 1f : 0f;
    }

    public void deleteItem(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUuid(), message.getUuid())) {
                items.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }
}
