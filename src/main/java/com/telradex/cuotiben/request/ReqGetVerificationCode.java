/*
 * Asks the server to issue a verification code for a phone number. It posts the data type, the
 * number, verifyCodeMode and the app name as a JSON string under "params". A flag of "0" stores
 * the reply's "result" as verifyCode and signals 120, and any other flag signals 121; an empty
 * reply or any exception signals 122.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReqGetVerificationCode extends Request {
    private static final String TAG = "info";

    private String verifyCode;
    private Context context;
    String phoneNumber;
    private String verifyCodeMode = null;

    public ReqGetVerificationCode(Context context, String phoneNumber) {
        super(ProtocolAddressManager.instance().getLoginOrRegisterAddress(ReqGetVerificationCode.class.toString(), ""));
        this.context = context;
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject obj = new JSONObject();
            obj.put("dataType", "getVerifyCode");
            obj.put("phoneNumber", phoneNumber);
            obj.put("verifyCodeMode", verifyCodeMode);
            obj.put("appName", context.getString(R.string.app_name));
            map.put("params", obj.toString());
            Log.d(TAG, "-------ReqGetVerificationCode map:" + map);
            String result = NetworkUtils.executePost(this, map);
            Log.d(TAG, "-------ReqGetVerificationCode result:" + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject object = new JSONObject(result);
                // getString throws when "flag" or "result" is absent, and the catch then reports
                // 122 instead of 121.
                String flag = object.getString("flag");
                if (flag.equals("0")) {
                    // Set only on success; otherwise it keeps whatever value it held before,
                    // including one set through setVerifyCode.
                    verifyCode = object.getString("result");
                    notifyListeners(120, this);
                } else {
                    notifyListeners(121, this);
                }
            } else {
                notifyListeners(122, this);
            }
        } catch (Exception e) {
            notifyListeners(122, this);
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
