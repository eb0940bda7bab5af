/*
 * Sends a UserFeedBackInfo as a nested JSON object inside the single "params" form value, with
 * dataType "sendUserFeedBack". It notifies 153 when the reply's flag is 0 and 154 otherwise. The
 * request and the raw reply are written to the Android log under the tag "tester".
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;
import android.util.Log;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserFeedBackInfo;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ReqSendUserFeedBack extends Request {

	private UserFeedBackInfo feedBack;
	
	public ReqSendUserFeedBack(UserFeedBackInfo feedBack) {
        super(ProtocolAddressManager.instance().getProtocolAddress(ReqSendUserFeedBack.class.toString())); 
        this.feedBack = feedBack;
    }
	
	@Override
    public void run() {
       try {
    	   HashMap<String, String> params = new HashMap<String, String>();

    	   JSONObject paramsJson = new JSONObject();
    	   // The feedback fields go into their own object under "userFeedBackInfo", not at the top
    	   // level of params.
    	   JSONObject feedBackJson = new JSONObject();
    	   
    	   feedBackJson.put("id", feedBack.getId());
    	   feedBackJson.put("feedbackType", feedBack.getFeedbackType());
    	   feedBackJson.put("feedbackContent", feedBack.getFeedbackContent());
    	   feedBackJson.put("userContactWay", feedBack.getUserContactWay());
    	   
    	   paramsJson.put("userFeedBackInfo", feedBackJson);
    	   paramsJson.put("dataType", "sendUserFeedBack");
    	   params.put("params", paramsJson.toString());
    	   Log.d("tester", "-------------request:" + params.toString());
    	   String json = NetworkUtils.executePost(this, params);
    	   Log.d("tester", "-------------result:" + json);
           if (!TextUtils.isEmpty(json)) {
        	   JSONObject jsonObject = new JSONObject(json);
        	   // A missing or null flag is read as 1, which reports 154.
        	   int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");
        	   if(flag == 0){
        		   notifyListeners(153, this);          
               } else {
            	   notifyListeners(154, this);    	   
               }
           } else {
        	   notifyListeners(154, this);
           }
       } catch (Exception e) {
          // A null feedBack, JSON errors and network exceptions all report 154.
          e.printStackTrace();
          notifyListeners(154, this);
       }
   }

}
