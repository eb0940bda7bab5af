/*
 * Fetches today's interruption count and study duration for one user id and exposes them as
 * display text. run sends a GET, stores interrupt_times and study_duration with missing values
 * read as 0, and notifies 297. An empty reply or any exception notifies 304 and leaves the earlier
 * values in place.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.net.NetworkUtils;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetStudyTime extends Request {

    private int uid;
    private int interruptTimes;
    private long studyDuration;
    private String summary;

    public String getSummary() {
        return summary;
    }

    public String getInterruptTimesText() {
        return String.valueOf(interruptTimes);
    }

    public String getStudyHoursText() {
        return String.valueOf(formatHours(studyDuration));
    }

    public CharSequence formatHours(long duration) {
        // Divides by 3600 and rounds half up to two places; e.g. 5400 gives 1.50, which
        // doubleValue prints as 1.5, and 100 gives 0.03.
        BigDecimal hours = new BigDecimal(duration).divide(new BigDecimal(3600L), 2, BigDecimal.ROUND_HALF_UP);
        return String.valueOf(hours.doubleValue());
    }

    public ReqGetStudyTime(int uid) {
        super("https://api.example/LoginServer/find_today_interrupt_data.json");
        this.uid = uid;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("uid", String.valueOf(uid));
        try {
            String result = NetworkUtils.executeGet(this, map);
            Log.d("info","-----ReqGetStudyTime--result = " + result);
            if(!TextUtils.isEmpty(result)){
                JSONObject json = new JSONObject(result);
                if(json != null){
                    //{
                    //      "interrupt_times": 0,
                    //      "study_duration": 0
                    //}
                    interruptTimes = json.isNull("interrupt_times") ? 0 : json.optInt("interrupt_times");
                    studyDuration = json.isNull("study_duration") ? 0 : json.optLong("study_duration");
                    // Sent whenever the reply parses as JSON, even if neither key is present.
                    notifyListeners(297, this);
                }
            }else{
                notifyListeners(304, this);
            }
        }catch (Exception e){
            notifyListeners(304, this);
            e.printStackTrace();
        }
    }
}
