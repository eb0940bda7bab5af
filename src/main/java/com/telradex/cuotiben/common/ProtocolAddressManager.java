/*
 * Central table of the server addresses the app calls, plus small builders for login, ranking,
 * study-analysis and small-class shop URLs. Most entries join addressPrefix with a path under
 * LoginServer; some hold only a relative path, and JJW_USER_CHECK_ADDRESS and SMALL_CLASS_SHOP sit
 * on other hosts. Static entries are read straight from the class, while the final instance fields
 * and the instance methods need the single object handed out by instance(). Entries with %d or %s
 * slots are String.format templates, and static entries that are not final can be reassigned at
 * runtime, a change that only later reads see.
 */
package com.telradex.cuotiben.common;

import android.text.TextUtils;

public class ProtocolAddressManager {
	/**
	 * A compile-time constant ending with a slash, so each path appended to it starts without one;
	 * every prefixed address below, static or instance, is built from it, so changing it moves
	 * them all together.
	 */
	public static final String addressPrefix =  "https://app.example/";

	/**
	 * Private, so the only way to get an object is instance(), which keeps a single shared one.
	 */
	private ProtocolAddressManager() {
		presetProductAddress();
	}

	
	/**
	 * Static and not final, so the upload address can be swapped at runtime;
	 * getLoginOrRegisterAddress reads it at each call and so returns the new value.
	 */
	public static String SERVER_ADDRESS = addressPrefix + "LoginServer/servlet/FileUpload";
	public static String CTH_DOWNLOAD_URL = addressPrefix + "LoginServer/versionUpdateServlet";
	public static String VOICE_FILE_UPLOAD = addressPrefix + "LoginServer/voiceFileUploadServlet";
	public static String COVER_DOWNLOAD_ADDRESS = addressPrefix + "LoginServer/downloadServlet/";
	public static String DOWNLOAD_ADDRESS = addressPrefix + "LoginServer/downloadServlet";
	/**
	 * Lives on its own host rather than under addressPrefix and ends with a slash, so
	 * getLoginOrRegisterAddress can append the login name as the last path segment.
	 */
	public static String JJW_USER_CHECK_ADDRESS = "http://usercenter.example/users/queryIdByUsername/";//用户是否在该用户中心的
	/**
	 * An instance field, unlike the static entries around it, so it is read through instance()
	 * rather than through the class; the same holds for the login, register and forget-password
	 * entries below.
	 */
	public final String GET_BANNER_URL = addressPrefix + "LoginServer/banner.json";


	public static String FILE_DOWNLOAD = addressPrefix + "LoginServer/px/file/download.json";
	/**
	 * Built once from FILE_DOWNLOAD while the class initialises, so it must stay below that field,
	 * and a later reassignment of FILE_DOWNLOAD does not reach it. String.format with 42 yields
	 * the download path ending in ?file_id=42, while a non-integer argument makes %d throw
	 * IllegalFormatConversionException.
	 */
	public static String FILE_DOWNLOAD_FILE_ID = FILE_DOWNLOAD + "?file_id=%d";
	/**
	 * Template with one %d slot for the school id.
	 */
	public static String SCHOOL_BANNER_BG_URL = addressPrefix + "LoginServer/px/file/schoolCover/download?schoolId=%d";
	public static String FILE_UPLOAD_FOR_OCR = addressPrefix + "LoginServer/px/file/uploadForOcr.json";
	public static String FILE_UPLOAD = addressPrefix + "LoginServer/px/file/upload.json";

	public final String LOGIN_BY_VERIFY_CODE_TYPE = addressPrefix + "LoginServer/pupil/loginWithVerifyCode.json";//使用验证码登录
	public final String LOGIN_BY_PASSWORD_TYPE = addressPrefix + "LoginServer/pupil/loginForJzkt.json";// 使用密码登录
	public final String LOGIN_BY_QR_CODE = addressPrefix + "LoginServer/pupil/loginWithVerifyCodeForJzkt.json"; //扫描网页二维码登录
	
