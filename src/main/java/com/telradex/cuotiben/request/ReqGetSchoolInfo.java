/*
 * Downloads the school list for a province and stores it through the ApplicationModel instead of
 * keeping it on the request. run() posts dataType getSchoolInfo with the province inside a
 * "params" JSON string. On flag 0, parseSchoolInfos builds SchoolInfo objects and passes them to
 * insertSchools along with a callback. Success (168) is sent only from that callback's
 * onInsertSuccess, so it may arrive after run() returns; every failure, an insert failure
 * included, sends 169.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.BaseInterface;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetSchoolInfo extends Request {
	
	private String province;
	private Context context;

	public ReqGetSchoolInfo(Context context, String province) {
		// Class.toString() yields "class " followed by the full class name, and that string is the
		// key used to look up the address.
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqGetSchoolInfo.class.toString()));
		this.context = context;
		this.province = province;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			obj.put("dataType", "getSchoolInfo");
			obj.put("province", province);
			map.put("params", obj.toString());
			String result = NetworkUtils.executePost(this, map);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				// A missing flag counts as 1 and is reported as failure.
				int flag = rootObj.isNull("flag") ? 1 : rootObj.optInt("flag");
				if (flag == 0) {
					parseSchoolInfos(rootObj);
				} else {
					notifyListeners(169, this);
				}
			} else {
				notifyListeners(169, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(169, this);
		}
	}

	private void parseSchoolInfos(JSONObject jsObj) {
		JSONArray jsArray = jsObj.optJSONArray("schoolInfos");
		// If schoolInfos is missing or empty, nothing is inserted and failure (169) is sent from
		// here.
		if (jsArray != null) {
			int length = jsArray.length();
			try {
				 // This is fetched before the length check, so a non-JSON exception here goes to
				 // run()'s catch rather than the handler below, and still ends in 169.
				 ApplicationModel applicationModel = ClientApplication.getInstance().getApplicationModel();
				 if (length > 0) {
					 List<SchoolInfo> schoolInfos = new ArrayList<SchoolInfo>();
					 for (int i = 0; i < length; i++) {
						 SchoolInfo schoolInfo = new SchoolInfo();
						 JSONObject obj = jsArray.getJSONObject(i);
						 // A missing id becomes -1, and missing text fields become "".
						 schoolInfo.setId(obj.isNull("id") ? -1 : obj.optInt("id"));
						 schoolInfo.province = obj.isNull("province") ? "" : obj.optString("province");
						 schoolInfo.city = obj.isNull("city") ? "" : obj.optString("city");
						 schoolInfo.district = obj.isNull("district") ? "" : obj.optString("district");
						 schoolInfo.school = obj.isNull("school") ? "" : obj.optString("school");
						 schoolInfo.stage = obj.isNull("stage") ? "" : obj.optString("stage");
						 schoolInfos.add(schoolInfo);
					 }
					 
					 applicationModel.insertSchools(context, schoolInfos, false, schoolDataInsertCallback);
				} else {
					notifyListeners(169, this);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				notifyListeners(169, this);
			}
		} else {
			notifyListeners(169, this);
		}
	}
	
    /**
     * Field initializers run before the constructor body, so this callback is set before run() can
     * use it; it passes the outer request as the source, just as run() does.
     */
    private SchoolDataInsertCallback schoolDataInsertCallback = new SchoolDataInsertCallback() {
		
		@Override
		public void onInsertSuccess() {
			notifyListeners(168, ReqGetSchoolInfo.this);
		}
		
		@Override
		public void onInsertFailure() {
			notifyListeners(169, ReqGetSchoolInfo.this);
		}
	};
	
	public interface SchoolDataInsertCallback extends BaseInterface {
		public void onInsertSuccess();
		public void onInsertFailure();
	}

}
