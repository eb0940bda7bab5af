/*
 * Posts an open course ID, with an optional school filter, page number and keyword, and turns the
 * pupils in the reply into UserInfo objects, including their IM account when the server sends one.
 * The constructor chosen decides whether isInSchool and pageNum are sent. run builds the map,
 * posts it through NetworkUtils and parses data when flag is 0. It notifies 274 on success, or 275
 * on an empty reply, a non-zero or missing flag, or any exception, and callers read the results
 * through getStudents after that notification.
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
 * 使用公开课ID获取该公开课所选的人列表
 */
public class ReqGetStuListByPublicCourseId extends Request {

    private  List<UserInfo> students;

    /**
     * 公开课ID
     */
    private int openCourseId;

    /**
     * Set to true only by the four-argument constructor. It controls whether isInSchool and
     * pageNum are sent at all, so the two-argument form sends neither.
     */
    private boolean useSchoolFilter = false;

    /**
     * 是否园内
     */
    private boolean isInSchool;

    /**
     * 页数（请使用 1 开始）
     */
    private int pageNum = 1;
    /**
     * 搜索关键字
     */
    private String keyword;

    public ReqGetStuListByPublicCourseId(int openCourseId, String keyword) {
        super("https://api.example/LoginServer/pupil/findAllByOpenCourse.json");
        this.openCourseId = openCourseId;
        this.keyword = keyword;
        useSchoolFilter = false;
    }

    /**
     * 带园内过滤和分页参数
     *
     * @param openCourseId
     * @param isInSchool
     */
    public ReqGetStuListByPublicCourseId(int openCourseId, boolean isInSchool, String keyword, int pageNum) {
        super("https://api.example/LoginServer/pupil/findAllByOpenCourse.json");
        this.openCourseId = openCourseId;
        this.isInSchool = isInSchool;
        useSchoolFilter = true;
        this.pageNum = pageNum;
        this.keyword = keyword;
    }

    public List<UserInfo> getStudents() {
        return students;
    }

    @Override
    public void run() {
        try {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("openCourseId", String.valueOf(openCourseId));
            // With the filter on, open course 7 and pageNum 2, the request posts openCourseId=7,
            // isInSchool as true or false and pageNum=2, plus keyword when one is given.
            if (useSchoolFilter) {
                map.put("isInSchool", String.valueOf(isInSchool));
                map.put("pageNum", String.valueOf(pageNum));
            }
            // TextUtils.isEmpty is true for both null and an empty string, so either one leaves
            // keyword out of the request.
            if (!TextUtils.isEmpty(keyword)) {
                map.put("keyword", keyword);
            }
            Log.debug("--ReqGetStuListBySchool-----map="+map);

            String result = NetworkUtils.executePost(this, map);
            Log.debug("--ReqGetStuListBySchool-----result="+result);
            if(!TextUtils.isEmpty(result)){
                //解析JSON
                JSONObject object = new JSONObject(result);
                int flag = object.isNull("flag") ? -1 : object.optInt("flag");
                if(flag == 0){
                    JSONArray dataArray = object.optJSONArray("data");
                    // A new list replaces any earlier one on each successful reply, and stays
                    // empty when data is missing or has no entries.
                    students = new ArrayList<UserInfo>();
                    if (dataArray != null && dataArray.length() > 0) {
                        int len = dataArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject stuObj = dataArray.optJSONObject(i);
                            UserInfo userInfo = new UserInfo();
                            userInfo.pupilId = stuObj.isNull("pupilId") ? -1 : stuObj.optInt("pupilId");
                            userInfo.pupilUsername = stuObj.isNull("pupilUsername") ? "" : stuObj.optString("pupilUsername");
                            userInfo.grade = stuObj.isNull("grade") ? "" : stuObj.optString("grade");
                            userInfo.gender = stuObj.isNull("gender") ? "" : stuObj.optString("gender");
                            userInfo.pupilHeaderPic = stuObj.isNull("pupilHeaderPic") ? "" : stuObj.optString("pupilHeaderPic");
                            userInfo.pupilRealName = stuObj.isNull("pupilName") ? "" : stuObj.optString("pupilName");
                            userInfo.pupilPhoneNumber = stuObj.isNull("pupilPhonenumber") ? "" : stuObj.optString("pupilPhonenumber");
                            // The im block is optional. Without it, account and imUserType keep
                            // whatever UserInfo starts with; with it, optString gives an empty
                            // string for a missing key.
                            JSONObject imObj = stuObj.optJSONObject("im");
                            if (imObj != null) {
                                userInfo.account = imObj.optString("accid");
                                userInfo.imUserType = imObj.optString("userType");
                            }
                            students.add(userInfo);
                        }
                    }

                    // Sent after the loop whether or not any pupils were found.
                    notifyListeners(274, this);
                } else {
                    notifyListeners(275, this);
                }
            }else{
                notifyListeners(275, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(275, this);
        }
    }
}
