/*
 * Loads one banner, either by class type or by banner id. The constructor that is used fixes the
 * endpoint, and run posts the matching parameter. A non-empty reply whose flag is 0 has its data
 * object copied into the single BannerInfo, and listeners get 309. Any other outcome, including an
 * exception, sends 310.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.BannerInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 根据班级类型获取Banner
 */
public class ReqGetBannerByClassType extends Request {
	/**
	 * Type values meant for the String constructor.
	 */
	public static final String TYPE_OPEN_COURSE = "OpenCourse";
	public static final String TYPE_FEE_CLASS = "FeeClass";

	private String type;
	private int bannerId;
	private BannerInfo banner;

	/** 根据类型加载 **/
	public ReqGetBannerByClassType(String type) {
		super("https://study.example/LoginServer/adv/findOne.json");
		this.type = type;
		banner = new BannerInfo();
	}

	/** 根据主键加载 **/
	public ReqGetBannerByClassType(int bannerId) {
		super("https://study.example/LoginServer/adv/findOneById.json");
		this.bannerId = bannerId;
		banner = new BannerInfo();
	}

	public BannerInfo getBanner() {
		return banner;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		// type takes priority over the id, and the id is sent only when it is positive. With
		// neither set, an empty map is posted.
		if (!TextUtils.isEmpty(type)) {
			map.put("type", type);
		} else if (bannerId > 0) {
			map.put("id", String.valueOf(bannerId));
		}
		Log.debug("------------ReqGetBannerByClassType  map = " + map.toString());
		try {
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------------ReqGetBannerByClassType  result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");
				if (flag == 0) {
					// getJSONObject throws when data is missing or is not an object, which lands
					// in the catch and sends 310.
					JSONObject dataObject = jsonObject.getJSONObject("data");
					if (dataObject != null) {
						parseBanner(dataObject);
					}
					notifyListeners(309, this);
				} else {
					notifyListeners(310, this);
				}
			} else {
				notifyListeners(310, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(310, this);
		}
	}

	/**
	 * optString returns "" for a missing key, so after parsing these banner fields are non-null
	 * strings.
	 */
	private void parseBanner(JSONObject jsonObj) {
		banner.id = jsonObj.optString("picId");
		banner.url = jsonObj.optString("link");
		banner.type = jsonObj.optString("type");
	}
}
