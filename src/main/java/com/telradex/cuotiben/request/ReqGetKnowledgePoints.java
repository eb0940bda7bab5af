/*
 * Requests the knowledge points for a subject, grade and version, and parses each returned point
 * twice: once into a full KnowledgePointsInfo record and once into an ItemDefineSortData display
 * entry. run() builds the request and fills both lists in one pass. It then hands the whole
 * knowledgePointsList to the application model's insertKnowledgePoints. Success (152) is signalled
 * only from insertCallback once that insert reports back. Every failure path, including a thrown
 * exception, signals 151. The two getters return the lists themselves, which run() only ever
 * appends to.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.KnowledgePointInsertCallback;
import com.telradex.cuotiben.common.KnowledgePointsInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReqGetKnowledgePoints extends Request {
	
	private Context context;
	private SubjectInfo subjectInfo;
	private String grade;
	private String version;
	
	/**
	 * Display entries, a grade-filtered subset of knowledgePointsList built in the same loop.
	 */
	private List<ItemDefineSortData> itemSortDataList;
	private List<KnowledgePointsInfo> knowledgePointsList;
	
	public ReqGetKnowledgePoints(Context context, SubjectInfo subjectInfo, String grade,String version) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqGetKnowledgePoints.class.toString()));
		this.subjectInfo = subjectInfo;
		this.context = context;
		this.grade = grade;
		this.version = version;
		itemSortDataList = new ArrayList<ItemDefineSortData>();
		knowledgePointsList = new ArrayList<KnowledgePointsInfo>();
	}

	public List<ItemDefineSortData> getItemSortDataList() {
		return itemSortDataList;
	}
	
	public List<KnowledgePointsInfo> getKnowledgePointsList() {
		return knowledgePointsList;
	}
	
	/**
	 * Turns the insert result into a listener event: true gives 152, false gives 151. This is the
	 * only place 152 is raised, so success is reported only after storage finishes.
	 */
	private KnowledgePointInsertCallback insertCallback = new KnowledgePointInsertCallback() {
		@Override
		public void onInsertSuccess(boolean success) {
			if (success) {
				notifyListeners(152, ReqGetKnowledgePoints.this);
			} else {
				notifyListeners(151, ReqGetKnowledgePoints.this);
			}
		}
	};

	@Override
	public void run() {
		try {
			// The server receives a single form field, params, whose value is the JSON text built
			// next. An empty subjectType, grade or version is left out rather than sent blank.
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			if (subjectInfo != null) {
				if (!TextUtils.isEmpty(subjectInfo.subjectType)) {
					json.put("subjectType",subjectInfo.subjectType);
				}
			}
			if (!TextUtils.isEmpty(grade)) {
				json.put("grade",this.grade);
			}
			if (!TextUtils.isEmpty(this.version)) {
				json.put("version", this.version);
			}
			// dataType is always present, so the request still names its operation even when no
			// filters are set.
			json.put("dataType","getKnowledgePoints");
			params.put("params", json.toString());
			Log.d("info", "----------reqGetKnowledge map = " + params.toString());
			String result = NetworkUtils.executePost(this, params);
			Log.d("info", "----------reqGetKnowledge result = "
					+ result);
			if (!TextUtils.isEmpty(result)) {
				JSONObject jsonData = new JSONObject(result);
				// A missing or null flag becomes -1 and so fails like any other non-zero flag.
				int resultCode = jsonData.isNull("flag") ? -1 : jsonData
						.optInt("flag");
				if (resultCode == 0) {
					JSONArray resultArray = jsonData.optJSONArray("knowledgePoints");
					if (resultArray != null) {
						int versionCount = resultArray.length();
						for (int i = 0; i < versionCount;i++) {
							JSONObject iterm = resultArray.getJSONObject(i);
							ItemDefineSortData itemData = new ItemDefineSortData();
							KnowledgePointsInfo pointInfo = new KnowledgePointsInfo();
							// Ids are read as ints and turned back into text for the display
							// entry, so 12 becomes "12" and a null id becomes "-1". A non-numeric
							// id reads as 0 through optInt.
							itemData.setId(iterm.isNull("id") ? "-1" : ""+ iterm.optInt("id"));
							pointInfo._id = iterm.isNull("_id") ? -1 : iterm.optInt("_id");
							itemData.setPid(iterm.isNull("pid") ? "-1" : ""+ iterm.optInt("pid"));
							pointInfo.id = iterm.isNull("id") ? -1 : iterm.optInt("id");
							pointInfo.level = iterm.isNull("level") ? -1:iterm.optInt("level");
							pointInfo.pid = iterm.isNull("pid") ? -1:iterm.optInt("pid");
							itemData.setName(iterm.isNull("content") ? "":iterm.optString("content"));
							pointInfo.content = iterm.isNull("content") ? "":iterm.optString("content");
							pointInfo.subjectType = iterm.isNull("subjectType") ? "":iterm.optString("subjectType");
							pointInfo.grade = iterm.isNull("grade") ? "":iterm.optString("grade");
							pointInfo.version = iterm.isNull("version") ? "":iterm.optString("version");
							// Every parsed point goes into the stored list whatever its grade;
							// only the display list is filtered.
							knowledgePointsList.add(pointInfo);
							
							// Show points without a grade, points of the requested grade, and IELTS English points
							if (TextUtils.isEmpty(pointInfo.grade)) {
								itemSortDataList.add(itemData);
							} else if (!TextUtils.isEmpty(pointInfo.grade) && (this.grade == null || pointInfo.grade.contains(this.grade))) {
							    itemSortDataList.add(itemData);
							} else if ("english".equals(pointInfo.subjectType) && this.grade.contains("雅思")) {
							    itemSortDataList.add(itemData);
							}
						}
						// The insert receives the whole unfiltered list together with subjectInfo.
						// An array that yields zero points is reported as 151 without touching
						// storage.
						if (knowledgePointsList.size() > 0) {
							ClientApplication.getInstance().getApplicationModel().insertKnowledgePoints(context, subjectInfo, knowledgePointsList, false, insertCallback);
						} else {
						    notifyListeners(151, ReqGetKnowledgePoints.this);
						}
					} else {
						notifyListeners(151, ReqGetKnowledgePoints.this);
					}
				} else {
					notifyListeners(151, ReqGetKnowledgePoints.this);
				}
			} else {
				notifyListeners(151, ReqGetKnowledgePoints.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(151, ReqGetKnowledgePoints.this);
		}
	}
}
