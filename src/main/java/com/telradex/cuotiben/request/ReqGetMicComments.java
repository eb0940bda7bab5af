/*
 * Fetches one page of comments for a course. run posts the course id, page size and page number,
 * then reads the JSON reply. When the reply's flag is 0, parseMessages turns the data array into
 * MessageInfo objects and listeners are notified with 222. Every other outcome, including an
 * exception, notifies with 223. Callers read the result afterwards through getMessages.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.MessageInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 获取微课评论的请求
 */
public class ReqGetMicComments extends Request{

	/**
	 * Page size used by the two-argument constructor.
	 */
	public static final int DEFAULT_PAGE_SIZE = 10;
	private int courseId;
	public int pageSize;
	private int pageNum;
	/**
	 * Stays null until a reply with a non-empty data array is parsed, so getMessages returns null
	 * after a failure or after an empty page.
	 */
	private List<MessageInfo> messages;
	
	
	/**
	 * @return the messages
	 */
	public List<MessageInfo> getMessages() {
		return messages;
	}


	/**
	 * @param courseId 微课id
	 * @param pageNum 页码
	 */
	public ReqGetMicComments(int courseId, int pageNum) {
		super("https://api.example/LoginServer/course/comment/findAllByCourse.json");
		this.courseId = courseId;
		this.pageSize = DEFAULT_PAGE_SIZE;
		this.pageNum = pageNum;
	}
	
	/**
	 * @param courseId 微课id
	 * @param pageSize 一页展示多少条数据,默认10条
	 * @param pageNum 页码
	 */
	public ReqGetMicComments(int courseId, int pageSize, int pageNum) {
		super("https://api.example/LoginServer/course/comment/findAllByCourse.json");
		this.courseId = courseId;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("courseId", String.valueOf(courseId));
			map.put("_pageSize", String.valueOf(pageSize));
			map.put("_pageNum", String.valueOf(pageNum));
			Log.debug("--ReqGetMicComments----------map:" + map);
			String result = NetworkUtils.executePost(this, map);
			Log.debug("--ReqGetMicComments----------result:" + result);
			if(!TextUtils.isEmpty(result)) {
				JSONObject object = new JSONObject(result);
				// A missing or null flag counts as 1, so only an explicit 0 is success; for
				// example, a reply of {"data":[]} with no flag reports 223.
				int flag = object.isNull("flag")?1:object.optInt("flag");
				if(flag == 0) {
					// getJSONArray throws when data is absent or is not an array, and the catch
					// below then reports 223.
					JSONArray array = object.getJSONArray("data");
					parseMessages(array);
					notifyListeners(222, this);
				} else {
					notifyListeners(223, this);
				}
			} else {
				notifyListeners(223, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			notifyListeners(223, this);
		}
	}
	
	private void parseMessages(JSONArray array) {
		if(array != null && array.length() > 0) {
			messages = new ArrayList<MessageInfo>();
			int size = array.length();
			for(int i = 0; i < size; i++) {
				MessageInfo message = new MessageInfo();
				// Each element is parsed inside its own try, so a non-object entry is skipped and
				// the rest of the page is still added.
				try {
					JSONObject object = array.getJSONObject(i);
					if(object != null) {
						message.messageId = object.isNull("id")?-1:object.optInt("id");
						message.classId = object.isNull("classId")?-1:object.optInt("classId");
						message.senderId = object.isNull("senderId")?-1:object.optInt("senderId");
						message.senderName = object.isNull("senderName")?"":object.optString("senderName");
						message.senderHeaderUrl = object.isNull("senderHeader")?"":object.optString("senderHeader");
						message.senderType = object.isNull("senderType")?"":object.optString("senderType");
						message.receiverId = object.isNull("receiverId")?-1:object.optInt("receiverId");
						message.receiverName = object.isNull("receiverName")?"":object.optString("receiverName");
						message.receiverHeaderUrl = object.isNull("receiverHeader")?"":object.optString("receiverHeader");
						message.receiverType = object.isNull("receiverType")?"":object.optString("receiverType");
						message.content = object.isNull("content")?"":object.optString("content");
						// With no createTime, the comment is stamped with the current device time
						// rather than 0.
						message.sendTime = object.isNull("createTime")?System.currentTimeMillis():object.optLong("createTime");
						messages.add(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
