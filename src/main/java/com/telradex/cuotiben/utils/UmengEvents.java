/*
 * Holds the string ids of custom analytics events, and three static wrappers that pass an id to
 * MobclickAgent.onEvent with a Context. The wrappers send either the id alone, the id with a
 * label, or the id with a map of string attributes. Callers choose a constant and pass it as the
 * key. The analytics service receives and counts the string value, not the constant name. Renaming
 * a constant therefore changes nothing in the reports, but changing its value records the event
 * under a new id, separate from the counts made so far.
 */
package com.telradex.cuotiben.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟自定义统计事件id
 */
public class UmengEvents {

	// 小学讨论组使用次数
	public static final String XIAOXUE_DISCUSSION_GROUP_COUNT="count_discussion_group_xiaoxue";
	// 中考讨论组使用次数
	public static final String ZHONGKAO_DISCUSSION_GROUP_COUNT="count_discussion_group_zhongkao";
	
	// 初二讨论组使用次数
	public static final String CHUER_DISCUSSION_GROUP_COUNT="count_discussion_group_chuer";
	
	// 初一讨论组使用次数
	public static final String CHUYI_DISCUSSION_GROUP_COUNT="count_discussion_group_chuyi";
	
	// 高考讨论组使用次数
	public static final String GAOKAO_DISCUSSION_GROUP_COUNT="count_discussion_group_gaokao";
	
	// 高二讨论组使用次数
	public static final String GAO_ER_DISCUSSION_GROUP_COUNT="count_discussion_group_gao_er";
	
	// 高一讨论组使用次数
	public static final String  GAO_YI_DISCUSSION_GROUP_COUNT="count_discussion_group_gao_yi";
	
	/**
	 * Click counters without notes of their own. Each value is the literal event id sent to the
	 * service, so keep the existing spelling of a value if its past counts should stay in the same
	 * series.
	 */
	public static final String  USE_CAMERA_CLICK_COUNT="count_use_camera_click";
	public static final String  USE_PICTURE_CLICK_COUNT="count_use_picture_click";
	public static final String  CREATE_TAG_CLICK_COUNT="count_create_tag_click";
	public static final String  CUOTI_TYPE_CLICK_COUNT="count_cuoti_type_click";
    public static final String  KNOWLEDGE_POINT_CLICK_COUNT="count_knowledge_point_click";
    public static final String  CUOTI_ANALYSIS_CLICK_COUNT="count_cuoti_analysics_click";
    public static final String  IMPORTANT_CLICK_COUNT="count_important_click";
    public static final String  SOUND_RECORDING_CLICK_COUNT="count_sound_recording_click";
    public static final String  CUOTI_SOURCE_CLICK_COUNT="count_cuoti_source_click";
    public static final String  REFLECTION_SUMMARY_CLICK_COUNT="count_reflection_summary_click";
    // promosaic 调整次数
    public static final	String  PROMOSAIC_ADJUSTMENT_CLICK_COUNT="count_promosaic_adjustment_click";
    // 打码模式下使用的画笔打马赛克次数
    public static final String  PROMOSAIC_MOSAIC_PEN_CLICK_COUNT="count_promosaic_mosaic_pen_click";
    
	/**
	 * Tap counters for the subject detail fragment, one id per control: calendars, search,
	 * self-exam, topic list, create topic, and opening a dialog.
	 */
	public static final String  SUBJECT_DETAIL_CLICK_CALENDARS_COUNT="count_subject_detail_fragment_click_calendars";
	public static final String  SUBJECT_DETAIL_CLICK_SEARCH_COUNT="count_subject_detail_fragment_click_search";
	public static final String  SUBJECT_DETAIL_CLICK_SELFEXAM_COUNT="count_subject_detail_fragment_click_selfexam";
	public static final String  SUBJECT_DETAIL_CLICK_TOPIC_LIST_COUNT="count_subject_detail_fragment_click_topic_list";
	public static final String  SUBJECT_DETAIL_CLICK_CREATE_TOPIC_COUNT="count_subject_detail_fragment_click_create_topic";
	public static final String  SUBJECT_DETAIL_CLICK_SHOW_DIALOG_COUNT="count_subject_detail_fragment_click_show_dialog";
	//主页面今日重点点击次数
	public static  final String TODAY_FOCUS_CLICK_COUNT=" today_focus_click_count";
	//主页面剪贴接口点击次数
	public static  final String MENU_CAPTURE_TOPIC_CLICK="menu_capture_topic_click";
	//主页面今日重点关闭按钮点击次数
 	public static  final String TODAY_FOCUS_CLOSE_COUNT=" today_focus_close_countnt";
 	//上传解析成功
 	public static final String MENU_UPLOAD_TOPIC_SUCCESS="menu_upload_topic_success";
 	//上传解析失败 
 	public static final String MENU_UPLOAD_TOPIC_FAILED="menu_upload_topic_failed";
 	//恢复解析 
 	public static final String MENU_RESUME_CAPTURE_TOPIC_CLICK="menu_resume_capture_topic_click";
 	//点击保存按钮
 	public static final String MENU_SAVE_TOPIC_CLICK="menu_save_topic_click";
 	//点击退出解析
 	public static final String MENU_CANCEL_CREATE_TOPIC_CLICK="menu_cancel_create_topic_click";
 	
