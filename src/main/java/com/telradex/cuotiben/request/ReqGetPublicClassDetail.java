/*
 * Posts a class id and, when the reply's flag is 0, maps its data object onto a PublicClassInfo
 * that callers read through getClassInfo. Listeners get 218 after a zero flag. They get 219 for an
 * empty reply, a non-zero or missing flag, or an exception while posting or parsing the outer
 * JSON.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqGetPublicClassDetail extends Request {
    private int classId;
    private PublicClassInfo classInfo;

    public ReqGetPublicClassDetail(int classId) {
        /**
         * 查询班级详情
         */
        super("https://51study.51cth.com/LoginServer/class/openCourse.json");
        this.classId = classId;
    }

    public PublicClassInfo getClassInfo() {
        return classInfo;
    }

    @Override
    public void run() {
        super.run();
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("classId", String.valueOf(classId));
            Log.debug("--ReqGetPublicClassDetail----------map=" + map);
            String result = NetworkUtils.executePost(this, map);
            Log.debug("--ReqGetPublicClassDetail----------result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // An absent or null flag becomes 1, which takes the failure branch.
                int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
                if (flag == 0) {
                    // checkData catches its own errors, so a malformed data object still ends in
                    // 218, with classInfo left at its previous value.
                    checkData(jsonObject);
                    notifyListeners(218, this);
                } else {
                    notifyListeners(219, this);
                }
            } else {
                notifyListeners(219, this);
            }
        } catch (Exception e) {
            notifyListeners(219, this);
            e.printStackTrace();
        }
    }

    private void checkData(JSONObject jsonObject) {
        try {
            // A null or missing data field leaves classInfo unchanged, which is null on the first
            // run.
            if (!jsonObject.isNull("data")) {
                classInfo = JSON.parseObject(jsonObject.getJSONObject("data").toString(),
                        PublicClassInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
