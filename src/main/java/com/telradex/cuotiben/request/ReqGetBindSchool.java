/*
 * Fetches the schools bound to the app from the address given by ProtocolAddressManager. The
 * request is a JSON object sent as text in one "params" form field. A non-empty reply whose flag
 * is 0 has its schoolInfos array turned into BindSchoolInfo entries, and then 280 is sent. An
 * empty reply, a missing or nonzero flag, or an exception sends 281.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.common.BindSchoolInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetBindSchool extends Request {
	private Context context;
	/**
	 * Appended to by parseSchools and never cleared, so entries from earlier runs remain.
	 */
	private ArrayList<BindSchoolInfo> schoolList;
	
	public ReqGetBindSchool(Context context) {
		super(ProtocolAddressManager.instance().getBindSchoolAddress());
		this.context = context;
		schoolList = new ArrayList<BindSchoolInfo>();
	}
	
	public ArrayList<BindSchoolInfo> getSchoolList() {
		return schoolList;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Unlike the other requests here, the parameters are wrapped in a JSON object and
			// posted as a string under the single key params.
			JSONObject json = new JSONObject();
			json.put("dataType", "getBindSchoolInfo");
			map.put("params", json.toString());

			String result = NetworkUtils.executePost(this, map);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");
				if (flag == 0) {
					// parseSchools catches its own exceptions, so 280 is sent even when the array
					// is missing or malformed.
					parseSchools(jsonObject);
					notifyListeners(280, this);
				} else {
					notifyListeners(281, this);
				}
			} else {
				notifyListeners(281, this);
			}
		} catch (Exception e) {
			notifyListeners(281, this);
			e.printStackTrace();
		}
	}
	
	private void parseSchools(JSONObject jsonObject) {
		try {
			// A missing schoolInfos, or a bad element, throws into the catch below. Schools added
			// before the bad element are kept.
			JSONArray schoolArray = jsonObject.getJSONArray("schoolInfos");
			int size = schoolArray.length();
			for (int i=0;i<size;i++) {
				BindSchoolInfo info = new BindSchoolInfo();
				JSONObject schoolObject = schoolArray.getJSONObject(i);
				// getString is reached only after the isNull check, so a JSON-null name is stored
				// as null rather than throwing.
				info.schoolName = schoolObject.isNull("schoolName") ? null : schoolObject.getString("schoolName");
				info.schoolUrl = schoolObject.isNull("webAddress") ? null : schoolObject.getString("webAddress");
				info.schoolCode = schoolObject.isNull("schoolCode") ? null : schoolObject.getString("schoolCode");
				
				schoolList.add(info);
			}
		} catch (Exception e) {e.printStackTrace();}
	}
}
