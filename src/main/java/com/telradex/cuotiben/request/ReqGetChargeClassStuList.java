/*
 * Fetches the first page of pupils in a fee class, using a page size chosen by the caller. Each
 * pupil's header-picture URL is collected in reply order. A flag of 0 sends 300. A nonzero flag
 * copies the server's msg into errorMessage when present and sends 301, and an empty reply or an
 * exception also sends 301.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetChargeClassStuList extends Request {
	/**
	 * Used both as the page number sent and as the value for a missing flag, so it must stay 1 for
	 * both uses. A missing flag then reads as 1 and takes the failure branch.
	 */
	private static final int DEFAULT_FLAG = 1;
	private int pupilId; // 孩子ID
	private int feeClassId; // 班级ID
	private int pageSize; // 分页的SIZE
	private String errorMessage; // 错误信息
	/**
	 * Appended to on each successful run and never cleared.
	 */
	private List<String> headerUrls; // 用户的头像Url地址
	
	/** 构造方法 **/
	public ReqGetChargeClassStuList(int pupilId, int feeClassId, int pageSize) {
		super(ProtocolAddressManager.GET_CHARGE_CLASS_STU_LIST);
		this.pupilId = pupilId;
		this.feeClassId = feeClassId;
		this.pageSize = pageSize;
		errorMessage = "获取用户列表失败";
		headerUrls = new ArrayList<String>();
	}
	
	/** 获取错误信息 **/
	public String getErrorMessage() {
		return errorMessage;
	}
	
	/** 获取用户的头像地址 **/
	public List<String> getHeaderUrls() {
		return headerUrls;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pupilId", String.valueOf(pupilId));
		map.put("feeClassId", String.valueOf(feeClassId));
		// Always asks for the first page, since the page number is fixed.
		map.put("_pageNum", String.valueOf(DEFAULT_FLAG));
		map.put("_pageSize", String.valueOf(pageSize));
		
		Log.debug("------------ReqGetChargeClassStuList-----map.toString() = " + map.toString());
		try {
			String result = NetworkUtils.executePost(this, map);
			Log.debug("------------ReqGetChargeClassStuList-----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = jsonObject.isNull("flag") ? DEFAULT_FLAG : jsonObject.optInt("flag");
				if (flag == 0) {
					JSONObject json = jsonObject.getJSONObject("data");
					// If data or pupils is missing, getJSONArray throws and 301 is sent.
					JSONArray jsonArray = json.getJSONArray("pupils");
					if (jsonArray != null && jsonArray.length() > 0) {
						int length = jsonArray.length();
						for (int i=0;i<length;i++) {
							JSONObject headerObject = jsonArray.getJSONObject(i);
							// A missing or null picture is stored as "", so the list keeps one
							// entry per pupil in the same order as the pupils array.
							String headerUrl = headerObject.isNull("pupilHeaderPic") ? "" : headerObject.optString("pupilHeaderPic");
							headerUrls.add(headerUrl);
						}
					}
					Log.debug("---------headerUrlList = " + headerUrls.size());
					notifyListeners(300, this);
				} else {
					// The default message is kept when msg is absent or null.
					errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
					notifyListeners(301, this);
				}
			} else {
				// An empty reply leaves errorMessage at its default text.
				notifyListeners(301, this);
			}
		} catch(Exception e) {
			e.printStackTrace();
			notifyListeners(301, this);
		}
	}
}
