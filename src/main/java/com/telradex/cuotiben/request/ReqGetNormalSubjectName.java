/*
 * Works out which of a fixed set of four subject names are available for a pupil and grade. run
 * posts both ids. On flag 0 it looks up each name as a key of the data object, collects the names
 * whose value is 0 into availableSubjects in the fixed order, and reports 302. Other flags, an
 * empty reply or an exception report 303.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description 获取真实的科目名字信息
 */
public class ReqGetNormalSubjectName extends Request{
	private int pupilId;
	private int gradeId;
	private List<String> subjectOptions;
	private List<String> availableSubjects;
	
	public ReqGetNormalSubjectName(int pupilId, int gradeId) {
		super("https://api.example/LoginServer/aq/pupil/findPupilQuestionSubjectName");
		this.pupilId = pupilId;
		this.gradeId = gradeId;
		subjectOptions = new ArrayList<String>();
		availableSubjects = new ArrayList<String>();
		initSubjectOptions();
	}
	
	/**
	 * These strings are used directly as keys in the reply, so they must match the server's keys
	 * exactly.
	 */
	private void initSubjectOptions() {
		subjectOptions.add("英语");
		subjectOptions.add("数学");
		subjectOptions.add("物理");
		subjectOptions.add("化学");
	}
	
	public List<String> getAvailableSubjects() {
		return availableSubjects;
	}


	@Override
	public void run() {
		super.run();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pupilId", String.valueOf(pupilId));
		params.put("gradeId", String.valueOf(gradeId));
		try {
			Log.debug("----ReqGetNormalSubjectName-----map = " + params.toString());
			String result = NetworkUtils.executePost(this, params);
			Log.debug("----ReqGetNormalSubjectName-----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				int flag = jsonObject.isNull("flag")?1:jsonObject.optInt("flag");
				if(flag == 0) {
					// A missing data object still reports 302, with an empty list.
					JSONObject objData = jsonObject.optJSONObject("data");
					if (objData != null) {
						for(String subject : subjectOptions) {
							// A missing key gives -1, and any non-zero value excludes the subject;
							// for example, data {"数学":0,"物理":1} keeps only 数学.
							if (getSubjectValue(objData, subject) == 0) {
								availableSubjects.add(subject);
							}
						}
					}
					
					notifyListeners(302, this);
				} else {
					notifyListeners(303, this);
				}
			} else {
				notifyListeners(303, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(303, this);
		}	
	}
	
	private int getSubjectValue(JSONObject objData, String subjectName) {
		return objData.isNull(subjectName)? -1 : objData.optInt(subjectName);
	}
	
	
}
