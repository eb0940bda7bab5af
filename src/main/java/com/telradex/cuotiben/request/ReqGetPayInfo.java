/*
 * Requests payment parameters for a fee class, optionally tied to an existing order, and turns the
 * reply's data object into either an Alipay or a WeChat holder, depending on the payment method.
 * Callers set the user details with setUserInfo, and optionally setIdentityCard, before running,
 * because run reads those fields when it builds the post. On success listeners receive 280 and
 * read the getter that matches the method. On any failure they receive 281 and read
 * getErrorMessage.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Alipay;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.WeChat;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取支付信息
 */
public class ReqGetPayInfo extends Request {
    /**
     * -1 means there is no existing order; only positive ids are sent to the server.
     */
    private int orderId = -1;
    private String username;
    private String userPhone;
    private String verifyCode;
    private int feeClassId;
    private String paymentMethod;
    private String errorMessage;
    private String identityCard;
    private int userId;// 用户ID
    private Alipay alipayInfo;
    private WeChat weChatInfo;
    private Context context;

    public ReqGetPayInfo(Context context, int feeClassId, int orderId, int userId, String paymentMethod) {
        super(ProtocolAddressManager.GET_ORDER_INFO);
        this.context = context;
        this.feeClassId = feeClassId;
        this.orderId = orderId;
        this.userId = userId;
        this.paymentMethod = paymentMethod;
        errorMessage = "生成订单失败";
    }

    /**
     * Must be called before run; otherwise all three keys go into the post map with null values.
     */
    public void setUserInfo(String username, String userPhone, String verifyCode) {
        this.username = username;
        this.userPhone = userPhone;
        this.verifyCode = verifyCode;
    }

    /**
     * The identity card is optional; run sends it only when it is non-empty.
     */
    public void setIdentityCard(String mIdentityCard) {
        {
            this.identityCard = mIdentityCard;
        }
    }

    public Alipay getAlipayInfo() {
        return alipayInfo;
    }

    public WeChat getWeChatInfo() {
        return weChatInfo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("username", username);
            map.put("userPhone", userPhone);
            map.put("verifyCode", verifyCode);
            if (!TextUtils.isEmpty(identityCard)) {
                map.put("identityCard", identityCard);
            }
            // An orderId of 0 or below, including the default -1, leaves the key out. For example,
            // orderId 57 sends "57", while -1 sends nothing.
            if(orderId > 0){
                map.put("orderId", String.valueOf(orderId));
            }
            map.put("feeClassId", String.valueOf(feeClassId));
            map.put("paymentMethod", paymentMethod);
            map.put("userId",String.valueOf(userId));
            map.put("deviceType", "Android");
            map.put("userType","student");
            // appName comes from a string resource. It is added only for the weixin method, and
            // only when the resource is non-empty.
            String shareFlag = context.getString(R.string.share_download_flag);
            if ("weixin".equals(paymentMethod) && !TextUtils.isEmpty(shareFlag)) {
                map.put("appName",shareFlag);
            }
            Log.d("info", "----------ReqGetPayInfo--------map.toString = " + map.toString());
            String result = NetworkUtils.executePost(this, map);
            Log.d("info", "-----------ReqGetPayInfo-------result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // A missing or null flag is treated as 1, so only an explicit 0 counts as success.
                int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
                if (flag == 0) {
                    // getJSONObject throws if data is absent or is not an object; the catch then
                    // reports 281.
                    JSONObject jsonObjectInfo = jsonObject.getJSONObject("data");
                    // Any method other than exactly "alipay" is parsed as WeChat, so only one of
                    // the two getters returns a non-null holder after a successful run.
                    if ("alipay".equals(paymentMethod)) {
                        parseAlipay(jsonObjectInfo);
                    } else {
                        parseWeChat(jsonObjectInfo);
                    }
                    notifyListeners(280, this);
                } else {
                    // The constructor's default message survives unless the reply carries a
                    // non-null msg.
                    errorMessage = jsonObject.isNull("msg") ? errorMessage : jsonObject.optString("msg");
                    notifyListeners(281, this);
                }
            } else {
                notifyListeners(281, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(281, this);
        }
    }

    /**
     * Copies the fields one for one from their snake_case keys. optString yields "" for an absent
     * key, so a missing field becomes an empty string, not null.
     */
    private void parseAlipay(JSONObject jsonObjectInfo) {
        alipayInfo = new Alipay();
        alipayInfo.appId = jsonObjectInfo.optString("app_id");
        alipayInfo.method = jsonObjectInfo.optString("method");
        alipayInfo.charset = jsonObjectInfo.optString("charset");
        alipayInfo.format = jsonObjectInfo.optString("format");
        alipayInfo.notifyUrl = jsonObjectInfo.optString("notify_url");
        alipayInfo.signType = jsonObjectInfo.optString("sign_type");
        alipayInfo.sign = jsonObjectInfo.optString("sign");
        alipayInfo.timestamp = jsonObjectInfo.optString("timestamp");
        alipayInfo.version = jsonObjectInfo.optString("version");
        alipayInfo.bizContent = jsonObjectInfo.optString("biz_content");
    }

    /**
     * Follows the same pattern for the all-lowercase keys. The "package" key is stored in
     * packageValue, and "timestamp" is stored in timeStamp.
     */
    private void parseWeChat(JSONObject jsonObjectInfo) {
        weChatInfo = new WeChat();
        weChatInfo.appId = jsonObjectInfo.optString("appid");
        weChatInfo.partnerId = jsonObjectInfo.optString("partnerid");
        weChatInfo.prepayId = jsonObjectInfo.optString("prepayid");
        weChatInfo.packageValue = jsonObjectInfo.optString("package");
        weChatInfo.nonceStr = jsonObjectInfo.optString("noncestr");
        weChatInfo.timeStamp = jsonObjectInfo.optString("timestamp");
        weChatInfo.sign = jsonObjectInfo.optString("sign");
    }
}
