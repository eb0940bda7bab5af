/*
 * Logs a pupil in, either by password or by phone verification code, and uses the same type both
 * to pick the endpoint in the constructor and to pick the POST field names in run. run reads the
 * flag of the answer and, for flags 0, 2 and 3, stores the returned pupil through saveLoginUser
 * before it notifies, so listeners can read getPupilId at once. saveLoginUser is static and is
 * shared with the forget-password request, whose answer carries the same pupil layout.
 */
package com.telradex.cuotiben.request;

import android.content.Context;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkConnectionException;
import com.telradex.cuotiben.net.NetworkUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录: type 1 with account and password, type 2 with phone number and verification code.
 * A schoolId of -1 sends none. On flags 0, 2 and 3 the pupil in "data" is saved as the logged-in user.
 * Events: 101 ok, 117 ok but a school must be bound (flag 2), 325 a new pupil who must set a password
 * and grade (flag 3),
 * 326 the phone number has several accounts (flag 4), 102 failed (text in msg), 163 no connection.
 */
public class ReqLoginByType extends Request {
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_VERIFY_CODE = 2;

    private Context context;
    private String account;
    private String secret;
    private int schoolId;
    private int type;
    /**
     * Stays -1 until an answer carrying a pupil is saved, and is also -1 when saveLoginUser finds
     * no pupil object.
     */
    private int pupilId = -1;
    /**
     * Reported on failure unless the server's msg replaces it; the success branches leave it
     * unchanged.
     */
    private String errorMessage = "登录失败";

    public ReqLoginByType(Context context, String account, String password, int schoolId) {
        // Delegates with TYPE_PASSWORD, so in this form the two strings are always account and
        // password.
        this(context, account, password, schoolId, TYPE_PASSWORD);
    }

    public ReqLoginByType(Context context, String account, String secret, int schoolId, int type) {
        // Any type other than TYPE_VERIFY_CODE counts as a password login, both here and in the
        // parameter names in run.
        super(type == TYPE_VERIFY_CODE ? ProtocolAddressManager.instance().LOGIN_BY_VERIFY_CODE_TYPE
                : ProtocolAddressManager.instance().LOGIN_BY_PASSWORD_TYPE);
        this.context = context;
        this.account = account;
        this.secret = secret;
        this.schoolId = schoolId;
        this.type = type;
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
        if (type == TYPE_VERIFY_CODE) {
            params.put("phoneNumber", account);
            params.put("verifyCode", secret);
        } else {
            params.put("username", account);
            params.put("password", secret);
        }
        // A schoolId of -1 means no school, so the parameter is left out rather than sent as -1.
        if (schoolId != -1) {
            params.put("schoolId", String.valueOf(schoolId));
        }
        try {
            String result = NetworkUtils.executePost(this, params);
            Log.debug("--------ReqLoginByType result = " + result);
            // A null or empty result cannot be parsed, so it ends in the generic catch with event
            // 102.
            JSONObject json = new JSONObject(result);
            // A missing flag is read as 1 so that it falls into the failure branch, because optInt
            // alone would return 0 and look like success.
            int flag = json.isNull("flag") ? 1 : json.optInt("flag");
            if (flag == 0 || flag == 2) {
                // Flags 0 and 2 both save the pupil and differ only in the event, with 117 telling
                // the caller that a school still has to be bound.
                pupilId = saveLoginUser(context, json);
                notifyListeners(flag == 0 ? 101 : 117, this);
            } else if (flag == 3) {
                pupilId = saveLoginUser(context, json);
                notifyListeners(325, this);
            } else if (flag == 4) {
                // Flag 4 saves nothing, so pupilId stays -1.
                notifyListeners(326, this);
            } else {
                errorMessage = json.isNull("msg") ? errorMessage : json.optString("msg");
                notifyListeners(102, this);
            }
        } catch (NetworkConnectionException e) {
            notifyListeners(163, this);
        } catch (Exception e) {
            e.printStackTrace();
            notifyListeners(102, this);
        }
    }

    /** Saves the pupil of a login answer ("data", else "pupilInfo") as the logged-in user; returns its id. */
    static int saveLoginUser(Context context, JSONObject json) {
        // Two answer layouts are accepted: the pupil under data, else under pupilInfo. With
        // neither, nothing is saved and -1 is returned.
        JSONObject p = json.optJSONObject("data");
        if (p == null) {
            p = json.optJSONObject("pupilInfo");
        }
        if (p == null) {
            return -1;
        }
        UserInfo user = new UserInfo();
        // pupilId is used first, with id as the fallback and -1 when both are absent, so {"id":12}
        // gives 12.
        user.pupilId = p.optInt("pupilId", p.optInt("id", -1));
        user.pupilUsername = p.optString("pupilUsername");
        user.pupilRealName = p.optString("pupilName");
        user.pupilPhoneNumber = p.optString("pupilPhonenumber");
        user.pupilPassword = p.optString("pupilPassword");
        user.pupilHeaderPic = p.optString("pupilHeaderPic");
        user.region = p.optString("region");
        user.school = p.optString("school");
        user.grade = p.optString("grade");
        user.pupilClass = p.optString("pupilClass");
        user.pupilNickName = p.optString("nickName");
        user.pupilRegisterTime = p.optLong("pupilRegisterTime");
        user.signature = p.optString("signature");
        user.gender = p.optString("gender");
        user.qrCode = p.optString("qr_code");
        user.infoComplete = p.optString("infoComplete");
        user.province = p.optString("province");
        user.city = p.optString("city");
        user.district = p.optString("district");
        user.classCode = p.optString("classCode");
        // Every user saved here is stored as a student, whatever the answer holds.
        user.userType = UserInfo.USER_TYPE_STUDENT;
        // Only a positive id is persisted, but the id is returned either way, so a caller can get
        // 0 or -1 without any stored user.
        if (user.pupilId > 0) {
            ClientApplication.getInstance2().getApplicationModel().saveLoginUser(context, user);
        }
        return user.pupilId;
    }
}
