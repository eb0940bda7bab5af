/*
 * Sends a join or leave request for one public class as a POST of the class id and pupil id, then
 * tells listeners the success or failure event for the direction chosen in the constructor. The
 * failure text starts as a fixed default and is replaced by the server's msg when an answer with
 * one comes back.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Joins (join true) or leaves a public class. Reports 360/361 for a join and 5761/5777 for a
 * leave.
 */
public class ReqJoinPublicCourse extends Request {

	private int openCourseId;
	private int pupilId;
	private boolean join;
	private String errorMessage;

	public ReqJoinPublicCourse(int openCourseId, int pupilId, boolean join) {
		super(join ? ProtocolAddressManager.GET_JOIN_PUBLIC_COURSE : ProtocolAddressManager.GET_QUIT_PUBLIC_COURSE);
		this.openCourseId = openCourseId;
		this.pupilId = pupilId;
		this.join = join;
		// The default text stays in place when the answer is empty, cannot be parsed or has no msg
		// key.
		this.errorMessage = join ? "加入公开课失败" : "退出公开课失败";
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		// Both event numbers are picked up front, so every exit, the catch included, reports in
		// the same direction.
		int success = join ? Event.EVENT_JOIN_PUBLIC_COURSE_SUCCESS : Event.EVENT_QUIT_PUBLIC_COURSE_SUCCESS;
		int fail = join ? Event.EVENT_JOIN_PUBLIC_COURSE_FAIL : Event.EVENT_QUIT_PUBLIC_COURSE_FAIL;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("openCourseId", String.valueOf(openCourseId));
			map.put("pupilId", String.valueOf(pupilId));
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqJoinPublicCourse----------result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// Success needs flag to be present and 0, because optInt on a missing flag would
				// also return 0.
				if (!jsonObject.isNull("flag") && jsonObject.optInt("flag") == 0) {
					notifyListeners(success, this);
					return;
				}
				// optString keeps the current default when msg is absent.
				errorMessage = jsonObject.optString("msg", errorMessage);
			}
			notifyListeners(fail, this);
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(fail, this);
		}
	}
}