	public final String REGISTER_UPDATE_USER_INFO = addressPrefix + "LoginServer/pupil/update.json";
	public final String FORGET_PASSWORD = addressPrefix + "LoginServer/pupil/forgetPassword.json";//忘记密码
	
	public static String GET_ORDER = addressPrefix + "LoginServer/order/findAllByPupil.json";					// 获取订单信息

	public static String GET_CHARGE_CLASS_LIST = addressPrefix + "LoginServer/feeClass/findAllByPupil.json";	// 获取课程列表
	public static String GET_ALL_CHARGE_CLASS_LIST = addressPrefix + "LoginServer/feeClass/findAllInSchoolByPupil.json";	// 获取所有的课程列表

	public static String GET_MY_CHARGE_CLASS_LIST = addressPrefix + "LoginServer/feeClass/findAllPaidByPupil.json";			// 我的课程
	public static String GET_MY_COLLECTION_CLASS_LIST = addressPrefix + "LoginServer/feeClass/findAllCollectedByPupil.json";			// 收藏的课程列表
	public static String GET_RECOMMEND_CHARGE_CLASS_LIST = addressPrefix + "LoginServer/feeClass/recommend.json";			// 推荐付费课程
	public static String GET_ORDER_INFO = addressPrefix + "LoginServer/payment/feeClass/getOrder.json";							// 提交订单，获取订单ID
	public static String ADD_COLLECTION = addressPrefix + "LoginServer/feeClass/collect.json";
	public static String CANCEL_COLLECTION = addressPrefix + "LoginServer/feeClass/collect/cancel.json";
	public static String DELETE_ORDER = addressPrefix + "LoginServer/order/delete.json";								// 删除订单
	public static String GET_CHARGE_CLASS_STU_LIST = addressPrefix + "LoginServer/feeClass/paid/members.json";					// 课程成员
	public static final String GET_FEE_CLASS_STU_LIST = addressPrefix + "LoginServer/feeClass/paid/members.json";				// 课程成员
	
	public static final String GET_TOKEN_ABOUT_IM = addressPrefix + "LoginServer/im/getToken.json";  																			//获取IM token
	public static final String UPDATE_TOKEN_ABOUT_IM = addressPrefix + "LoginServer/im/updateToken.json";  //刷新token
	
