/*
 * Posts the pupil id to the charge-class list endpoint and reads part of the reply's data object,
 * depending on type. The collected type fills collectedList from the collected array; the
 * first-school type takes only the first entry of schoolClasses into singleClass. Other types read
 * nothing but still send 278 when flag is 0. An empty reply, a missing or nonzero flag, or an
 * exception sends 279.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取收费班级的列表
 */
public class ReqGetChargeClassList extends Request {
	/**
	 * Only TYPE_COLLECTED_CLASSES and TYPE_FIRST_SCHOOL_CLASS change what run reads from the
	 * reply.
	 */
	public static final int TYPE_COLLECTED = 100;
	public static final int TYPE_SCHOOL_CLASS = 101;
	public static final int TYPE_COLLECTED_CLASSES = 102;
	public static final int TYPE_FIRST_SCHOOL_CLASS = 103;
	public static final int TYPE_SCHOOL_CLASS_ID = 14;
	private int pupilId;  // 小孩的ID
	private int type;
	private String errorMessage;
	/**
	 * Null until a reply with a non-empty collected array is parsed, so callers must check for
	 * null.
	 */
	private List<ChargeClass> collectedList;
	private List<ChargeClass> classList;
	private List<ChargeClass> schoolClassList;
	private ChargeClass singleClass;

	/** 构造方法 **/
	public ReqGetChargeClassList(int pupilId, int type) {
		super(ProtocolAddressManager.GET_CHARGE_CLASS_LIST);
		this.pupilId = pupilId;
		this.type = type;
		// A fixed default message; run never overwrites it.
		errorMessage = "获取班级列表失败";
	}
	
	/** 获取到ChargeClass **/
	public ChargeClass getSingleClass() {
		return singleClass;
	}
	
	public List<ChargeClass> getCollectedList() {
		return collectedList;
	}

	/** 获取ChargeClassList **/
	public List<ChargeClass> getClassList() {
		return classList;
	}

	public List<ChargeClass> getSchoolClassList() {
		return schoolClassList;
	}

	/** 获取错误信息 **/
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pupilId", String.valueOf(pupilId));
			
			Log.d("info", "----------ReqGetChargeClassList-----map.toString = " + map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "-----------ReqGetChargeClassList----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
				if (flag == 0) {
					// data must be an object; if it is missing, getJSONObject throws and listeners
					// get 279.
					JSONObject json = jsonObject.getJSONObject("data");
					switch (type) {
					case TYPE_COLLECTED_CLASSES:
						// A missing collected key throws here, so this type fails with 279 while
						// other types ignore the key.
						JSONArray array = json.getJSONArray("collected");
						if (array != null && array.length() > 0) {
							// A new list is made on each such parse instead of adding to an
							// earlier one.
							collectedList = new ArrayList<ChargeClass>();
							int length = array.length();
							for (int i=0;i<length;i++) {
								JSONObject obj = array.getJSONObject(i);
								collectedList.add(parseChargeClass(obj));
							}
						}
						break;
					case TYPE_FIRST_SCHOOL_CLASS:
						JSONArray jsonArray = json.getJSONArray("schoolClasses");
						if (jsonArray != null && jsonArray.length() > 0) {
							// Only the first school class is parsed; any later entries are
							// ignored.
							singleClass = parseChargeClass(jsonArray.getJSONObject(0));
						}
						break;
					default:
						break;
					}
					notifyListeners(278, this);
				} else {
					notifyListeners(279, this);
				}
			} else {
				notifyListeners(279, this);
			}
		} catch(Exception e) {
			e.printStackTrace();
			notifyListeners(279, this);
		}
	}
	
	private ChargeClass parseChargeClass(JSONObject jsonObject) {
		ChargeClass chargeClass = new ChargeClass();
		return chargeClass;
	}
}
