/*
 * Runs one step of password recovery: checking a username, checking a phone number with a
 * verification code, or setting a new password. setMode picks the step before run(). run() packs
 * the fields into a JSON object sent as the single "params" form value, then notifies a code for
 * each step and outcome, or 112 when no usable reply arrives.
 */
package com.telradex.cuotiben.request;

import android.text.TextUtils;

import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.net.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通过找回密码的请求 
 */
public class ReqRetrievePassword extends Request {

	private String username;
	private String phoneNumber;
	/**
	 * Holds the verification code in mode 2 and the new password in the other modes.
	 */
	private String credential; 
	/**
	 * The default -1, and any value other than 1 or 2, selects the change-password step.
	 */
	private int mode = -1;
	
	/**
	 * Only username is set here. JSONObject.put with a null value stores no key, so phoneNumber
	 * and credential are left out in the other modes.
	 */
	public ReqRetrievePassword(String username) {
		super(ProtocolAddressManager.instance().getLoginOrRegisterAddress(ReqRetrievePassword.class.toString(), null));
		this.username = username;
	}
	
    public ReqRetrievePassword(String username, String phoneNumber, String verifyCode){
        super(ProtocolAddressManager.instance().getLoginOrRegisterAddress(ReqRetrievePassword.class.toString(), null));
        this.username = username;
        this.phoneNumber = phoneNumber;
        this.credential = verifyCode;
    }
    
    public void setMode(int mode) {
    	this.mode = mode;
    }

    @Override
    public void run() {
       try {
    	   HashMap<String, String> params = new HashMap<String, String>();

    	   JSONObject paramsJson = new JSONObject();
    	   if (mode == 1) {
    		   paramsJson.put("dataType", "checkUsername");
    		   paramsJson.put("username", username);
    	   } else if (mode == 2) {
    		   paramsJson.put("username", username);
    		   paramsJson.put("dataType", "checkPhoneNumber");
        	   paramsJson.put("phoneNumber", phoneNumber);
        	   paramsJson.put("verifyCode", credential);
    	   } else {
    		   paramsJson.put("username", username);
    		   paramsJson.put("dataType", "changePassword");
        	   paramsJson.put("phoneNumber", phoneNumber);
        	   paramsJson.put("newPassword", credential);
    	   }
    	   
    	   params.put("params", paramsJson.toString());
    	   
           String json = NetworkUtils.executePost(this, params);

           if (!TextUtils.isEmpty(json)) {
        	   JSONObject jsonObject = new JSONObject(json);
        	   // A missing or null flag is read as 1, which goes to the failure branch.
        	   int flag = jsonObject.isNull("flag") ? 1 : jsonObject.optInt("flag");

        	   // Success codes are 129, 132 and 133 for mode 1, mode 2 and any other mode; the
        	   // matching failure codes are 130, 131 and 134.
        	   if(flag == 0){
        		   if (mode == 1) {
        			   notifyListeners(129, this);          
        		   } else if (mode == 2) {
        			   notifyListeners(132, this);          
        		   } else {
        			   notifyListeners(133, this); 
        		   }
        		   
               } else {
            	   if (mode == 1) {
            		   notifyListeners(130, this);   
            	   } else if (mode == 2) {
            		   notifyListeners(131, this);   
            	   } else {
            		   notifyListeners(134, this); 
            	   }      	   
               }
           } else {
        	   // An empty reply and any exception share code 112, whatever the mode.
        	   notifyListeners(112, this);
           }
       } catch (Exception e) {
          e.printStackTrace();
          notifyListeners(112, this);
       }
   }
}