	public static final String GET_FRIEND_LIST = addressPrefix + "LoginServer/friend/findAll.json";  //找到所有的朋友
	public static final String GET_SEARCH_FRIEND_LIST = addressPrefix + "LoginServer/user/searchByKeyword.json";  //根据手机号或者姓名搜索
	public static final String GET_FRIEND_RECOMMEND_LIST = addressPrefix + "LoginServer/friend/recommend.json";  //学生推荐
	public static final String GET_FRIEND_STATUS = addressPrefix + "LoginServer/friend/request/findOne.json";  //查看好友状态
	public static final String GET_FRIEND_REQ_LIST = addressPrefix + "LoginServer/friend/getRequestList.json";  //获取好友的邀请列表
	public static final String GET_DEL_FRIEND_REQ_LIST = addressPrefix + "LoginServer/friend/request/delete.json";  //删除好友邀请，从而拒绝其邀请
	
	
	public static final String GET_TEAM_LIST = addressPrefix + "LoginServer/im/team/findAll.json";  // 查看群组列表
	public static final String GET_TEAM_MEMBERS_LIST = addressPrefix + "LoginServer/im/team/members.json";  // 查看群组成员 
	public static final String GET_QUIT_TEAM = addressPrefix + "LoginServer/im/team/leave.json";  // 退出群组 
	/**
	 * The %s slot takes the topic ids already joined as text; GET_PRINT_URL below has the same
	 * shape.
	 */
	public static final String GET_PRINT_NO_ANSWER_URL = addressPrefix + "LoginServer/resources/topic/printnew.html?topicIds=%s";  //打印草题(无解析)
	public static final String  GET_NORMAL_SUBJECT_NAME= addressPrefix + "LoginServer/aq/pupil/findPupilQuestionSubjectName";//问的科目名称(获取问问类问题的科目名称)
	public static final String GET_PRINT_URL = addressPrefix + "LoginServer/resources/topic/print.html?topicIds=%s";  //打印好题(有解析)
	/**
	 * String.format fills the slots by position: an int id for %d first, then the download flag
	 * for %s. Swapping them puts a string on %d and throws IllegalFormatConversionException. The
	 * topic, school-join, fee-class share and analysis-report templates follow the same order.
	 */
	public static final String GET_SHARE_PUBLIC_CLASS_NEW = addressPrefix + "LoginServer/resources/class_share/open_course.html?id=%d&downloadFlag=%s";  //share public class
	public static final String GET_SHARE_TOPIC = addressPrefix + "LoginServer/resources/topic/index.html?topicId=%d&downloadFlag=%s";  //share topic
	public static final String GET_JOIN_SCHOOL = addressPrefix + "LoginServer/resources/school/add.html?schoolId=%d&downloadFlag=%s";  //加入学校
	/**
	 * Two %s slots take the user id and the user type, with the app type fixed in the path;
	 * GET_INVITE_CLASSMATE below instead takes four %s values, app type and download flag
	 * included.
	 */
	public static final String GET_INVITE_TEACHER = addressPrefix + "LoginServer/resources/friend/ctb.html?userId=%s&userType=%s&appType=ctb";
	public static final String GET_INVITE_CLASSMATE = addressPrefix + "LoginServer/resources/friend/add_friend_by_phonenumber.html?userId=%s&userType=%s&appType=%s&downloadFlag=%s";
	public static final String GET_BANNER_BY_CLASS_TYPE = addressPrefix + "LoginServer/adv/findOne.json";
	public static final String GET_AD_BY_ID = addressPrefix + "LoginServer/adv/findOneById.json";
	/**
	 * Holds only a relative path with no host, as do the sc report paths, GET_ANSWER_AUTH_URL and
	 * GET_CLASS_MIC_LIST; a host has to be joined on before it can be requested.
	 */
	public static final String GET_ADVERTISE_INFO = "LoginServer/adv/startPage";
	
	public static final String GET_PUBLIC_CLASS_LIST = addressPrefix + "LoginServer/class/findAllOpenCourse.json";	//获取万名课堂列表
	public static final String GET_PUBLIC_CLASS_LIST_BY_STU_ID = addressPrefix + "LoginServer/openCourse/findAllByStudent.json";	//获取学生加入的万名课堂列表
	public static final String GET_PUBLIC_CLASS_DETAIL = addressPrefix + "LoginServer/openCourse/findOne.json";	//获取万名课堂详情
	public static final String GET_TEA_MIC_AND_STU_NUMBER = addressPrefix + "LoginServer/user/teacher/courseNumAndPupilNum.json";	//万名课堂详情_获取教师的微课和学生人数
	public static final String GET_JOIN_PUBLIC_COURSE = addressPrefix + "LoginServer/openCourse/join.json";	//开始学习万名课堂
	public static final String GET_QUIT_PUBLIC_COURSE = addressPrefix + "LoginServer/openCourse/quit.json";	//退出付费或者免费学习
	public static final String GET_MIC_BY_CONDITION = addressPrefix + "LoginServer/course/findAllByPupilAndKnowledge.json";	//万名课堂默认根据微课状态和知识点返回
	public static final String GET_CLASS_MIC_LIST = "/LoginServer/classCourse/getClassCourseList";
	
	public static final String GET_LEARN_RECORD_TREND = "LoginServer/sc/recordTrend";
	public static final String GET_PUPIL_EXAM_INFO = "LoginServer/sc/recordScore";
	public static final String GET_REPORT_CLASS_LIST = "LoginServer/sc/pupil/class";
	public static final String GET_ANSWER_AUTH_URL = "LoginServer/aq/pupil/getPupilQuestionAuth.json";					// 提问权限
	public static final String GET_STU_BIND_SCHOOL_URL = addressPrefix + "LoginServer/pupil/bindSchool.json";					// 将学生绑定到学校

