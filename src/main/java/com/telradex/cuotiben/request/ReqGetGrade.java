/*
 * Downloads the grade list with dataType teacher_get_grade and appends each entry to grades as a
 * GradeInfo. It then stores the batch through ApplicationModel.insertGrades, using the context
 * given at construction. Listeners get 305 on a zero flag, and 306 on a null reply, any other flag
 * or an exception.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetGrade extends Request {

	private Context context;

	/**
	 * Created once in the constructor and only ever appended to, so each run of one instance adds
	 * its grades after those already held.
	 */
	List<GradeInfo> grades;

	private ApplicationModel applicationModel;

	public ReqGetGrade(Context context) {
		super(
				ProtocolAddressManager.instance()
						.getCuoTiBaoProtocolAddress(ReqGetGrade.class.toString()));
		this.context = context;
		this.grades = new ArrayList<GradeInfo>();
		// The model is taken from the application instance once, at construction.
		applicationModel = ClientApplication.getInstance2()
				.getApplicationModel();
	}

	public List<GradeInfo> getGrades() {
		return grades;
	}

	@Override
	public void run() {

		try {
			HashMap<String, String> map = null;
			map = new HashMap<String, String>();
			map.put("dataType", "teacher_get_grade");
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "---------result = " + result);

			if (result != null) {
				JSONObject json = new JSONObject(result);
				int flag = json.isNull("flag") ? 1 : json.optInt("flag");

				if (flag == 0) {
					JSONArray jsonArray = json.optJSONArray("data");

					// Without a data array nothing is stored, yet 305 is still sent.
					if (jsonArray != null) {
						int length = jsonArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							GradeInfo grade = new GradeInfo();
							// A null or missing id or name becomes 0 or an empty string.
							grade.id = item.isNull("id") ? 0 : item
									.optInt("id");
							grade.name = item.isNull("name") ? "" : item
									.optString("name");

							grades.add(grade);
						}
						// insertGrades runs only after the whole array has parsed. If an element
						// throws first, the store is skipped and 306 is sent, though earlier items
						// stay in grades.
						Log.d("info", "----------flagX = " + applicationModel.insertGrades(context,
								grades));
					}
					this.notifyListeners(305,
							this);
				} else {

					this.notifyListeners(306,
							this);
				}

			} else {

				this.notifyListeners(306,
						this);
			}

		} catch (Exception e) {
			this.notifyListeners(306, this);
			e.printStackTrace();
		}

	}

}
