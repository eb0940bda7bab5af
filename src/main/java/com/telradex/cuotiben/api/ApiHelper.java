/*
 * Lazily created singleton that builds the query map for the public-class list and hands it to
 * ApiClient.getPublicClasses. It returns that Observable without adding schedulers, so whoever
 * subscribes chooses the threads.
 */
package com.telradex.cuotiben.api;

import android.content.Context;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.log.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * ApiClient帮助类
 *
 */
public class ApiHelper {
    /**
     * Taken from the ApiClient singleton when the helper is constructed.
     */
    private ApiClient apiClient;

    private static ApiHelper instance = null;

    private ApiHelper() {
        apiClient = ApiClient.getInstance();
    }

    public static ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    /**
     * 获取公开课列表
     * @param context
     * @param stuId
     *          学生Id
     * @param schoolId
     *          学校Id
     * @param page
     * @param isAttended
     *          是否已加入
     * @return
     */
    public Observable<ResultListInfo<PublicClassInfo>> getPublicClassList(Context context,
                                                                          int stuId, int schoolId, int page,
                                                                          boolean isAttended) {
        Map<String, String> map = new HashMap<>();
        map.put("studentId", String.valueOf(stuId));
        // schoolId is sent only when positive; otherwise the key is left out.
        if (schoolId > 0){
            map.put("schoolId", String.valueOf(schoolId));
        }
        map.put("status", "ONLINE");
        // isJoinIn is added only when true, never as false.
        if (isAttended) {
            map.put("isJoinIn", "true");
        }
        map.put("_pageNum", String.valueOf(page));
        // Page size is fixed at 10.
        map.put("_pageSize", String.valueOf(10));
        // This value comes from a string resource, so a Context is required.
        map.put("emptyWhenNoJoinInSchool", context.getString(R.string.text_emptyWhenNoJoinInSchool));
        Log.b("getPublicClassList-----map=" + map);
        return apiClient.getPublicClasses(map);
    }

}
