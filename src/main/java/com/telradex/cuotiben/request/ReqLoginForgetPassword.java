/*
 * Sets a new password with a phone verification code in one POST and, on flag 0, stores the pupil
 * from the answer as the logged-in user through ReqLoginByType.saveLoginUser. Flags are handled as
 * in that login request: a missing flag counts as failure, flag 4 has its own event, and any other
 * flag takes the server's msg.
 */
package com.telradex.cuotiben.request;

import android.content.Context;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkConnectionException;
import com.telradex.cuotiben.net.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 忘记密码: sets a new password with the phone's verification code, then logs in as that pupil.
 * Events: 115 done (getPupilId() > 0 when logged in), 329 the phone number has several accounts
 * (flag 4), 116 failed (text in msg), 163 no connection.
 */
public class ReqLoginForgetPassword extends Request {
    private Context context;
    private String phoneNumber;
    private String password;
    private String verifyCode;
    /**
     * Stays -1 until a flag-0 answer with a positive pupil id is stored; it can still be -1 or 0
     * after event 115 when the answer holds no usable pupil.
     */
    private int pupilId = -1;
    private String errorMessage = "修改密码失败";

    public ReqLoginForgetPassword(Context context, String phoneNumber, String password, String verifyCode) {
        super(ProtocolAddressManager.instance().FORGET_PASSWORD);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
    }

    public int getPupilId() {
        return pupilId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", phoneNumber);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        try {
            String result = NetworkUtils.executePost(this, params);
            Log.debug("--------ReqLoginForgetPassword result = " + result);
            // A null or unparsable result throws and ends in the generic catch with event 116.
            JSONObject json = new JSONObject(result);
            int flag = json.isNull("flag") ? 1 : json.optInt("flag");
            if (flag == 0) {
                // No second login request is made; the pupil data in the reset answer is saved
                // directly.
                pupilId = ReqLoginByType.saveLoginUser(context, json);
                notifyListeners(115, this);
            } else if (flag == 4) {
                notifyListeners(329, this);
            } else {
                errorMessage = json.isNull("msg") ? errorMessage : json.optString("msg");
                notifyListeners(116, this);
            }
        } catch (NetworkConnectionException e) {
            notifyListeners(163, this);
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(116, this);
        }
    }
}
