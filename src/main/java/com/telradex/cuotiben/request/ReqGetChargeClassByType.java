/*
 * Loads fee-class lists for a pupil. The three-argument constructor takes a list type, and run
 * sets the URL and paging fields for it through setUrl. The two-argument constructor fixes the
 * recommended endpoint and uses TYPE_BY_FEE_CLASS_ID. The reply's data array is parsed with
 * fastjson into the whole list, its first element only, or a list filtered by filterClasses.
 * Listeners get 278 whenever flag is 0, even when data is empty, and 279 on any failure.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据班级的类型获取班级的列表
 */

public class ReqGetChargeClassByType extends Request {
	/**
	 * Values for the type argument; run has cases for all, my, collected, single and
	 * by-fee-class-id.
	 */
	public static final int TYPE_ALL_CLASSES = 100;
	public static final int TYPE_MY_CLASSES = 101;
	public static final int TYPE_COLLECTED_CLASSES = 102;
	public static final int TYPE_SINGLE_CLASS = 103;
	public static final int TYPE_RECOMMENDED = 104;
	public static final int TYPE_BY_FEE_CLASS_ID = 105;
	public static final int TYPE_ENROLLED = 106;
	/**
	 * Sent as _pageSize and also used as the cap on how many classes filterClasses keeps.
	 */
	private static final int PAGE_SIZE = 4;
	private int type;
	private int pageNum;
	private int pupilId; // 小孩的ID
	private int feeClassId; // 班级的ID
	private String errorMessage;
	/**
	 * Replaced rather than appended to whenever a successful reply is parsed; it starts as an
	 * empty list.
	 */
	private List<ChargeClass> classList;
	/**
	 * Stays null unless the type is TYPE_SINGLE_CLASS and the reply has at least one class.
	 */
	private ChargeClass singleClass;

	/** 构造方法 **/
	public ReqGetChargeClassByType(int pupilId, int type, int pageNum) {
		// No URL is given here; run sets one through setUrl, based on type.
		super();
		this.pupilId = pupilId;
		this.type = type;
		this.pageNum = pageNum;
		// Not changed by run; the two-argument constructor leaves errorMessage null.
		errorMessage = "获取班级列表失败";
		classList = new ArrayList<ChargeClass>();
	}

	/** 构造方法(推荐班级) **/
	public ReqGetChargeClassByType(int pupilId, int feeClassId) {
		super(ProtocolAddressManager.GET_RECOMMEND_CHARGE_CLASS_LIST);
		this.pupilId = pupilId;
		this.feeClassId = feeClassId;
		type = TYPE_BY_FEE_CLASS_ID;
		classList = new ArrayList<ChargeClass>();
	}

	/** 获取到ChargeClass **/
	public ChargeClass getSingleClass() {
		return singleClass;
	}

	/** 获取ChargeClassList **/
	public List<ChargeClass> getClassList() {
		return classList;
	}

	/** 获取错误信息 **/
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pupilId", String.valueOf(pupilId));

