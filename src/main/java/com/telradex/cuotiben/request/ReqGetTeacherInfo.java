/*
 * Loads either a teacher's profile or the teacher's course and pupil counts, with the choice fixed
 * by the constructor. The one-argument form uses MODE_TEACHER_INFO and an address from
 * ProtocolAddressManager. The two-argument form uses a fixed endpoint and the mode it is given.
 * run posts the userId, adds dataType only in profile mode, and parses the "data" object with the
 * parser that matches the mode. It calls notifyListeners with 290 on success and 291 on failure;
 * callers then read getTeacherInfo or the two counts, whichever the mode filled.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetTeacherInfo extends Request {
	/**
	 * With the two-argument constructor, the mode only changes the parameters sent and the parser
	 * used; the endpoint stays the fixed counts URL.
	 */
	public static final int MODE_COURSE_AND_PUPIL_NUM = 1;
	public static final int MODE_TEACHER_INFO = 0;

	private int courseNum;
	/**
	 * This default is kept unless a nonzero flag comes with a "msg"; an empty reply or an
	 * exception leaves it unchanged.
	 */
	private String errorMessage = "获取信息失败";
	private int mode;
	private int pupilNum;

	/**
	 * Stays null until a profile-mode run succeeds.
	 */
	private TeacherInfo teacherInfo;
	private int userId;

	public ReqGetTeacherInfo(int userId) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetTeacherInfo.class.toString()));
		this.userId = userId;
		this.mode = MODE_TEACHER_INFO;
	}

	public ReqGetTeacherInfo(int userId, int mode) {
		super("https://api.example/LoginServer/user/teacher/courseNumAndPupilNum.json");
		this.userId = userId;
		this.mode = mode;
	}

	public int getCourseNum() {
		return this.courseNum;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public int getPupilNum() {
		return this.pupilNum;
	}

	public TeacherInfo getTeacherInfo() {
		return this.teacherInfo;
	}

	@Override
	public void run() {
		super.run();
		HashMap map = new HashMap();
		switch (this.mode) {
		case MODE_TEACHER_INFO:
			map.put("dataType", "user_find");
			break;

		// Counts mode sends only userId. Any mode other than 0 or 1 also sends only userId, and
		// then parses nothing.
		case 1:
			break;
		}
		map.put("userId", String.valueOf(this.userId));
		try {
			Log.b("info---ReqGetTeacherInfo--------map = " + map + "");
			String result = NetworkUtils.executePost(this, map);
			Log.b("info---ReqGetTeacherInfo--------result = " + result + "");
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				int flag = 1;
				if (!jsonObject.isNull("flag")) {
					flag = jsonObject.optInt("flag");
				}
				if (flag == 0) {
					// getJSONObject throws when "data" is missing or is not an object, which sends
					// the flow to the catch and 291.
					JSONObject datasObj = jsonObject.getJSONObject("data");
					if (datasObj != null) {
						switch (this.mode) {
						case MODE_TEACHER_INFO:
							parseTeacherInfo(datasObj);
							break;

						case 1:
							parseCourseAndPupilNum(datasObj);
						}

					}
					// This is sent after a successful flag even when the mode matched no parser,
					// so the counts or profile may still hold their defaults.
					notifyListeners(
							290,
							this);
				} else {
					if (!jsonObject.isNull("msg")) {
						this.errorMessage = jsonObject.optString("msg");
					}
					notifyListeners(
							291, this);
				}

			} else {
				notifyListeners(291,
						this);
			}
		} catch (Exception e) {
			notifyListeners(291, this);

			e.printStackTrace();
		}
	}

	private void parseCourseAndPupilNum(JSONObject dataObj) {
		// Null or missing counts read as 0.
		this.courseNum = (dataObj.isNull("courseNum") ? 0 : dataObj
				.optInt("courseNum"));
		this.pupilNum = (dataObj.isNull("pupilNum") ? 0 : dataObj
				.optInt("pupilNum"));
	}

	private void parseTeacherInfo(JSONObject jsonObject) {
		TeacherInfo teacherInfo = new TeacherInfo();
		teacherInfo.userName = (jsonObject.isNull("username") ? ""
				: jsonObject.optString("username"));
		// Missing numeric ids default to -1 rather than 0, so -1 marks an absent headUrlId or
		// userId.
		teacherInfo.headUrlId = (jsonObject.isNull("headerPicture") ? -1
				: jsonObject.optInt("headerPicture"));
		teacherInfo.gender = (jsonObject.isNull("gender") ? ""
				: jsonObject.optString("gender"));
		teacherInfo.userId = (jsonObject.isNull("id") ? -1 : jsonObject
				.optInt("id"));
		teacherInfo.realName = (jsonObject.isNull("realname") ? ""
				: jsonObject.optString("realname"));
		teacherInfo.stage = (jsonObject.isNull("stage") ? "" : jsonObject
				.optString("stage"));
		teacherInfo.interestSubjects = (jsonObject.isNull("interestSubjects") ? ""
				: jsonObject.optString("interestSubjects"));
		teacherInfo.schoolName = (jsonObject.isNull("schoolName") ? ""
				: jsonObject.optString("schoolName"));
		// The JSON key names differ from the field names here, and also for username and
		// graduatedSchool, so a renamed key must be changed in the string, not in the field.
		teacherInfo.videoDescribeId = (jsonObject
				.isNull("videoDescription") ? "" : jsonObject
				.optString("videoDescription"));
		teacherInfo.schoolAge = (jsonObject.isNull("schoolAge") ? 0
				: jsonObject.optInt("schoolAge"));
		teacherInfo.degree = (jsonObject.isNull("degree") ? "" : jsonObject
				.optString("degree"));
		teacherInfo.graduationSchool = (jsonObject.isNull("graduatedSchool") ? ""
				: jsonObject.optString("graduatedSchool"));
		teacherInfo.workIn = (jsonObject.isNull("workIn") ? "" : jsonObject
				.optString("workIn"));
		// Unlike the other text fields, a missing teachingFeature gets the placeholder text "暂未填写"
		// instead of "".
		teacherInfo.teachingFeature = (jsonObject.isNull("teachingFeature") ? "暂未填写"
				: jsonObject.optString("teachingFeature"));
		teacherInfo.courseNum = (jsonObject.isNull("courseNum") ? 0
				: jsonObject.optInt("courseNum"));
		teacherInfo.userType = (jsonObject.isNull("userType") ? ""
				: jsonObject.optString("userType"));
		teacherInfo.phoneNumber = (jsonObject.isNull("phoneNumber") ? ""
				: jsonObject.optString("phoneNumber"));

		// The object is published to the field in one assignment, after every field is filled.
		this.teacherInfo = teacherInfo;
	}
}
