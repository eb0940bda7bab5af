/*
 * Wraps one app-private SharedPreferences file as a process-wide singleton of typed getters and
 * setters, named after the package with a _preferences suffix. It stores login state, the chosen
 * grade and subjects, IM credentials, notification settings, payment mode and one-off tip flags.
 * initialize must be called once with a Context before getInstance returns anything but null.
 * Every setter writes through apply(), so the next getter sees the new value at once while the
 * disk write happens in the background. Subject lists are stored as one delimited string and
 * parsed on each read, and the status bar notification config is stored as a JSON string.
 */
package com.telradex.cuotiben.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BasePreference {
	
	/**
	 * Backing store used by every accessor; assigned once in the private constructor.
	 */
	private SharedPreferences mPrefs;
	
	 /**
     * Static singleton instance holding the single {@link SharedPreferences} for this application.
     */
    private static BasePreference sInstance;
	
	/**
	 * Creates the instance only on the first call; later calls keep the first instance, even when
	 * given a different Context.
	 */
	public static void initialize(Context context){
		 if(sInstance == null) {
			 sInstance = new BasePreference(context);
	    }
	}
	/**
	 * Returns null until initialize has run, so any caller that runs earlier fails on its first
	 * accessor.
	 */
	public static BasePreference getInstance() {
		return sInstance;
	}
    private BasePreference(Context context) {
         // The file is the package name plus _preferences with MODE_PRIVATE, which is the same
         // file the framework's default shared preferences use, so values written through either
         // path are visible to both.
         mPrefs = context.getSharedPreferences(context.getPackageName() + "_preferences",Context.MODE_PRIVATE);
    }
   
    public void clear() {
    	// Removes every key, including the IM token and account and any device-token entries, so
    	// each getter falls back to its default; for example getIsFirstLogin returns true again.
    	mPrefs.edit().clear().apply();
    }

    /**
     * 是否首次登录
     * @param isFirstLogin
     */
    public void setIsFirstLogin(boolean isFirstLogin){
    	mPrefs.edit().putBoolean("is_first_login", isFirstLogin).apply();
    }
    
    public boolean getIsFirstLogin(){
    	// Defaults to true, so a fresh install or a cleared store counts as a first login until
    	// setIsFirstLogin(false) is stored.
    	return mPrefs.getBoolean("is_first_login", true);
    }
    
    /**
     * 获得用户选择的年级
     * @return 返回年级
     */
    public String getGrade(){
    	// Returns an empty string, never null, when no grade was stored.
    	return mPrefs.getString("grade_picked", "");
    }
    /**
     * 设置用户选择的年级
     * @param grade
     */
    public void setGrade(String grade){
    	mPrefs.edit().putString("grade_picked", grade).apply();
    }
    /**
     * 设置授课科目
     * @param subjects
     */
    public void setSubjectsInfos(String subjects){
    	// Expects entries of the form type/name joined by commas, which is the format
    	// getSubjectsInfos and getTempSubjectsInfos parse.
    	mPrefs.edit().putString("subject_infos", subjects).apply();
    }
    /**
     * 获取授课科目
     * @return 
     */
    public List<SubjectInfo> getSubjectsInfos(){
    	List<SubjectInfo> list = new ArrayList<SubjectInfo>();
    	// An unset value yields an empty list rather than null, unlike getTempSubjectsInfos.
    	String s = mPrefs.getString("subject_infos", "");
    	if(!TextUtils.isEmpty(s)){
    		if(s.contains(",")){
        		// Example: "1/Math,2/English" gives two entries, type 1 with name Math and type 2
        		// with name English. A piece without a slash is skipped, and when a piece has more
        		// than two slash parts only the first two are used.
        		for(String str:s.split(",")){
        			SubjectInfo info = new SubjectInfo();
        			String[] ss = str.split("/");
        			if(null == ss || ss.length < 2){
        				continue;
        			}
        			info.subjectType = ss[0];
        			info.subjectName = ss[1];
        			list.add(info);
        		}
        	}else{
        		SubjectInfo info = new SubjectInfo();
        		String[] ss = s.split("/");
        		if(ss.length >= 2){
        		info.subjectType = ss[0];
    			info.subjectName = ss[1];
    			list.add(info);
        		}
        	}
        }
    	return list;
    }
    /**
     * 临时保存的授课科目
     * @param subjects
     */
    public void setTempSubjectsInfos(String subjects){
    	mPrefs.edit().putString("temp_subject_infos", subjects).apply();
    }
    
    public List<SubjectInfo> getTempSubjectsInfos(){
    	List<SubjectInfo> list = new ArrayList<SubjectInfo>();
    	String s = mPrefs.getString("temp_subject_infos", "");
    	// Returns null, not an empty list, when nothing is stored, so callers must null-check; a
    	// stored value with no valid entry still yields an empty list.
    	if(TextUtils.isEmpty(s)){
    		list = null;
    	}else{
    		if(s.contains(",")){
            		for(String str:s.split(",")){
            			SubjectInfo info = new SubjectInfo();
            			String[] ss = str.split("/");
            			if(ss.length < 2){
            				continue;
            			}
            			info.subjectType = ss[0];
            			info.subjectName = ss[1];
            			list.add(info);
            		}
            	}else{
            		SubjectInfo info = new SubjectInfo();
            		String[] ss = s.split("/");
            		if(ss.length >= 2){
            		info.subjectType = ss[0];
        			info.subjectName = ss[1];
        			list.add(info);
            		}
            	}
    	}
    	return list;
    }
    
    public void setUerDevieceToken(String token,String salt){
    	// The token string itself is the key and salt is the value, so these entries share one
    	// namespace with the fixed keys in this class; a token equal to one of those keys would
    	// overwrite it.
    	mPrefs.edit().putString(token,salt).apply();
    }
    
    public String getUserDeviceToken(String token){
    	// Returns null when no salt was stored for this token.
    	return mPrefs.getString(token,null);
    }
    
    public void setIsTipUpdateGrade(boolean isTipUpdateGrade){
    	mPrefs.edit().putBoolean("tip_is_update_grade", isTipUpdateGrade).apply();
	}
	
	public boolean getIsTipUpdateGrade(){
		return mPrefs.getBoolean("tip_is_update_grade", false);
	}
    
    /**
     * 保存IM token
     * @param token
     */
    public void setImToken(String token){
        mPrefs.edit().putString("imToken", token).apply();
    }
    /**
     * 获取IM token
     * @return
     */
    public String getImToken(){
    	return mPrefs.getString("imToken", null);
    }
    /**
     * 保存IM账号名
     * @param imAccount
     */
    public void setImAccount(String imAccount){
        mPrefs.edit().putString("imAccount", imAccount).apply();
    }
    /**
     * 获取IM账号名
     * @return
     */
    public String getImAccount(){
    	return mPrefs.getString("imAccount", null);
    }

    public void setEarPhoneModeEnable(boolean value) {
		mPrefs.edit().putBoolean("KEY_EARPHONE_MODE", value).apply();
    }

    public boolean isEarPhoneModeEnable() {
    	// Earphone mode counts as enabled until it is explicitly turned off.
    	return mPrefs.getBoolean("KEY_EARPHONE_MODE", true);
    }
    
    /**
	 * 存储设置项 bool 值 提醒是否开启
	 * 
	 * @param flag
	 */
	public void setNotificationToggle(boolean flag) {
		saveBoolean("sb_notify_toggle", flag);
	}

	/**
	 * 获取通知开关
	 * 
	 * @return
	 */
	public boolean getNotificationToggle() {
		// Notifications count as on by default.
		return getBoolean("sb_notify_toggle", true);
	}

	private void saveBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	private boolean getBoolean(String key, boolean defValue) {
		return mPrefs.getBoolean(key, defValue);
	}

    /*
     * status bar notification 设置
     */
    public void setStatusConfig(StatusBarNotificationConfig config) {
        // The setter and getter use the same key literal, so renaming it in only one place would
        // make saved configs unreadable.
        saveStatusBarNotificationConfig("KEY_STATUS_BAR_NOTIFICATION_CONFIG", config);
    }

    public StatusBarNotificationConfig getStatusConfig() {
        // Returns null until a config has been saved at least once.
        return getConfig("KEY_STATUS_BAR_NOTIFICATION_CONFIG");
    }

    private StatusBarNotificationConfig getConfig(String key) {
    	StatusBarNotificationConfig config = new StatusBarNotificationConfig();
    	// The empty default doubles as the not-saved marker checked below.
    	String json = mPrefs.getString(key, "");// 初始为空
        try {
        	if (TextUtils.isEmpty(json)) {
	            return null;
	        } else {
	        	JSONObject jsonObj = new JSONObject(json);
	        	// Each opt call falls back to the given default when a key is missing; keys whose
	        	// value was null on save are absent from the JSON, so text fields such as
	        	// downTimeBegin read back as null.
	        	config.downTimeBegin = jsonObj.optString("downTimeBegin", null);
	        	config.downTimeEnd = jsonObj.optString("downTimeEnd", null);
	        	config.downTimeToggle = jsonObj.optBoolean("downTimeToggle", false);
	        	config.ring = jsonObj.optBoolean("ring", false);
	        	config.vibrate = jsonObj.optBoolean("vibrate", true);
	        	config.notificationSmallIconId = jsonObj.optInt("notificationSmallIconId", 0);
	        	config.notificationSound = jsonObj.optString("notificationSound", null);
	        	config.hideContent = jsonObj.optBoolean("hideContent", false);
	        	// These three keys are lowercase and must match the names written in
	        	// saveStatusBarNotificationConfig exactly, or the LED values read back as -1.
	        	config.ledARGB = jsonObj.optInt("ledargb", -1);
	        	config.ledOnMs = jsonObj.optInt("ledonms", -1);
	        	config.ledOffMs = jsonObj.optInt("ledoffms", -1);
	        	config.titleOnlyShowAppName = jsonObj.optBoolean("titleOnlyShowAppName", false);
	        	
	            return config;
	        }
		} catch (Exception e) {
			e.printStackTrace();
		} 
        // Reached only when the stored text is not valid JSON. The JSONObject constructor throws
        // before any field is assigned, so a freshly constructed config is returned instead of
        // null.
        return config;
    }

    private void saveStatusBarNotificationConfig(String key, StatusBarNotificationConfig config) {
        SharedPreferences.Editor editor = mPrefs.edit();
        JSONObject jsonObj = new JSONObject();
        
        try {
        	// Putting a null value drops the key rather than storing it, and getConfig then reads
        	// it back as null through optString.
        	jsonObj.put("downTimeBegin", config.downTimeBegin);
        	jsonObj.put("downTimeEnd", config.downTimeEnd);
        	jsonObj.put("downTimeToggle", config.downTimeToggle);
        	jsonObj.put("ring", config.ring);
        	jsonObj.put("vibrate", config.vibrate);
        	jsonObj.put("notificationSmallIconId", config.notificationSmallIconId);
        	jsonObj.put("notificationSound", config.notificationSound);
        	jsonObj.put("hideContent", config.hideContent);
        	jsonObj.put("ledargb", config.ledARGB);
        	jsonObj.put("ledonms", config.ledOnMs);
        	jsonObj.put("ledoffms", config.ledOffMs);
        	jsonObj.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Written even if a put above failed, in which case the JSON holds only the fields put
        // before the failure.
        editor.putString(key, jsonObj.toString());
        editor.apply();
    }

    /**
     * 第一次输入题目后的弹框
     */
	public void setCreateTopicGifTips(boolean isShow) {
		mPrefs.edit().putBoolean("key_is_show_create_first_image_gif_tip", isShow).apply();
	}
	
	/**
	 * 是否显示第一次输入题目后的弹框,默认显示
	 * @return
	 */
	public boolean getTopicGifTips() {
		// The gif tip shows by default until setCreateTopicGifTips(false) is stored.
		return mPrefs.getBoolean("key_is_show_create_first_image_gif_tip", true);
	}

	/**
	 * 存储 支付方式
	 * @param payMode
	 */
	public void savePayMode(String payMode){
		mPrefs.edit().putString("key_pay_mode", payMode).apply();
	}
	
	/**
	 * 取得支付方式,默认是支付宝
	 * @return
	 */
	public String getPayMode() {
		// Falls back to alipay when no pay mode has been saved.
		return mPrefs.getString("key_pay_mode", "alipay");
	}
	
	/**
	 * 是否显示打印分享提示
	 */
	public void setIsShowPrintShareTip(boolean isShow){
		mPrefs.edit().putBoolean("is_show_print_share_tip", isShow).apply();
	}
	
	public boolean getPrintShareTipStatus(){
		return mPrefs.getBoolean("is_show_print_share_tip", true);
	}
	/**
	 * 设置充值 Subject
	 */
	public void setRechargeSubject(String rechargeSubject){
		mPrefs.edit().putString("is_set_recharge_subject", rechargeSubject).apply();
	}
	
	public String getRechargeSubject(){
		// Returns null until a recharge subject has been set.
		return mPrefs.getString("is_set_recharge_subject", null);
	}
	
	public int getHomePageSchoolId(){
		// Zero means no school id has been stored.
		return mPrefs.getInt("home_page_school_id", 0);
	}
	
	public void setHomePageSchoolId(int mSchoolId){
		mPrefs.edit().putInt("home_page_school_id", mSchoolId).apply();
	}
	
	public void setIsShowTopicNotSynTip(boolean isShow) {
		mPrefs.edit().putBoolean("topic_not_syn_tip", isShow).apply();
	}
	
    public boolean getIsShowTopicNotSynTip() {
        return mPrefs.getBoolean("topic_not_syn_tip", true);
    }
    
    public void setAdvertiseData(Set<String> str) {
    	mPrefs.edit().putStringSet("save_advertise_data", str).apply();
	}    
    
    public Set<String> getAdvertiseData() {
    	// Returns null when nothing was saved. The returned set must not be modified in place,
    	// because the framework may hand back its own cached instance; pass a new set to
    	// setAdvertiseData instead.
    	return mPrefs.getStringSet("save_advertise_data",null);
	}
    
    public long getTopicNoDateTipTime() {
    	// Zero means no time has been stored yet.
    	return mPrefs.getLong("topic_no_date_tips", 0);
    }
    
    public void setTopicNoDateTipTime(long time) {
    	mPrefs.edit().putLong("topic_no_date_tips", time).apply();
    }
    
    public void setIsShowStartLearnTip(boolean isShow) {
    	mPrefs.edit().putBoolean("is_show_start_learn_tip", isShow).apply();
	}
    
    public boolean getIsShowStartLearnTip() {
    	return mPrefs.getBoolean("is_show_start_learn_tip", true);
    }
    
    public void setIsShowLearnReport(boolean isShow) {
    	mPrefs.edit().putBoolean("IsShowLearnReport", isShow).apply();
	}
    
    public boolean getIsShowLearnReport() {
    	return mPrefs.getBoolean("IsShowLearnReport", false);
    }
    
    public void setShowMostTopiTimec(long time) {
    	// The stored key is the literal "setShowMostTopiTimec", and getShowMostTopicTime reads the
    	// same string, so the two must change together.
    	mPrefs.edit().putLong("setShowMostTopiTimec", time).apply();
	}
    
    public long getShowMostTopicTime() {
    	return mPrefs.getLong("setShowMostTopiTimec", 0);
    }
    public boolean getShowTodayFocus() {
    	// The key literal "getShowTodayFocus" is shared with setShowTodayFocus; the value defaults
    	// to true.
    	return mPrefs.getBoolean("getShowTodayFocus", true);
    }
    public void setShowTodayFocus(boolean isShow) {
    	mPrefs.edit().putBoolean("getShowTodayFocus", isShow).apply();
	}
    
}