		try {
			switch (type) {
			case TYPE_ALL_CLASSES:
			// A single class uses the same paged query as the full list and later takes only the
			// first element. For example, pageNum 2 gives the first class of the second page of 4.
			case TYPE_SINGLE_CLASS:
				setUrl(ProtocolAddressManager.GET_ALL_CHARGE_CLASS_LIST);
				map.put("_pageNum", String.valueOf(pageNum));
				map.put("_pageSize", String.valueOf(PAGE_SIZE));
				break;
			case TYPE_MY_CLASSES:
				setUrl(ProtocolAddressManager.GET_MY_CHARGE_CLASS_LIST);
				map.put("_pageNum", String.valueOf(pageNum));
				map.put("_pageSize", String.valueOf(PAGE_SIZE));
				break;
			case TYPE_COLLECTED_CLASSES:
				setUrl(ProtocolAddressManager.GET_MY_COLLECTION_CLASS_LIST);
				map.put("_pageNum", String.valueOf(pageNum));
				map.put("_pageSize", String.valueOf(PAGE_SIZE));
				break;
			// No setUrl call here, so the URL from the constructor is kept and no paging fields
			// are sent.
			case TYPE_BY_FEE_CLASS_ID:
				map.put("feeClassId", String.valueOf(feeClassId));
				break;
			}

			Log.d("info", "----------ReqGetChargeClassByType-----map.toString = "
					+ map.toString());
			String result = NetworkUtils.executePost(this, map);
			Log.d("info", "-----------ReqGetChargeClassByType----result = " + result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonObject = new JSONObject(result);

				// A missing flag counts as 1, which is the failure path.
				int flag = jsonObject.isNull("flag") ? 1 : jsonObject
						.optInt("flag");
				if (flag == 0) {
					// getJSONArray throws when data is missing, which leads to the catch and 279.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					if (jsonArray != null && jsonArray.length() > 0) {
						switch (type) {
						case TYPE_ALL_CLASSES:
							classList = JSON.parseArray(jsonArray.toString(), ChargeClass.class);
							break;
						case TYPE_MY_CLASSES:
							classList = JSON.parseArray(jsonArray.toString(), ChargeClass.class);
							break;
						case TYPE_COLLECTED_CLASSES:
							classList = JSON.parseArray(jsonArray.toString(), ChargeClass.class);
							break;
						case TYPE_SINGLE_CLASS:
							singleClass = JSON.parseObject(jsonArray.getJSONObject(0).toString(), ChargeClass.class);
							break;
						case TYPE_BY_FEE_CLASS_ID :
							List<ChargeClass> tempList = JSON.parseArray(jsonArray.toString(), ChargeClass.class);
							if (tempList != null && tempList.size() > 0) {
								// The filtered result replaces classList; an empty parse leaves
								// the constructor's empty list.
								filterClasses(tempList);
							}
							break;
						}
						notifyListeners(278, this);
					} else {
						// An empty data array is still reported as success, with the lists left as
						// they were.
						notifyListeners(278, this);
					}
				} else {
					notifyListeners(279, this);
				}
			} else {
				notifyListeners(279, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(279, this);
		}
	}

	/** 保留至多PAGE_SIZE个仍可报名的班级 **/
	private void filterClasses(List<ChargeClass> tempList) {
		classList = new ArrayList<ChargeClass>(PAGE_SIZE);
		Log.d("info", "---------tempList.size() = " + tempList.size());
		int size = tempList.size();
		for (int i = 0; i < size; i++) {
			ChargeClass chargeClass = tempList.get(i);
			if (!isUnavailable(chargeClass)) {
				classList.add(chargeClass);
				if (classList.size() == PAGE_SIZE) {
					break;
				}
			}
		}
	}

	/**
	 * A class is unavailable if registration is disabled, if the current time in ms has reached
	 * regEndTime, or if it is full. For example, a class with numberLimit 30 and orderedNum 30 is
	 * unavailable.
	 */
	private boolean isUnavailable(ChargeClass chargeClass) {
		boolean result = false;
		if (!chargeClass.isRegEnable()
				|| (System.currentTimeMillis() >= chargeClass.getRegEndTime())
				|| (chargeClass.getOrderedNum() >= chargeClass.getNumberLimit())) {
			result = true;
		}
		return result;
	}

	private void sendSuccess() {
		switch (type) {
		case TYPE_ALL_CLASSES:
			notifyListeners(278, this);
			break;
		case TYPE_MY_CLASSES:
			notifyListeners(278, this);
			break;
		case TYPE_COLLECTED_CLASSES:
			notifyListeners(278, this);
			break;
		case TYPE_SINGLE_CLASS:
			notifyListeners(278, this);
			break;
		case TYPE_RECOMMENDED:
			notifyListeners(278, this);
			break;
		}
	}

	private void sendFailure() {
		switch (type) {
		case TYPE_ALL_CLASSES:
			notifyListeners(279, this);
			break;
		case TYPE_MY_CLASSES:
			notifyListeners(279, this);
			break;
		case TYPE_COLLECTED_CLASSES:
			notifyListeners(279, this);
			break;
		case TYPE_SINGLE_CLASS:
			notifyListeners(279, this);
			break;
		case TYPE_RECOMMENDED:
			notifyListeners(279, this);
			break;
		}
	}
}
