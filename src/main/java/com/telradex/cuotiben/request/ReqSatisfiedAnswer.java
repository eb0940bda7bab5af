/*
 * Posts a question id together with the topic, course, video duration and pupil fields of a
 * MicroCourseInfo. It notifies 322 on a flag of 0 and 323 on any failure. On a nonzero flag the
 * server's "msg" replaces the default error text that callers read through getErrorMessage.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqSatisfiedAnswer extends Request {

	private MicroCourseInfo courseInfo;
	private int questionId;
	private String errorMessage;
	
	public ReqSatisfiedAnswer(MicroCourseInfo courseInfo, int questionId) {
		super("https://api.example/LoginServer/aq//pupil/autoMatchSuccess.json");
		this.courseInfo = courseInfo;
		this.questionId = questionId;
		this.errorMessage = "提交失败";
	}
	
	
	public String getErrorMessage() {
		return errorMessage;
	}


	@Override
	public void run() {
		try {
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("questionId", String.valueOf(questionId));
			map.put("topicId", String.valueOf(courseInfo.topicId));
			map.put("courseId", String.valueOf(courseInfo.courseId));
			map.put("videoTime", String.valueOf(courseInfo.videoDuration));
			map.put("pupilId", String.valueOf(courseInfo.userId));
			// topicAnswer is always sent as a single space.
			map.put("topicAnswer", " ");
			
			Log.debug("--------ReqSatisfiedAnswer params= " + map.toString());
			
			String result = NetworkUtils.executePost(this, map);
			Log.debug("-----ReqSatisfiedAnswer result= " +result);
			
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					notifyListeners(322,this);
				} else {
					// Keeps the default text when the reply has no msg.
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(323,this);
				}
			} else {
				notifyListeners(323,this);
			}
			
		} catch (Exception e) {
			// A null courseInfo, unparsable JSON or a network exception all end here with 323 and
			// the default text.
			notifyListeners(323,this);
			e.printStackTrace();
		}
	}
	
	

}
