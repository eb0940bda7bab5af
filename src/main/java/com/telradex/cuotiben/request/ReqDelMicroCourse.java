/*
 * Deletes a micro course for one pupil by posting the course and pupil ids to a fixed endpoint. A
 * zero flag yields event 226; a nonzero or missing flag, an empty reply or any exception yields
 * 227.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqDelMicroCourse extends Request {
	private int courseId;
	public int pupilId;

	/**
	 * Listeners receive this request object, so they read the course id back here to know which
	 * course the result is about.
	 */
	public int getCourseId() {
		return courseId;
	}

	public ReqDelMicroCourse(int courseId, int pupilId) {
		super(
				"https://api.example/LoginServer/course/stuDelete.json");
		this.courseId = courseId;
		this.pupilId = pupilId;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("courseId", String.valueOf(courseId));
			map.put("pupilId", String.valueOf(pupilId));

			Log.debug("--ReqDelMicroCourse----------map:" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqDelMicroCourse----------result:" + result);

			if (!TextUtils.isEmpty(result)) {

				JSONObject responseJsonObject = new JSONObject(result);
				// A missing or null flag counts as 1, which gives 227.
				int flag = responseJsonObject.isNull("flag") ? 1
						: responseJsonObject.optInt("flag");

				if (flag == 0) {
					notifyListeners(226, this);
				} else {
					notifyListeners(227, this);
				}
			} else {
				notifyListeners(227, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(227, this);
		}
	}
}
