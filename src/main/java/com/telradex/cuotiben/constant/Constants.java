/*
 * Shared string keys for SharedPreferences entries and Intent extras, plus a few small numbers and
 * the app package name. A key's value must stay the same between writer and reader: changing one
 * leaves earlier stored preferences unread, and sender and receiver of an extra must use the same
 * constant.
 */
package com.telradex.cuotiben.constant;

/**
 * 通用常量
 */

public class Constants {
	/**
	 * 学习报告选中日期,用于SharedPreferences
	 */
	public static final String learnReportDateKey = "learnReportDate";
	/**
	 * 学习报告历史记录
	 */
	public static final String learnReportRecordKey = "learnReportRecord";
	/**
	 * 同步数据key SharedPreferences
	 */
	public static final String syncKey = "sync";
	/**
	 * 第一次登陆标志key SharedPreference
	 */
	public static final String isFirstLoginKey = "is_first_login";

	/**
	 * 科目编辑传递数据的key
	 */
	public static final String subjectInfosKey = "subject_infos";
	/**
	 * 科目编辑临时传递数据的key
	 */
	public static final String tempSubjectInfosKey = "temp_subject_infos";

	/**
	 * 选中年级的key
	 */
	public static final String gradePickedKey = "grade_picked";

	/**
	 * SharedPreferences key  是否是年级选中提示
	 */
	public static final String tipIsUpdateGradeKey = "tip_is_update_grade";

	/**
	 * IM token
	 */
	public static final String imTokenKey = "imToken";
	/**
	 * IM account
	 */
	public static final String imAccountKey = "imAccount";

	/**
	 * 耳机/扬声器模式
	 */
	public static final String earphoneModeKey = "KEY_EARPHONE_MODE";

	/**
	 * 收件箱到新消息是否通知用户 SharedPreferences
	 */
	public static final String sbNotifyToggleKey = "sb_notify_toggle";

	/**
	 * 消息免打扰,不显示IM在状态栏通知
	 */
	public static final String statusBarNotificationConfigKey = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

	/**
	 * Preference key for whether to show the tip about creating the first image animation.
	 */
	public static final String showCreateFirstImageGifTipKey = "key_is_show_create_first_image_gif_tip";

	/**
	 * 支付方式选择的key(SharedPreferences)
	 */
	public static final String payModeKey = "key_pay_mode";

	/**
	 * 是否显示(如何将我分享给好友打印装订好)提示
	 */
	public static final String isShowPrintShareTipKey = "is_show_print_share_tip";
	/**
	 * 是否设置了充值科目
	 */
	public static final String isSetRechargeSubjectKey = "is_set_recharge_subject";
	/**
	 * Preference key for the school id shown on the home page.
	 */
	public static final String homePageSchoolIdKey = "home_page_school_id";

	/**
	 * Preference key for the tip about topics that have not synced.
	 */
	public static final String topicNotSynTipKey = "topic_not_syn_tip";
	/**
	 * 存储广告信息的key json
	 */
	public static final String saveAdvertiseDataKey = "save_advertise_data";
	/**
	 * 是否显示开始学习页面提示
	 */
	public static final String isShowStartLearnTipKey = "is_show_start_learn_tip";

	//常见数字
	public final static int valueOne = 1;
	public final static int valueTwo = 2;
	public final static int valueTen = 10;

	/**
	 * 应用包名
	 */
	public static final String packageNameKey = "com.telradex.cuotiben";

	//intent key
	/**
	 * 学校信息key:EXTRAL_SCHOOL_INFO
	 */
	public static final String extraSchoolInfo = "EXTRAL_SCHOOL_INFO";
	/**
	 * 删除错题,key:EXTRAL_DEL_TOPIC_INFO
	 */
	public static final String extraDelTopicInfo = "EXTRAL_DEL_TOPIC_INFO";
	/**
	 * Intent extra key for a deleted micro course, with the same "EXTRAL" prefix.
	 */
	public static final String extraDelMicroCourseInfo = "EXTRAL_DEL_MICRO_COURSE_INFO";
	/**
	 * 已加入班级的信息
	 */
	public static final String extraJoinedClassInfo = "EXTRAL_JOIND_CLASS_INFO";
}