	public static final String GET_ADD_QUESTION_URL = addressPrefix + "LoginServer/aq/pupil/addQuestionbefore.json";					// 提交问题
	public static final String GET_RECHARGE_URL = addressPrefix + "LoginServer/aq/pupil/recharge.json";								// 充值问问点
	public static final String GET_RECHARGE_SUBJECT_URL = addressPrefix + "LoginServer/aq/pupil/findAllRechargedSubjectName.json";									// 已充值的科目
	public static final String GET_QUESTION_COMPLAINT_URL = addressPrefix + "LoginServer/aq/teacher/addQuestionEvaluation.json"; 	// 问题投诉
	public static final String GET_QUESTIONS_URL = addressPrefix + "LoginServer/aq/pupil/findQuestions.json";						// 获取问题列表
	public static final String GET_REPEAT_QUESTION_URL = addressPrefix + "LoginServer/aq/pupil/repeatQuestion.json";						// 复制问题并提问
	public static final String GET_CHECK_ADD_QUESTION_URL = addressPrefix + "LoginServer/aq/pupil/preAddQuestion.json";
	public static final String GET_SATISFIED_ANSWER_URL = addressPrefix + "LoginServer/aq//pupil/autoMatchSuccess.json";							// 对老师的回答表示满意
	public static final String GET_ANSWER_MESSAGE_LIST_URL = addressPrefix + "LoginServer/aq/findAll.json";							// 问答消息列表
	public static final String GET_ADD_MESSAGE_COMPLAINT_URL = addressPrefix + "LoginServer/aq/complaint.json"; 						// 消息投诉
	public static final String GET_MIC_BY_QUESTION_ID_URL = addressPrefix + "LoginServer/aq/course/findAllByQuestion.json";						// 通过问题ID获取对应的微课程
	public static final String GET_ANSWER_CARD_INFO = addressPrefix + "LoginServer/aq/pupil/findAllValidAnswerCard.json";
	public static final String GET_OFFICIAL_ADD_QUESTION_URL = addressPrefix + "LoginServer/aq/pupil/addQuestionSquare.json";
	
	public static final String URL_IM_ADD_FRIEND = addressPrefix + "LoginServer/friend/add.json";
	public static final String URL_IM_DEL_FRIEND = addressPrefix + "LoginServer/friend/delete.json";
	public static final String GET_ACCOUNT =  addressPrefix + "LoginServer/im/getAccid.json";
	/**
	 * Ends in an open query parameter, so the class id is concatenated onto it rather than
	 * formatted; GET_SHARE_MICRO_COURSE below takes the course id the same way.
	 */
	public static final String GET_SHARE_PUBLIC_CLASS = addressPrefix + "LoginServer/resources/class_share/class_school.html?classId=";
	public static final String GET_SHARE_MICRO_COURSE = addressPrefix + "LoginServer/resources/course/index.html?courseId=";
	public static final String GET_DEL_MICRO_COURSE = addressPrefix + "LoginServer/course/stuDelete.json";//删除微课
	public static final String GET_STU_LIST_BY_MICCOURSE = addressPrefix + "LoginServer/pupil/findAllByCoursePushed.json";//查看微课推送的对象
	public static final String GET_STU_LIST_BY_PUBLIC_CLASS_ID = addressPrefix + "LoginServer/pupil/findAllByOpenCourse.json";//查看万名课堂所在的学生
	public static final String GET_STU_LIST_BY_STUDY_PLAN_ID = addressPrefix + "LoginServer/pupil/findAllByStudyPlanPushed.json";	//获取学案已推送学生列表
	public static final String GET_PULIC_CLASS_DETAIL = addressPrefix + "LoginServer/class/openCourse.json";//获取万名课堂详情
	public static final String GET_TEACHER_LIST = addressPrefix + "LoginServer/friend/findMyTeachers.json";//获取老师列表
	public final static String GET_ANALY_REPORT = addressPrefix + "LoginServer/learning/data?pupilId=%d&downloadFlag=%s";

