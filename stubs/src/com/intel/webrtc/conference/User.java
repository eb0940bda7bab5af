// Stand-in for Intel CS for WebRTC (com.intel.webrtc, a vendor SDK not served); the conference server and
// media engine can't be had.
package com.intel.webrtc.conference;

import com.intel.webrtc.base.WoogeenException;

import org.json.JSONObject;

// A conference member as the server describes it.
public class User {
    private final String id;
    private final String name;
    private final String role;

    User(JSONObject json) throws WoogeenException {
        id = json.optString("id", null);
        if (id == null) {
            throw new WoogeenException("user without id");
        }
        name = json.optString("name");
        role = json.optString("role");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
