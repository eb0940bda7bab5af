/*
 * Fetches the subjects for a grade and keeps them in one of two forms, chosen by
 * setSupportAnswerOnly before run. One form is a plain list of names of the subjects that support
 * answers. The other is a list of SubjectInfo records, which are also persisted through
 * Utility.saveSubjects with the user's profile. run posts the dataType and gradeId, then calls
 * notifyListeners with 105 on success or 106 on any failure. A run fills only one of
 * getSubjectNames and getSubjectInfos; subjectNames stays null when answer-only mode is off or the
 * data array is empty.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetSubjectsByGrade extends Request {

	private UserInfo userInfo;
    private int gradeId;

    /**
     * 只返回支持答案的科目名称
     */
	private boolean supportAnswerOnly;
	
	private List<String> subjectNames;

	/**
	 * Appended to without being cleared, so each successful non-answer-only run adds to the
	 * entries from earlier runs.
	 */
	List<SubjectInfo> subjectInfos = new ArrayList<SubjectInfo>();

	public ReqGetSubjectsByGrade(int gradeId, UserInfo profile) {
		super(ProtocolAddressManager.instance().getCuoTiBaoProtocolAddress(ReqGetSubjectsByGrade.class.toString()));
		this.userInfo = profile;
		this.gradeId = gradeId;
	}

	public void setSupportAnswerOnly(boolean supportAnswerOnly) {
		this.supportAnswerOnly = supportAnswerOnly;
	}

	public List<String> getSubjectNames() {
		return subjectNames;
	}

	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}
	
	@Override
	public void run() {

		super.run();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("dataType", "find_subjects");
		// A negative gradeId is sent as an empty value, e.g. -1 becomes gradeId="" rather than
		// "-1".
		if (gradeId >= 0) {
			map.put("gradeId", String.valueOf(gradeId));
		} else {
			map.put("gradeId", "");
		}
		try {

			Log.d("tester", "--------ReqGetSubjectsByGrade--map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("tester", "--------ReqGetSubjectsByGrade--result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or null flag defaults to 1, so only an explicit 0 counts as success.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					JSONArray datas = jsonObject.getJSONArray("data");

					if (datas != null && datas.length() > 0) {

						if (supportAnswerOnly){
							parseSupportAnswerSubjects(datas);
						}else{
							parseSubjectInfos(datas);
						}
					}

					notifyListeners(105,
							this);

				} else {

					notifyListeners(
							106,
							this);
				}
			} else {
				notifyListeners(106,
						this);
			}

		} catch (Exception e) {
			notifyListeners(
					106, this);
			e.printStackTrace();
		}
	}

	private void parseSupportAnswerSubjects(JSONArray jsonArray) {
		// A new list is made on each call, so names from an earlier run are discarded.
		subjectNames = new ArrayList<String>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject subjectObj = jsonArray.getJSONObject(i);
				
				// A missing or null supportAnswer counts as false and leaves that subject out; a
				// non-boolean value throws, and only that entry is skipped.
				boolean supportAnswer = subjectObj.isNull("supportAnswer") ? false : subjectObj.getBoolean("supportAnswer");
				if (supportAnswer){
					String subjectName = subjectObj.isNull("subjectName") ? "" : subjectObj.optString("subjectName");
					subjectNames.add(subjectName);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void parseSubjectInfos(JSONArray jsonArray){
		SubjectInfo subjectInfo;
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			subjectInfo = new SubjectInfo();
			try {
				JSONObject subjectObj = jsonArray.getJSONObject(i);
				subjectInfo.subjectName = subjectObj.isNull("subjectName") ? "" : subjectObj.optString("subjectName");
				subjectInfo.subjectType = subjectObj.isNull("subjectType")? "" : subjectObj.optString("subjectType");
				// An entry that is not a JSON object is skipped, and the rest are still parsed and
				// saved.
				subjectInfos.add(subjectInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The list is saved even when every entry failed; in that case an empty list is passed.
		Utility.saveSubjects(subjectInfos, userInfo);
	}

}