	public final static String GET_SAVE_SCHOOL_HOME_PAGE = addressPrefix + "LoginServer/px/school.json";	// 保存学校的主页信息
	/**
	 * Unlike the others it sits directly under addressPrefix, outside LoginServer; its slots are
	 * report id (%d), pupil id (%d) and create time (%s), in that order.
	 */
	public final static String SHARE_LEARN_REPORT = addressPrefix + "learningReport/learningReport.html?reportId=%d&pupilId=%d&createTime=%s";
	public final static String GET_SIMILARITY_MIC_FROM_ANSWERING = addressPrefix + "LoginServer/aq/pupil/findSimiCourseByTopicIdFromAnsweringTeachers.json";
	
	public static final String GET_ADD_MICCOMMENT = addressPrefix + "LoginServer/course/comment/add.json";
	public static final String GET_MIC_COMMENTS = addressPrefix + "LoginServer/course/comment/findAllByCourse.json";
	public final static String GET_MIC_SCORE = addressPrefix + "LoginServer/course/score.json";	// 为微课打分
	public final static String SHARE_FEE_CLASS = addressPrefix + "LoginServer/resources/feeClass/index.html?feeClassId=%d&downloadFlag=%s";		// 分享课程模板
	
	
	public static final String TODAY_STUDY_TIME = addressPrefix + "LoginServer/find_today_interrupt_data.json";	//获取今日总的 学习时长
	public static final String COUNT_SUBJECT_MIC_NUMBER = addressPrefix + "LoginServer/course/countByPupilGroupBySubject.json";	// 获取获取微课学习情况，按照学科分类
	public static final String COUNT_KNOWLEDGE_MIC_NUMBER = addressPrefix + "LoginServer/course/countByPupilGroupByKnowledge.json";	// 获取微课学习情况，按照知识点分类
	
	public static final String GET_MIC_COURSE_LOOK_LIST = addressPrefix + "LoginServer/course/findViewList.json";	// 已学习的微课
	
	public static final String GET_LEARN_REPORT_HISTORY = "LoginServer/sc/reportsHistory";	//学习报告历史记录 推送内容的url
	public static final String GET_LEARN_REPORT_DETAIL = "LoginServer/sc/reportDetail";		//学习报告详情 推送内容的url	
	public static final String GET_EXAM_DETAIL_URL = "LoginServer/sc/examDetail";	//考试记录详情url，包含考试简要信息	
	
	/**
	 * Because typeName is never read, callers may pass null, as getLoginOrRegisterAddress does.
	 */
	public String getProtocolAddress(String typeName) {// 所有类型共用同一地址
			return addressPrefix + "LoginServer/appServlet";
	}
	

	/**
	 * 预设产品相关的地址，当前无需调整
	 * */
	private void presetProductAddress(){
	}
	
	/**
	 * Null until the first instance() call creates the shared object.
	 */
	private static ProtocolAddressManager mInstance;
	
	public static ProtocolAddressManager instance() {
		// The null check and the creation both run under the class lock, so threads that call
		// instance() at the same time for the first time still end up with one object.
		synchronized (ProtocolAddressManager.class) {
			if(mInstance == null)mInstance = new ProtocolAddressManager();
			return mInstance;
		}
	}
	
