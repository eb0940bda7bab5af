/*
 * Binds a pupil account to the logged-in parent and, on success, replaces the locally stored user
 * with the pupil and parent records the server returns. run reads the login user from the
 * application model. It posts the parent's stored credentials together with the pupil name,
 * password and existence flag as one JSON string under the form key "params", then maps the reply
 * to a listener event code. On a zero flag, parseUserInfo turns the returned pupilInfo and
 * parentInfo objects into a fresh UserInfo, stamps it with the login user's type and saves it
 * before event 125 is sent, so listeners already see the updated user.
 */
package com.telradex.cuotiben.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqBindPupilAccount extends Request {

	private Context context;
	private String pupilUsername;
	private String pupilPassword;
	private boolean pupilExists;
	
	public ReqBindPupilAccount(Context context, String pupilUsername,
			String pupilPassword, boolean pupilExists) {
		// The endpoint is looked up by the class's toString, which is "class " followed by the
		// fully qualified name, so renaming or moving the class changes the lookup key.
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqBindPupilAccount.class.toString()));
		this.context = context;
		this.pupilUsername = pupilUsername;
		this.pupilPassword = pupilPassword;
		this.pupilExists = pupilExists;
	}

	@Override
	public void run() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			JSONObject param1 = new JSONObject();

			// The same object supplies both the parent credentials sent below and the userType
			// later passed to parseUserInfo.
			UserInfo loginUser = ClientApplication.getInstance2()
					.getApplicationModel().getLoginUser(context);
			param1.put("dataType", "bindPupilAccount");
			param1.put("parentUsername", loginUser.parentUsername);
			param1.put("parentPassword", loginUser.parentPassword);
			param1.put("userName", pupilUsername);
			param1.put("password", pupilPassword);
			// isPupilExist is sent as a JSON boolean, not as text.
			param1.put("isPupilExist", pupilExists);

			// The server receives a single form field, params, holding the whole JSON object as
			// text.
			params.put("params", param1.toString());

			String httpResult = NetworkUtils.executePost(this, params);

			// An empty or null reply ends in event 126, the same event used for flags other than 0
			// and 1 and for any exception.
			if (!TextUtils.isEmpty(httpResult)) {
				JSONObject bindResponse = new JSONObject(httpResult);

				// A missing or JSON-null flag counts as 1, so it is handled as a failure with a
				// result code rather than as success.
				int flag = bindResponse.isNull("flag") ? 1 : bindResponse
						.optInt("flag");

				if (flag == 0) {
					// 绑定成功之后，服务器会返回绑定成功的student和parent信息。因此直接解析进行保存
					JSONObject pupilInfo = bindResponse.isNull("pupilInfo") ? null
							: bindResponse.optJSONObject("pupilInfo");

					JSONObject parentInfo = bindResponse.isNull("parentInfo") ? null
							: bindResponse.optJSONObject("parentInfo");

					// parseUserInfo also writes the new user to the application model, so the save
					// is done before listeners hear of success; its return value is not needed
					// here.
					parseUserInfo(pupilInfo, parentInfo, loginUser.userType);

					notifyListeners(125, this);
				} else if(flag == 1){
					int msgCode = 1;
					// Result 1, 2, 3 and 4 map to events 126, 127, 128 and 161; a missing result
					// or any other value falls back to 126. For example {"flag":1,"result":3}
					// yields 128.
					msgCode = bindResponse.isNull("result") ? 1 : bindResponse
							.optInt("result");

					if (msgCode == 1) {
						notifyListeners(126, this);
					} else if (msgCode == 2) {
						notifyListeners(127, this);
					} else if (msgCode == 3) {
						notifyListeners(128, this);
					} else if (msgCode == 4) {
						notifyListeners(161, this);
					} else {
						notifyListeners(126, this);
					}
				} else {
					notifyListeners(126, this);
				}
			} else {
				notifyListeners(126, this);
			}
		} catch (JSONException e) {
			// Parse errors and any other exception, including a null login user, are reported as
			// 126 before the stack trace is printed.
			notifyListeners(126, this);
			e.printStackTrace();
		} catch (Exception e) {
			notifyListeners(126, this);
			e.printStackTrace();
		}
	}

	private void buildPupilPath(JSONObject pupilInfo) {
		if(pupilInfo != null) {
			int pupilId = pupilInfo.isNull("id") ? 0 : pupilInfo.optInt("id");
			String matchPath = "";
			
			if("".equals(matchPath)) {
				matchPath += pupilId;
			}else {
				matchPath += "/" + pupilId;
			}
			
			String pupilUsername = pupilInfo.isNull("pupilUsername") ? "" : pupilInfo.optString("pupilUsername");
			matchPath += "/" + pupilUsername;
			
			int coin = pupilInfo.isNull("coin") ? 0 : pupilInfo.optInt("coid");
			matchPath += "/" + coin;
			int wood = pupilInfo.isNull("wood") ? 0 : pupilInfo.optInt("wood");
			matchPath += "/" + wood;
			int stone = pupilInfo.isNull("stone") ? 0 : pupilInfo.optInt("stone");
			matchPath += "/" + stone;
			int jewel = pupilInfo.isNull("jewel") ? 0 : pupilInfo.optInt("jewel");
			matchPath += "/" + jewel;
			
			long lastCheckTime = pupilInfo.isNull("lastCheckTime") ? 0 : pupilInfo.optLong("lastCheckTime");
			matchPath += "/" + lastCheckTime;
			
			long parentCheckTime = pupilInfo.isNull("parentCheckTime") ? 0 : pupilInfo.optLong("parentCheckTime");
			matchPath += "/" + parentCheckTime;
			
			long currentTime = pupilInfo.isNull("currentTime") ? 0 : pupilInfo.optLong("currentTime");
			matchPath += "/" + currentTime;
			
			int continousDays = pupilInfo.isNull("continousDays") ? 0 : pupilInfo.optInt("continousDays");
			matchPath += "/" + continousDays;
		}
	}

	/**
	 * Builds a new UserInfo rather than editing the login user, so every field not set here keeps
	 * UserInfo's own default. Each read checks isNull first, so a key that is absent or JSON null
	 * yields "" for text, -1 for ids and 0 for times. A null pupilInfo or parentInfo gives its
	 * whole half those same empty values.
	 */
	private UserInfo parseUserInfo(JSONObject pupilInfo, JSONObject parentInfo,
			int userType) {
		UserInfo userInfo = new UserInfo();

		if (pupilInfo == null) {
			userInfo.pupilId = -1;
			userInfo.pupilUsername = "";
			Log.d("zhangsan", "3---------------------pupilUsername:"
					+ userInfo.pupilUsername);
			userInfo.pupilRealName = "";
			userInfo.pupilPhoneNumber = "";
			userInfo.pupilPassword = "";
			userInfo.pupilHeaderPic = "";
			userInfo.region = "";
			userInfo.school = "";
			userInfo.grade = "";
			userInfo.pupilClass = "";
			userInfo.pupilNickName = "";
			userInfo.pupilRegisterTime = 0;
			userInfo.signature = "";
			userInfo.gender = "";
			userInfo.qrCode = "";
			userInfo.infoComplete = "";
			userInfo.province="";
			userInfo.city="";
			userInfo.district="";
			userInfo.classCode = "";
		} else {
			userInfo.pupilId = pupilInfo.isNull("pupilId") ? -1 : pupilInfo
					.optInt("pupilId");
			userInfo.pupilUsername = pupilInfo.isNull("pupilUsername") ? ""
					: pupilInfo.optString("pupilUsername");
			Log.d("zhangsan", "2---------------------pupilUsername:"
					+ userInfo.pupilUsername);

			// Some server keys differ from the field names: pupilName fills pupilRealName,
			// pupilPhonenumber fills pupilPhoneNumber, nickName fills pupilNickName and qr_code
			// fills qrCode.
			userInfo.pupilRealName = pupilInfo.isNull("pupilName") ? ""
					: pupilInfo.optString("pupilName");
			userInfo.pupilPhoneNumber = pupilInfo.isNull("pupilPhonenumber") ? ""
					: pupilInfo.optString("pupilPhonenumber");
			userInfo.pupilPassword = pupilInfo.isNull("pupilPassword") ? ""
					: pupilInfo.optString("pupilPassword");
			userInfo.pupilHeaderPic = pupilInfo.isNull("pupilHeaderPic") ? ""
					: pupilInfo.optString("pupilHeaderPic");
			userInfo.region = pupilInfo.isNull("region") ? "" : pupilInfo
					.optString("region");
			userInfo.school = pupilInfo.isNull("school") ? "" : pupilInfo
					.optString("school");
			
			Calendar calendar;
			int month;
			String grade = pupilInfo.isNull("grade") ? "" : pupilInfo
					.optString("grade");
			// temp is the grade kept in preferences; it is only used when the server sends no
			// grade.
			String temp = BasePreference.getInstance().getGrade();//获取当前选择的是年级
			
			// Grade text that contains neither the str_gaosan nor the str_chusan resource string
			// gets a term suffix: "上" when Calendar.MONTH is 0 to 5 (January to June) and "下" for
			// 6 to 11. The resource lookups use context, so context must be non-null whenever
			// pupilInfo is present.
			if(TextUtils.isEmpty(grade)){
				// With no server grade, the stored grade gets the suffix appended without losing
				// any character; when the stored grade is empty too it is used unchanged.
				if(!TextUtils.isEmpty(temp)){
					if(!temp.contains(context.getResources().getString(R.string.str_gaosan))
							&& !temp.contains(context.getResources().getString(R.string.str_chusan))){
						calendar = Calendar.getInstance();
						month = calendar.get(Calendar.MONTH);
						calendar.get(Calendar.DAY_OF_MONTH);
						if(month < 6){
							grade = temp + "上";
						}else{
						    grade = temp + "下";
						}
					}else{
						grade = temp;
					}
				}else{
					grade = temp;
				}
			}else{
				// A server grade has its last character replaced by the suffix. A four-character
				// grade read in March keeps its first three characters and ends in "上"; read in
				// September it ends in "下". Because grade is non-empty here, the substring is
				// always valid, and a one-character grade becomes the suffix alone.
				if(!grade.contains(context.getResources().getString(R.string.str_gaosan))
						&& !grade.contains(context.getResources().getString(R.string.str_chusan))){
					grade = grade.substring(0, grade.length() - 1);//去掉最后一个字
					calendar = Calendar.getInstance();
					month = calendar.get(Calendar.MONTH);
					calendar.get(Calendar.DAY_OF_MONTH);
					if(month < 6){
						grade = grade + "上";
					}else{
						grade = grade + "下";
					}
				}
			}
			userInfo.grade = grade;
			userInfo.pupilClass = pupilInfo.isNull("pupilClass") ? ""
					: pupilInfo.optString("pupilClass");
			userInfo.pupilNickName = pupilInfo.isNull("nickName") ? ""
					: pupilInfo.optString("nickName");
			userInfo.pupilRegisterTime = pupilInfo.isNull("pupilRegisterTime") ? 0
					: pupilInfo.optLong("pupilRegisterTime");
			userInfo.signature = pupilInfo.isNull("signature") ? ""
					: pupilInfo.optString("signature");
			userInfo.gender = pupilInfo.isNull("gender") ? "" : pupilInfo
					.optString("gender");
			userInfo.qrCode = pupilInfo.isNull("qr_code") ? ""
					: pupilInfo.optString("qr_code");
			// infoComplete is read as a number and stored as its decimal text, so 1 becomes "1".
			userInfo.infoComplete = pupilInfo.isNull("infoComplete") ? ""
					: (pupilInfo.optInt("infoComplete")+"");
			userInfo.province = pupilInfo.isNull("province") ? ""
					: pupilInfo.optString("province");
			userInfo.city = pupilInfo.isNull("city") ? ""
					: pupilInfo.optString("city");
			userInfo.district = pupilInfo.isNull("district") ? ""
					: pupilInfo.optString("district");
			userInfo.classCode = pupilInfo.isNull("classCode") ? ""
					: pupilInfo.optString("classCode");
		}
		
		if(parentInfo == null) {
			userInfo.parentId = -1;
			userInfo.parentUsername = "";
			userInfo.parentPhoneNumber = "";
			userInfo.parentRealName = "";
			userInfo.parentPassword = "";
			userInfo.parentHeaderPic = "";
			userInfo.parentNickName = "";
			userInfo.parentRegisterTime = 0;
		} else {
			// parentName fills parentRealName and parentNickname fills parentNickName; the other
			// parent keys match their field names.
			userInfo.parentId = parentInfo.isNull("parentId") ? -1 : parentInfo.optInt("parentId");
			
			userInfo.parentUsername = parentInfo.isNull("parentUsername") ? "" : parentInfo.optString("parentUsername");
			
			userInfo.parentPhoneNumber = parentInfo.isNull("parentPhoneNumber") ? "" : parentInfo.optString("parentPhoneNumber");
			
			userInfo.parentRealName = parentInfo.isNull("parentName") ? "" : parentInfo.optString("parentName");
			userInfo.parentPassword = parentInfo.isNull("parentPassword") ? "" : parentInfo.optString("parentPassword");
			
			userInfo.parentHeaderPic = parentInfo.isNull("parentHeaderPic") ? "" : parentInfo.optString("parentHeaderPic");
			userInfo.parentNickName = parentInfo.isNull("parentNickname") ? "" : parentInfo.optString("parentNickname");
			userInfo.parentRegisterTime = parentInfo.isNull("parentRegisterTime") ? 0 : parentInfo.optLong("parentRegisterTime");
		}
		
		// userType comes from the caller, not the response, and loginStatus is set to 1 whatever
		// the response holds.
		userInfo.userType = userType;
		userInfo.loginStatus = 1;
		
		ClientApplication.getInstance2().getApplicationModel().updateUserInfo(context, userInfo, false);
		return userInfo;
	}

}
