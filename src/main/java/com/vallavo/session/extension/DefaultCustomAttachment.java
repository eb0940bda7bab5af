package com.vallavo.session.extension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom message of a type this app doesn't know; its payload is kept as it came.
 */
public class DefaultCustomAttachment extends CustomAttachment {

    private String content;

    public DefaultCustomAttachment() {
        super(0);
    }

    @Override
    protected void parseData(JSONObject data) {
        content = data.toString();
    }

    @Override
    protected JSONObject packData() {
        try {
            return content == null ? null : new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }
}
