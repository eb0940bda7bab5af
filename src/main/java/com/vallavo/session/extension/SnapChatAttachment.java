/*
 * A file attachment serialized as custom type 2 with only its path and size. The JSON constructor
 * reads the same two keys back; a missing key gives an empty path or a size of 0.
 */
package com.vallavo.session.extension;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅后即焚: a picture file, sent as custom message type 2.
 */
public class SnapChatAttachment extends FileAttachment {

    public SnapChatAttachment() {
    }

    public SnapChatAttachment(JSONObject data) {
        setPath(data.optString("path"));
        setSize(data.optLong("size"));
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        try {
            data.put("path", getPath());
            data.put("size", getSize());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wrapped by CustomAttachParser in the same way as the CustomAttachment subclasses,
        // although this class extends FileAttachment instead.
        return CustomAttachParser.packData(2, data);
    }
}
