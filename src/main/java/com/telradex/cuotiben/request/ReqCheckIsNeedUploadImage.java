/*
 * Asks the server, through the isPictureExist data type, whether the picture at topicUrl already
 * exists, and reports the answer as a listener event: 277 for flag 0, 278 for flag 1, and 786 for
 * an empty reply or an exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqCheckIsNeedUploadImage extends Request {

	private String topicUrl;

	public ReqCheckIsNeedUploadImage(String topicUrl) {
		super(
				ProtocolAddressManager.instance().getProtocolAddress(
						ReqCheckIsNeedUploadImage.class.toString()));

		this.topicUrl = topicUrl;
	}

	/**
	 * Listeners receive this request object, so they read the URL back here to tell which picture
	 * a result belongs to.
	 */
	public String getTopicUrl() {
		return topicUrl;
	}

	@Override
	public void run() {

		try {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject param = new JSONObject();

			param.put("dataType", "isPictureExist");
			param.put("topicUrl", topicUrl);

			map.put("params", param.toString());
			Log.debug("---ReqCheckIsNeedUploadImage----- map = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.debug("---ReqCheckIsNeedUploadImage----- result = " + result);

			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing or null flag counts as 1, so it also ends in 278.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");

				if (flag == 0) {
					notifyListeners(277, this);
				} else if (flag == 1) {
					notifyListeners(278, this);
				}

			} else {
				notifyListeners(786, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(786, this);
		}
	}

}
