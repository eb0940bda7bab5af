/*
 * Fetches a list of SecretInfo entries for the pupil and parent usernames of a UserInfo. run()
 * nests both usernames under secretOwner in a "params" JSON string and posts it. On flag 0,
 * parseSecretList turns each secretsInfo element into a SecretInfo stamped with the reply's
 * currentTime, and listeners get 111. An empty reply, any other flag or an exception sends 112.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SecretInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqGetSecret extends Request {
	private UserInfo user;
    private List<SecretInfo> secretList = new ArrayList<SecretInfo>();
    
	public ReqGetSecret(UserInfo user) {
		super(ProtocolAddressManager.instance().getProtocolAddress(ReqGetSecret.class.toString()));
		this.user = user;
	}
	
	public List<SecretInfo> getSecretList() {
		return secretList;
	}

	@Override
	public void run() {
		try {
			JSONObject obj = new JSONObject();
			// A null user makes this throw, and the catch reports that as 112.
			obj.put("pupilUsername", user.pupilUsername);
			obj.put("parentUsername", user.parentUsername);
			
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jsObj = new JSONObject();
			jsObj.put("dataType", "getSecret");
			jsObj.put("secretOwner", obj);
			map.put("params", jsObj.toString());
			Log.d("devuser", "-------------request:" + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("devuser", "-------------result:" + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject rootObj = new JSONObject(result);
				// A missing flag counts as 1 and is reported as failure.
				int flag = rootObj.isNull("flag") ? 1 : rootObj.optInt("flag");
				if (flag == 0) {
					parseSecretList(rootObj);
					notifyListeners(111, this);
				} else {
					notifyListeners(112, this);
				}
			} else {
				notifyListeners(112, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(112, this);
		}
	}
	private void parseSecretList(JSONObject jsObj) {
		// An absent secretsInfo leaves the list empty, but run() still reports 111.
		JSONArray objs = jsObj.optJSONArray("secretsInfo");
		Log.d("devuser", "--------------objs:" + objs);
		if (objs != null) {
			int length = objs.length();
			Log.d("devuser", "-------------size:" + length);
		    // The reply's own timestamp is copied into every entry, and a missing one gives 0.
		    long currentTime = jsObj.optLong("currentTime");
			for (int i = 0; i < length; i++) {
				try {
					SecretInfo secretInfo = new SecretInfo();
					JSONObject obj = objs.getJSONObject(i);
					secretInfo.secretId = obj.isNull("secretId") ? -1 : obj.optInt("secretId");
					secretInfo.secretFrom = obj.isNull("secretFrom") ? "" : obj.optString("secretFrom");
					secretInfo.secretTo = obj.isNull("secretTo") ? "" : obj.optString("secretTo");
					secretInfo.cover = obj.isNull("cover") ? "" : obj.optString("cover");
					secretInfo.secretContent = obj.isNull("secretContent") ? "" : obj.optString("secretContent");
					secretInfo.createTime = obj.isNull("createTime") ? 0 : obj.optLong("createTime");
					secretInfo.showTime = obj.isNull("showTime") ? 0 : obj.optLong("showTime");
					secretInfo.coverUrl = obj.isNull("coverUrl") ? "" : obj.optString("coverUrl");
					secretInfo.currentTime = currentTime;
					secretList.add(secretInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					// The first bad element stops the loop, keeping the entries already added and
					// dropping the rest; e.g. a failure at index 2 of 5 leaves two entries.
					break;
				}
			}
		}
	}
}
