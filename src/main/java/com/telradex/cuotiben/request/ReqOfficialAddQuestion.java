/*
 * Posts a topic id and a question id to the official answer square and reports exactly one of two
 * events, success only when the answer's flag is 0.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Hands a pupil's topic question to the official answer square. Flag 0 fires 316, anything else
 * 317.
 */
public class ReqOfficialAddQuestion extends Request {

    private final String topicId;
    private final int questionId;

    public ReqOfficialAddQuestion(String topicId, int questionId) {
        super(ProtocolAddressManager.GET_OFFICIAL_ADD_QUESTION_URL);
        this.topicId = topicId;
        this.questionId = questionId;
    }

    @Override
    public void run() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("topicId", topicId);
        map.put("questionId", String.valueOf(questionId));
        try {
            String result = NetworkUtils.executePost(this, map);
            // An empty answer, a parse error and a non-zero flag all fall through to the single
            // failure notify at the end.
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // A missing flag is treated as 1, because optInt would otherwise return 0 and
                // count as success.
                int flag = json.isNull("flag") ? 1 : json.optInt("flag");
                if (flag == 0) {
                    notifyListeners(Event.EVENT_OFFICIAL_ADD_QUESTION_SUCCESS, this);
                    // Returning here keeps the failure notify below from also firing.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyListeners(Event.EVENT_OFFICIAL_ADD_QUESTION_FAIL, this);
    }
}
