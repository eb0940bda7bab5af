/*
 * Posts a fee class ID to a fixed endpoint and turns the pupils in the reply into UserInfo
 * objects, which callers read through getStudents after the listeners fire. run does the whole
 * exchange: it builds the form map, posts it through NetworkUtils and checks that flag is 0. It
 * then walks data.pupils and notifies 274 on success, or 275 on an empty reply, a non-zero or
 * missing flag, or any exception.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过收费课程ID获取学生
 */
public class ReqGetStuListByFeeClassId extends Request {

    private int feeClassId;

    /**
     * Stays null until a reply with flag 0 and a data object arrives. After that it holds a fresh
     * list, which is empty if pupils is absent or has no entries.
     */
    private  List<UserInfo> students;

    public List<UserInfo> getStudents() {
        return students;
    }

    public ReqGetStuListByFeeClassId(int feeClassId) {
        super("https://api.example/LoginServer/feeClass/paid/members.json");
        this.feeClassId = feeClassId;
    }

    @Override
    public void run() {
        try {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("feeClassId", String.valueOf(feeClassId));
            Log.debug("--ReqGetStuListByFeeClassId-----map="+map);

            String result = NetworkUtils.executePost(this, map);
            Log.debug("--ReqGetStuListByFeeClassId-----result="+result);
            if(!TextUtils.isEmpty(result)){
                //解析JSON
                JSONObject object = new JSONObject(result);
                // A missing or null flag becomes -1, so it falls to the 275 branch; only an
                // explicit 0 counts as success.
                int flag = object.isNull("flag") ? -1 : object.optInt("flag");
                if(flag == 0){
                    JSONObject dataObj = object.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray pupilsArray = dataObj.optJSONArray("pupils");
                        // The list is replaced, not appended to, so running the same instance
                        // again drops the earlier result.
                        students = new ArrayList<UserInfo>();
                        if (pupilsArray != null && pupilsArray.length() > 0) {
                            int len = pupilsArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject stuObj = pupilsArray.optJSONObject(i);
                                UserInfo userInfo = new UserInfo();
                                userInfo.pupilId = stuObj.isNull("pupilId") ? -1 : stuObj.optInt("pupilId");
                                userInfo.pupilUsername = stuObj.isNull("pupilUsername") ? "" : stuObj.optString("pupilUsername");
                                userInfo.grade = stuObj.isNull("grade") ? "" : stuObj.optString("grade");
                                userInfo.gender = stuObj.isNull("gender") ? "" : stuObj.optString("gender");
                                userInfo.pupilHeaderPic = stuObj.isNull("pupilHeaderPic") ? "" : stuObj.optString("pupilHeaderPic");
                                userInfo.pupilRealName = stuObj.isNull("pupilName") ? "" : stuObj.optString("pupilName");
                                userInfo.pupilPhoneNumber = stuObj.isNull("pupilPhonenumber") ? "" : stuObj.optString("pupilPhonenumber");
                                students.add(userInfo);
                            }
                        }
                    }
                    // Sent even when data is absent, in which case students keeps whatever it held
                    // before this run.
                    notifyListeners(274, this);
                } else {
                    notifyListeners(275, this);
                }
            }else{
                notifyListeners(275, this);
            }
        } catch (Exception e) {
            // JSON parse errors and network exceptions both end here, so every failure path
            // reports the same 275 code.
            e.printStackTrace();
            notifyListeners(275, this);
        }
    }
}
