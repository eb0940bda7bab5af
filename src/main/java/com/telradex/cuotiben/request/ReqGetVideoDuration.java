/*
 * Fetches one video's duration with a signed GET request. The signature is Utility.computeHash
 * applied to a query string that ends with the key used as salt. A reply holding a "video" object
 * stores its duration and signals 318; a missing object, a null reply or any exception signals
 * 319. videoIndex is handed back unchanged so listeners can match the reply to the caller's slot.
 */
package com.telradex.cuotiben.request;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReqGetVideoDuration extends Request {

    private int videoIndex;// 请求视频信息的索引
    private int duration;
    private String videoId;// 视频ID

    public ReqGetVideoDuration(int index, String videoId) {
        videoIndex = index;
        this.videoId = videoId;
    }

    public int getVideoIndex() {
        return videoIndex;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<String, String>();

        String format = "json";
        String userId = "YOUR_VIDEO_SERVICE_USER_ID";
        String key = "YOUR_VIDEO_SERVICE_API_KEY";
        // Whole seconds as text; for example, 1234567890123 milliseconds becomes "1234567890".
        String time = (System.currentTimeMillis() / 1000) + "";
        String salt = key;
        // The hash input chains the four sent values in this fixed order and appends the salt. The
        // salt itself is never sent as a field, only through the hash.
        String hash = "format=" + format + "&userid=" + userId + "&videoid=" + videoId + "&time=" + time + "&salt=" + salt;

        try {
            setUrl("http://spark.bokecc.com/api/video");
            map.put("format", format);
            map.put("userid", userId);
            map.put("videoid", videoId);
            map.put("time", time);
            map.put("hash", Utility.computeHash(hash));
            Log.debug("------ReqGetVideoDuration--map = " + map.toString());
            String result = NetworkUtils.executeGet(this, map);
            Log.debug("------ReqGetVideoDuration--result = " + result);
            // A null reply reports 319. An empty or non-JSON reply makes the JSONObject
            // constructor throw, so it also reports 319 through the catch.
            if (result != null) {
                JSONObject object = new JSONObject(result);
                if (object == null) {
                    return;
                }
                JSONObject video = object.optJSONObject("video");
                if (video != null) {
                    // A video object with no duration still counts as success, with duration set
                    // to 0.
                    duration = video.isNull("duration") ? 0 : video.optInt("duration");
                    notifyListeners(318, this);
                } else {
                    notifyListeners(319, this);
                }
            } else {
                notifyListeners(319, this);
            }
        } catch (Exception e) {
            notifyListeners(319, this);
            e.printStackTrace();
        }
    }
}
