/*
 * Posts a course score for a pupil and reports the outcome as event 220 on success or 221 on
 * failure. Callers register through the inherited listener methods, run the request, and then read
 * getCourseId and getScore from the Request passed to onUpdate.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqAddMicScore extends Request{

    private int courseId;
    private int score ;

    public int pupilId ;

    public ReqAddMicScore(int courseId, int pupilId, int score) {

        // The endpoint is fixed here and is not looked up from ProtocolAddressManager.
        super("https://server.example/LoginServer/course/score.json");
        this.courseId = courseId;
        this.pupilId  = pupilId ;
        this.score    = score;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getScore() {
        return score;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("courseId", String.valueOf(courseId));
            map.put("pupilId", String.valueOf(pupilId));
            map.put("score", String.valueOf(score));

            Log.debug("--ReqAddMicScore----------map:" + map);
            String response = NetworkUtils.executePost(this, map);
            Log.debug("--ReqAddMicScore----------result:" + response);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                // A missing or null "flag" is treated as 1, which counts as failure. Only an
                // explicit 0 reaches event 220.
                int flag = json.isNull("flag") ? 1 : json
                        .optInt("flag");
                if (flag == 0) {
                    notifyListeners(220, this);
                } else
                    notifyListeners(221, this);
            } else {
                // An empty or null response is reported the same way as a server-side failure.
                notifyListeners(221, this);
            }
        } catch (Exception e) {
            // JSON parse errors and network exceptions also end in event 221, so listeners receive
            // exactly one event per run.
            e.printStackTrace();
            notifyListeners(221, this);
        }
    }



}
