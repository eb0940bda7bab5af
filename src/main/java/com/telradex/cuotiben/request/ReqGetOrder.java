/*
 * Fetches one page of a pupil's orders, optionally narrowed by an order status, and reports the
 * outcome to registered listeners. The caller creates the request and runs it. After notification
 * 276 it reads getOrderList. After 277 it reads getErrorMessage, which holds the server's msg when
 * the reply had one and the constructor default otherwise.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单
 */
public class ReqGetOrder extends Request {
    private int pupilId;
    private String orderStatus;// 订单状态
    private String errorMessage;
    private List<OrderInfo> orderList;
    private int pageNum;// 页码
    /**
     * Fixed at 5 and sent with every page request, so callers choose only pageNum.
     */
    private static final int pageSize = 5; // 页面大小

    public ReqGetOrder(int pupilId, String orderStatus,int pageNum) {
        super(ProtocolAddressManager.GET_ORDER);
        this.pupilId = pupilId;
        this.orderStatus = orderStatus;
        this.pageNum = pageNum;
        errorMessage = "获取订单失败";
    }

    public List<OrderInfo> getOrderList() {
        return orderList;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject joData;
        int flag;
        JSONArray jaData;
        String result;
        try {
            map.put("pupilId", String.valueOf(pupilId));
            // The status filter is sent only when non-empty, so a null or "" status leaves the key
            // out of the request entirely.
            if (!TextUtils.isEmpty(orderStatus)){
                map.put("orderStatus", orderStatus);
            }
            map.put("_pageNum", String.valueOf(pageNum));
            map.put("_pageSize",String.valueOf(pageSize));
            Log.debug("----ReqGetOrder-----map=" + map);
            result = NetworkUtils.executePost(this, map);
            Log.debug("----ReqGetOrder-----result=" + result);
            if (!TextUtils.isEmpty(result)){
                joData = new JSONObject(result);
                // A missing or null flag counts as 1, so only an explicit 0 reaches the success
                // branch.
                flag = joData.isNull("flag") ? 1 : joData.optInt("flag");
                if (flag == 0){
                    // getJSONArray throws when data is absent or is not an array; the catch below
                    // turns that into notification 277.
                    jaData = joData.getJSONArray("data");
                    // An empty array leaves orderList as it was, which is null on a fresh request,
                    // so listeners can receive 276 with a null list.
                    if (jaData != null && jaData.length() > 0){
                        orderList = JSON.parseArray(jaData.toString(),OrderInfo.class);
                    }
                    notifyListeners(276, this);
                }else{
                    // The default message is kept unless the reply has a non-null msg.
                    errorMessage = joData.isNull("msg") ? errorMessage : joData.optString("msg");
                    notifyListeners(277, this);
                }
            }else{
                notifyListeners(277, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(277, this);
        }
    }
}
