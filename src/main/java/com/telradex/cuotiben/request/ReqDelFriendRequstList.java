/*
 * Deletes one friend request on the server by posting its id to a fixed endpoint. It sends event
 * 241 on a zero flag and 242 for a nonzero or missing flag, an empty reply or any exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqDelFriendRequstList extends Request {
	private int requestId;
	
	public ReqDelFriendRequstList(int requestId) {
		super("https://api.example/LoginServer/friend/request/delete.json");
		this.requestId = requestId;
	}

	@Override
	public void run() {
		// The base run executes first, outside the try, so an exception thrown there is not turned
		// into event 242.
		super.run();
		try {
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(requestId));

			Log.debug("--ReqDelFriendRequstList----------map:" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqDelFriendRequstList----------result:" + result);

			if (!TextUtils.isEmpty(result)) {

				JSONObject responseJsonObject = new JSONObject(result);
				int flag = responseJsonObject.isNull("flag") ? 1
						: responseJsonObject.optInt("flag");

				if (flag == 0) {
					notifyListeners(241, this);
				} else {
					notifyListeners(242, this);
				}
			} else {
				notifyListeners(242, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(242, this);
		}
	}
}