	//上传设备Token的地址
	public String geUploadTokenAddress(){
		return addressPrefix + "LoginServer/umeng/upload_device_token.json";
	}

	
	/**
	 * 登录注册的地址。 
	 * 如果输入了用户名且用户中心地址不为空，则访问用户中心返回账号ID；用户中心地址为空时返回云端地址；否则走普通的逻辑。
	 * @param movtivtyTitle title
	 * @return url
	 * */
	public String getLoginOrRegisterAddress(String movtivtyTitle,String loginName){		
		// TextUtils.isEmpty is true for both null and an empty string, so either one skips the
		// user-centre lookup and returns getProtocolAddress(null).
		if(!TextUtils.isEmpty(loginName))// 使用loginName
		{
			if(!TextUtils.isEmpty(JJW_USER_CHECK_ADDRESS))
			{
				// For the login name u100 this returns JJW_USER_CHECK_ADDRESS with u100 appended
				// after its trailing slash, ending in queryIdByUsername/u100.
				return JJW_USER_CHECK_ADDRESS + loginName;
			}
			else
			{
				// JJW_USER_CHECK_ADDRESS starts non-empty and nothing in this class changes it, so
				// this branch runs only after that field has been set to null or empty at runtime.
				return SERVER_ADDRESS;
			}
		}else
			return getProtocolAddress(null);
		}
	
	
	/**
	 * Returns the same string as getProtocolAddress, the shared appServlet address.
	 */
	public String getBindSchoolAddress(){
		return addressPrefix + "LoginServer/appServlet";
	}

	/**
	 * typeName is not read, so every call returns the same px.json address.
	 */
	public String getCuoTiBaoProtocolAddress(String typeName){
		return addressPrefix + "LoginServer/px.json";
	}
	
	/**
	 * Fixed addresses with no parameters; the country-wide and class ranking lists differ only in
	 * the last path segment.
	 */
	public String getWholeCountryRankingAddress(){
		return addressPrefix + "LoginServer/ranking_list_for_all.json";
	}
	
	public String getClassRankingAddress(){
		return addressPrefix + "LoginServer/ranking_list_for_class.json";
	}

	public String getLearnAnalyseAddress() {
		return addressPrefix + "LoginServer/study_data/zhnl.json";
	}

	/** 各科目统计错题数量*/
	public String getAnalyseReportForSubjectAddress() {
		return addressPrefix + "LoginServer/study_data/gxnl.json";
	}
	
	/** 各知识点统计错题占比以及掌握程度*/
	public String getAnalyseReportForKnowledgeAddress() {
		return addressPrefix + "LoginServer/study_data/ranking_for_subject_knowledges.json";
	}
	
	/** 近7日错题掌握量*/
	public String getAnalyseReportForDailyTopicsAddress() {
		return addressPrefix + "LoginServer/study_data/count_grasp_topic_daily.json";
	}

	public static final String SMALL_CLASS_SHOP = "http://shop.example/SmallClass/smallClass/";

	/**
	 * Plain concatenation: schoolId 3 and pupilId 7 give list.html?schoolId=3&pupilId=7 after the
	 * shop prefix.
	 */
	public static String getSmallClassListUrl(int schoolId, int pupilId) {
		return SMALL_CLASS_SHOP + "list.html?schoolId=" + schoolId + "&pupilId=" + pupilId;
	}

	public static String getSmallClassDetailUrl(SmallCourse course) {
		// course must not be null; an ip value of 12 yields detail.html?ip=12 after the shop
		// prefix.
		return SMALL_CLASS_SHOP + "detail.html?ip=" + course.getIp();
	}

	public static String getSmallClassCoverUrl(SmallCourse course) {
		// Reads FILE_DOWNLOAD at call time, so a runtime reassignment shows up here, unlike in
		// FILE_DOWNLOAD_FILE_ID; a cover of 42 gives the download path ending in ?file_id=42.
		return FILE_DOWNLOAD + "?file_id=" + course.getCover();
	}

	/**
	 * The shop page to share; with flag 0 (the phone check passed) the sharer's phone goes along as
	 * the recommender.
	 */
	public String getSmallClassShareUrl(String url, UserInfo user, int flag) {
		// The null check on user comes before pupilPhoneNumber is read, so a null user returns url
		// unchanged instead of throwing NullPointerException; any flag other than 0 also returns
		// url as is.
		if (flag != 0 || user == null || TextUtils.isEmpty(user.pupilPhoneNumber)) {
			return url;
		}
		// The separator depends on the url: detail.html?ip=12 becomes
		// detail.html?ip=12&presenterPhone=P, while a url without ? gets ?presenterPhone=P
		// appended.
		return url + (url.contains("?") ? "&" : "?") + "presenterPhone=" + user.pupilPhoneNumber;
	}
}
