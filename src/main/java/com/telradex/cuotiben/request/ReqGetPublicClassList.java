/*
 * Fetches one page of online public classes for a student, optionally restricted to classes the
 * student has joined, and then narrows the result by a school-name filter taken from resources.
 * Callers may call setSelectFirst(true) before running, so that the first class left after
 * filtering is stored in firstClass. Listeners receive 216 after a zero flag and 217 otherwise.
 * classList and firstClass are meant to be read after 216.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取公开课列表
 */
public class ReqGetPublicClassList extends Request {
    private boolean isJoinIn;
    /**
     * Starts as an empty list, so getClassList is non-null before any reply; parsing replaces this
     * list rather than adding to it.
     */
    private List<PublicClassInfo> classList = new ArrayList<PublicClassInfo>();
    private int studentId;
    private Context context;
    // 分页相关
    private int pageNum;
    /**
     * Must be set before run, because parseClassList reads it only when the reply arrives.
     */
    private boolean selectFirst; // 选择列表中的第一项

    public ReqGetPublicClassList(Context context, int studentId, boolean isJoinIn,
                                 int pageNum) {
        /**
         * 查询班级列表
         */
        super("https://51study.51cth.com/LoginServer/openCourse/findAllByStudent.json");
        this.context = context;
        this.isJoinIn = isJoinIn;
        this.studentId = studentId;
        this.pageNum = pageNum;
    }

    /**
     * A non-null context is needed at run time to read two string resources.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public List<PublicClassInfo> getClassList() {
        return classList;
    }

    public void setSelectFirst(boolean selectFirst) {
        this.selectFirst = selectFirst;
    }

    public PublicClassInfo getFirstClass() {
        return firstClass;
    }

    private PublicClassInfo firstClass;

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("studentId", String.valueOf(studentId));
            map.put("status", "ONLINE");
            // isJoinIn is sent only when true, as the text "true"; false omits the key.
            if(isJoinIn) {
                map.put("isJoinIn", String.valueOf(isJoinIn));
            }
            map.put("_pageNum", String.valueOf(pageNum));
            // The page size is fixed at 10 per request.
            map.put("_pageSize", String.valueOf(10));
            // The emptyWhenNoJoinInSchool value comes from a string resource rather than from the
            // code.
            map.put("emptyWhenNoJoinInSchool", context.getString(R.string.text_emptyWhenNoJoinInSchool));
            Log.debug("--ReqGetPublicClassList----------map:" + map);
            String result = NetworkUtils.executePost(this, map);
            Log.debug("--ReqGetPublicClassList----------result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or null flag becomes 1, so only an explicit 0 leads to parsing.
                int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
                if (flag == 0) {
                    // parseClassList catches its own errors, so a bad data array still yields 216,
                    // with whatever list existed before the failure.
                    parseClassList(jsonObject);
                    notifyListeners(216, this);
                } else {
                    notifyListeners(217, this);
                }
            } else {
                notifyListeners(217, this);
            }
        } catch (Exception e) {
            notifyListeners(217, this);
            e.printStackTrace();
        }
    }

    private void parseClassList(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("data")) {
                JSONArray jarrData = jsonObject.getJSONArray("data");
                classList = JSON.parseArray(jarrData.toString(),
                        PublicClassInfo.class);
                // An empty filter resource turns filtering off. Otherwise only classes whose
                // schoolName contains the filter text are kept. For example, the filter "X" keeps
                // "X Middle" and drops any entry with a null schoolName.
                String filterSchoolName = context.getString(R.string.public_class_list_filter_school_name);
                Log.debug("--ReqGetPublicClassList----------filterSchoolName:" + filterSchoolName);
                if (!TextUtils.isEmpty(filterSchoolName)) {
                    List<PublicClassInfo> list = new ArrayList<PublicClassInfo>();
                    for (PublicClassInfo info : classList) {
                        if(info.schoolName != null && info.schoolName.contains(filterSchoolName)) {
                            list.add(info);
                        }
                    }
                    classList = list;
                }
                if(classList != null){
                    for (PublicClassInfo info : classList) {
                        Log.debug("--ReqGetPublicClassList---name:" + info.name + ",canBeShared=" + info.canBeShared);
                    }
                }
                // firstClass is set only when selectFirst is true and at least one class survives
                // the filter; otherwise it keeps its earlier value.
                if (selectFirst && classList != null && classList.size() > 0) {
                    firstClass = classList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
