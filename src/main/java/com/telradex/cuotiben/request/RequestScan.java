/*
 * Handles scan-to-trial records through three server calls picked by the type given to the
 * constructor. Type 1 adds the ScanInfo, type 2 checks whether its imei already exists, and any
 * other type lists records made by the logged-in user. run sends a JSON string as params, reads
 * the flag and notifies listeners with an event code. For the list call, parseScanInfos first
 * fills scanInfos so that listeners can read getScanInfos.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ScanInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码试听 type值为1，添加扫码用户 type值为2，检测imei是否存在扫码用户 type值为3，获取当前扫码用户列表
 * 
 */
public class RequestScan extends Request {

	private Context context;
	private ScanInfo scanInfo;
	/*
	 * type值为1，添加扫码用户 type值为2，检测imei是否存在扫码用户 type值为3，获取当前扫码用户列表 
	 */
	private int scanType = 1;
	/**
	 * Created empty in the constructor and only ever appended to, so running the same object twice
	 * keeps the earlier records too.
	 */
	private List<ScanInfo> scanInfos;
	
	public RequestScan(Context context, ScanInfo scanInfo, int type) {
		super(ProtocolAddressManager.instance().getProtocolAddress(RequestScan.class.toString()));
		scanInfos = new ArrayList<ScanInfo>();
		this.context = context;
		this.scanInfo = scanInfo;
		scanType = type;
	}
	
	public List<ScanInfo> getScanInfos(){
		return scanInfos;
	}
	
	@Override
	public void run() {
			HashMap<String, String> map = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject();
			JSONObject temObject = new JSONObject();
			try {
				if (scanType == 1) {
					jsonObject.put("dataType", "addScanInfo");
					temObject.put("userName", scanInfo.getUserName());//用户名
					temObject.put("phoneNumber", scanInfo.getPhoneNumber());//手机号
					temObject.put("imei", scanInfo.getImei());//imei号
					temObject.put("scaner", scanInfo.getScaner());//扫码人
					jsonObject.put("scanInfo", temObject);
					map.put("params", jsonObject.toString());
				} else if (scanType == 2) {
					jsonObject.put("dataType", "isScanInfoExist");
					jsonObject.put("imei", scanInfo.getImei());//imei号
					map.put("params", jsonObject.toString());
				} else {
					jsonObject.put("dataType", "getScanInfo");
					//使用登录用户的名称
					jsonObject.put("scaner", ClientApplication.getInstance().getApplicationModel().getLoginUser(context).pupilUsername);
					map.put("params", jsonObject.toString());
				}

				String result = NetworkUtils.executePost(this,map);
				Log.d("devtag", "--------------scan result:" + result);
				// An empty response returns without notifying any listener. The exceptions caught
				// below report the type's failure event.
				if (TextUtils.isEmpty(result)) {
					return;
				}

				JSONObject jsonFromServer = new JSONObject(result);
				int flag;
				if (scanType == 1) {
					// A missing flag is read as 1, the add-failure case. Flag 2 uses code 172, the
					// same code the type 2 check sends when it fails.
					flag = jsonFromServer.isNull("flag") ? 1 : jsonFromServer.optInt("flag");
					if (flag == 0) {
						notifyListeners(171,this);
					} else if (flag == 1) {
						//添加失败
						notifyListeners(170,this);
					} else if(flag == 2){
						//试听码已经存在
						notifyListeners(172,this);
					}
				} else if (scanType == 2) {
					flag = jsonFromServer.isNull("flag") ? 1 : jsonFromServer.optInt("flag");
					if (flag == 0) {
						//检测成功
						notifyListeners(173,this);
					} else {
						//检测失败
						notifyListeners(172,this);
					}
				} else {
					flag = jsonFromServer.isNull("flag") ? 1 : jsonFromServer.optInt("flag");
					if (flag == 0) {
						//获取扫码用户数据成功
						if(parseScanInfos(jsonFromServer)){
							notifyListeners(174,this);
						}else{
							notifyListeners(175,this);
						}
					} else {
						notifyListeners(175,this);
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Maps the type to its failure code: 1 gives 170, 2 gives 172, and any other type
				// gives 175.
				notifyListeners(scanType == 1 ? 170 : scanType == 2 ? 172 : 175, this);
			} catch (Exception e) {
				e.printStackTrace();
				notifyListeners(scanType == 1 ? 170 : scanType == 2 ? 172 : 175, this);
			}
	}
	
	/**
	 * 保存扫码用户信息
	 * @param jsonObject 扫码用户信息json
	 */
	private boolean parseScanInfos(JSONObject jsonObject){
		// Returns false when scanInfos is absent. An empty array returns true and leaves the list
		// unchanged, so a listener can get 174 with no records.
		JSONArray array = jsonObject.optJSONArray("scanInfos");
		if(array == null){
			return false;
		}
		int length = array.length();
		if(length >= 1){
			try {
				ScanInfo info;
				for (int i = 0; i < length; i++) {
					info = new ScanInfo();
					// A non-object element stops the loop and returns false, but the records
					// already added stay in scanInfos.
					JSONObject object = array.getJSONObject(i);
					// Null fields default to -1 for the id and to empty strings for the text
					// fields.
					info.setId(object.isNull("id")?-1:object.optInt("id"));
					info.setUserName(object.isNull("userName")?"":object.optString("userName"));
					info.setImei(object.isNull("imei")?"":object.optString("imei"));
					info.setPhoneNumber(object.isNull("phoneNumber")?"":object.optString("phoneNumber"));
					info.setScaner(object.isNull("scaner")?"":object.optString("scaner"));
					scanInfos.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
}