 	//	修改考试成绩【革命号】使用过程中修改考试成绩的次数统计
 	public static final String CLICK_REVOLUTION_NUMBER_COUNT="count_click_revolution_number";
 	//放大镜点击的次数
 	public static final String CIRCLE_CAMERA_CLICK_COUNT="count_circle_camera_click";
 	//分析工具点击的次数
 	public static final String CLICK_ANALYSIS_USE_COUNT="count_click_analysis_use";
 	//低栏目题库点击的次数
 	public static final String LOW_HURDLES_CUOTI_CLICK_COUNT="count_low_hurdles_cuoti_click";
 	//	分享使用次数
 	public static final String SHARE_USE_COUNT="count_share_use";
 	//	打印题干使用次数统计
 	public static final String PRINT_TIGAN_CLICK_COUNT="count_print_tigan_click";
 	//	打印带答案的使用次数统计
 	public static final String PRINT_TIGAN_AND_ANSWER_CLICK_COUNT="count_print_tigan_and_answer_click";
 	//	自测点开始考试按钮使用次数统计
 	public static final String ZICE_TEST_START_KAOSHI_CLICK_COUNT= "count_zice_test_start_kaoshi_click";
 	//	预览点开始考试按钮使用次数统计
	public static final String PREVIEW_START_KAOSHI_CLICK_COUNT= "count_preview_start_kaoshi_click";
 	//	语文测试题使用次数
 	public static final String TOPIC_CHINESE_CLICK_COUNT= "count_topic_chinese_click";
 	//	数学测试题使用次数
 	public static final String TOPIC_MATH_CLICK_COUNT= "count_topic_math_click";
 	//	英语测试题使用次数
    public static final String TOPIC_ENGLISH_CLICK_COUNT= "count_topic_english_click";
    //	物理测试题使用次数
    public static final String TOPIC_PHYSICS_CLICK_COUNT= "count_topic_physics_click";
    //	化学测试题使用次数
    public static final String TOPIC_CHEMISTRY_CLICK_COUNT= "count_topic_chemistry_click";
    //	生物测试题使用次数
    public static final String TOPIC_BIOLOGY_CLICK_COUNT= "count_topic_blology_click";
    //	政治测试题使用次数
    public static final String TOPIC_POLITICS_CLICK_COUNT= "count_topic_politics_click";
    //	历史测试题使用次数
    public static final String TOPIC_HISTORY_CLICK_COUNT= "count_topic_history_click";
    //	地理测试题使用次数
    public static final String TOPIC_GEOGRAPHY_CLICK_COUNT= "count_topic_geography_click";
    
    /** 友盟自定义事件
     * @param context
     * @param key 用来统计的ID
     */
    public static void sendEvent(Context context,String key){
		// Passes key straight through with no check that it is one of the constants above, so any
		// string is recorded as an event id of its own.
		MobclickAgent.onEvent(context, key);
	}
    /** 友盟自定义事件，带有自定义的标签
     * @param context
     * @param key  用来统计的id
     * @param label 事件描述标签 
     */
    public static void sendEventWithLabel(Context context,String key,String label){
		// Same as sendEvent but attaches label to the occurrence. One id can then be broken down
		// by label in reports, instead of needing a separate constant for each case.
		MobclickAgent.onEvent(context, key,label);
	}
    /** 友盟自定义事件 ，可以自定义属性Map<String, String>
     * @param context
     * @param key  用来统计的id
     * @param params
     */
    public static void sendEventWithParams(Context context,String key,Map<String, String> params){
		// Attaches params as attributes of this occurrence. The map type fixes both keys and
		// values to strings, so numbers must be converted to text before they are sent.
		MobclickAgent.onEvent(context, key, params);
	}
    
    // 打印选择题库  页面统计 本页面打印服务器接口使用次数
    public static final String PRINT_BOX_USE_CLICK_COUNT= "count_print_box_use_click";
    
    // 编辑印草稿箱页面统计 草稿箱使用次数
    public static final String EDIT_DRAFT_BOX_USE_COUNT= "count_edit_draft_box_use";
    
    
}
