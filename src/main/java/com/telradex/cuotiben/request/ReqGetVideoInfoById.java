/*
 * Builds a signed GET to the video service for one video id and reads the image and thumbnail
 * addresses from the "video" object of the JSON reply. It keeps them for the getters before
 * notifying listeners. Any failure along the way, whether in hashing, the network or parsing,
 * leads to the failure event.
 */
package com.telradex.cuotiben.request;

import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the video service for a video's cover pictures, as ReqGetVideoDuration asks for its
 * length. Fires 292 with the urls, or 293.
 */
public class ReqGetVideoInfoById extends Request {

    private final String videoId;
    private String imageUrl;
    private String thumbnailUrl;

    public ReqGetVideoInfoById(String videoId) {
        super("http://spark.bokecc.com/api/video");
        this.videoId = videoId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<String, String>();
        String format = "json";
        String userId = "YOUR_VIDEO_SERVICE_USER_ID";
        // Time in whole seconds; it goes both into the query and into the signed string.
        String time = (System.currentTimeMillis() / 1000) + "";
        // The signed string lists the fields in a fixed order and ends with the salt, which is
        // sent only inside the hash and never as a parameter.
        String hash = "format=" + format + "&userid=" + userId + "&videoid=" + videoId + "&time=" + time
                + "&salt=YOUR_VIDEO_SERVICE_API_KEY";
        map.put("format", format);
        map.put("userid", userId);
        map.put("videoid", videoId);
        map.put("time", time);
        try {
            map.put("hash", Utility.computeHash(hash));
            String result = NetworkUtils.executeGet(this, map);
            JSONObject video = result == null ? null : new JSONObject(result).optJSONObject("video");
            if (video != null) {
                // optString yields an empty string for a missing field, so a success can carry
                // empty addresses.
                imageUrl = video.optString("image");
                thumbnailUrl = video.optString("thumbnail");
                notifyListeners(Event.EVENT_GET_VIDEO_IMAGE_URL_SUCCESS, this);
                // Returning here keeps the failure event below from also firing.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyListeners(Event.EVENT_GET_VIDEO_IMAGE_URL_FAILD, this);
    }
}
