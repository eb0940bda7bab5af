/*
 * Asks the server to remove a pupil from a class. It sends dataType "quit_class", pupilId and
 * classId as a JSON string in the single "params" form value. Listeners get 323 when the reply's
 * flag is 0, and 324 for a nonzero or missing flag, an empty reply or any exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqStuExitClass extends Request {

	private String classId;
	private int pupilId;
	
	public ReqStuExitClass(String classId, int pupilId) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqStuExitClass.class.toString()));
		this.classId = classId;
		this.pupilId = pupilId;
		
	}

	@Override
	public void run() {
		
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject params = new JSONObject();
		
		try {
			params.put("dataType", "quit_class");
			// pupilId goes into the JSON as a string, not a number.
			params.put("pupilId", String.valueOf(pupilId));
			params.put("classId", classId);
			
			map.put("params", params.toString());
			Log.debug("--------ReqStuExitClass----map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			
			Log.debug("--------ReqStuExitClass----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);
				// A missing or null flag is read as 1, so only an explicit 0 reports 323.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				
				if (flag == 0) {
					notifyListeners(323, this);
				} else {
					notifyListeners(324, this);
				}
			} else {
				notifyListeners(324, this);
			}
			
		} catch (Exception e) {
			notifyListeners(324, this);
			e.printStackTrace();
		}
		
	}

}
