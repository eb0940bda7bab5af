/*
 * Collects constants shared across the app. It defines folder paths under one CuoTiHui root on the
 * storage that FileUtil.getSdcardPath() reports, and int codes that name the outcome of a request,
 * mostly as a success value and a failure value side by side. It also defines int codes for photo
 * and answer image steps, status, payment type and user role strings, broadcast action names, a
 * charset and a date pattern. There are no methods and no instance state, and callers read the
 * static fields directly. The int and literal String fields are compile-time constants, so javac
 * copies their values into every class that reads them, and reading one does not initialize Event;
 * the path fields, by contrast, call FileUtil during class initialization.
 */
package com.telradex.cuotiben.common;

import com.telradex.cuotiben.utils.FileUtil;

import java.io.File;

/**
 * Declares no constructor, so Java adds a public no-argument one; an instance holds nothing,
 * because every member is static.
 */
public class Event {
    /**
     * Every path here is built once, when the class is first loaded, from FileUtil.getSdcardPath(). A later
     * change in what it returns is not picked up. Each path ends with File.separator so a file
     * name can be appended directly. With it giving /sdcard, CRASH_DIR is
     * /sdcard/CuoTiHui/Crash/. Only this path and none of the ones below is final.
     */
    public static final String CRASH_DIR = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator+"Crash"+File.separator;
    /**
     * Root folder that the other paths extend, /sdcard/CuoTiHui/ for an /sdcard base. It is
     * non-final and can be reassigned, but the paths below call FileUtil.getSdcardPath()
     * themselves instead of reading IMG_PATH, so reassigning IMG_PATH at run time does not move
     * any of them.
     */
    public static String IMG_PATH =FileUtil.getSdcardPath()+ File.separator+"CuoTiHui"+File.separator;
    /**
     * The temp folder under the root: /sdcard/CuoTiHui/temp/ for an /sdcard base.
     */
    public static String IMG_TEMP_PATH = FileUtil.getSdcardPath() +File.separator+"CuoTiHui"+File.separator+"temp"+File.separator;
    /**
     * Two levels below the root, TopicInfo and then cache: /sdcard/CuoTiHui/TopicInfo/cache/ for
     * an /sdcard base. Nothing in this class creates any of these folders, so code that writes
     * into one has to make sure the directory exists first, for example with File.mkdirs().
     */
    public static String TOPIC_INFO_CACHE_PATH = FileUtil.getSdcardPath() +File.separator+"CuoTiHui"+File.separator+"TopicInfo"+File.separator+"cache"+File.separator;
    /**
     * Resolves to /sdcard/CuoTiHui/ShareFiles/ for an /sdcard base.
     */
    public static String SHARE_FILE_PATH = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "ShareFiles" + File.separator;
    /**
     * Resolves to /sdcard/CuoTiHui/Videos/ for an /sdcard base.
     */
    public static String VIDEO_PATH = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "Videos" + File.separator;
    /**
     * Resolves to /sdcard/CuoTiHui/LocalPicture/ for an /sdcard base.
     */
    public static String PICTURE_SAVE_DIR = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "LocalPicture" + File.separator;
    /**
     * The folder name here is lower-case apk, unlike ShareFiles or Videos, so code that rebuilds
     * this path by hand has to keep that spelling: /sdcard/CuoTiHui/apk/.
     */
    public static String APK_VERSION_UPDATE = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "apk" + File.separator;
    /**
     * Resolves to /sdcard/CuoTiHui/IM/ for an /sdcard base.
     */
    public static String NETEASE_PATH = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "IM" + File.separator;
    /**
     * Resolves to /sdcard/CuoTiHui/advertise/ for an /sdcard base, again in lower case.
     */
    public static String ADVERTISE_PATH = FileUtil.getSdcardPath() + File.separator + "CuoTiHui" + File.separator + "advertise" + File.separator;
    /**
     * Fixed key string; a lookup by it matches only this exact upper-case spelling.
     */
    public static final String CHANNEL_META_DATE_NAME = "CTH_CHANNEL";

    /**
     * Charset name for APIs that take one as a String, such as String.getBytes(String) or
     * URLEncoder.encode(String, String). Every Java platform must support UTF-8, so those calls
     * find it, although they still declare UnsupportedEncodingException.
     */
    public static final String ENCODE = "UTF-8";
    /**
     * 捕获到异常时的下列格式获取时间
     */
    public static final String CRASH_DATA_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Action names match as exact, case-sensitive strings, so a sender and a receiver must both
     * use this constant; the capital B in "unBind" is part of the value.
     */
    public static final String ACTION_JOIN_OR_UNbIND_SCHOOL = "join_or_unBind_school";

    /**
     * Outcome codes start at 101, and in this group a success sits next to its failure: login is
     * 101/102 and register is 103/104. The subjects pair is split, with success at 105 here and
     * failure at 106 further down.
     */
    public static final int EVENT_LOGIN_SUCCESS = 101;
    public static final int EVENT_LOGIN_FAIL = 102;
    public static final int EVENT_REGISTER_SUCCESS = 103;
    public static final int EVENT_REGISTER_FAIL = 104;
    public static final int EVENT_GET_SUBJECTS_SUCCESS = 105;

    /**
     * The small codes 20 and 22 lie below the 101 start of the outcome codes above.
     */
    public static final int ANSWER_RESULT = 20;
    public static final int TOPIC_KNOWLEDGE_SELECT = 22;


    /**
     * The answer-image step codes 48, 49 and 50 are consecutive. None of them equals a photo step
     * code (17, 32, 39, 40 or 41), so comparing one returned code tells an answer step from a
     * photo step.
     */
    public static final int ANSWER_SECOND_PROMOSAIC = 48;
    public static final int ANSWER_SECOND_CROPED = 49;
    public static final int ANSWER_PICK = 50;


    /**
     * Completes the subjects pair begun with 105; 107 and 108 then pair success and failure of the
     * user-info update.
     */
    public static final int EVENT_GET_SUBJECTS_FAIL = 106;
    public static final int EVENT_UPDATE_USERINFO_SUCCESS = 107;
    public static final int EVENT_UPDATE_USERINFO_FAIL = 108;

    /**
     * The photo step codes are not consecutive: 17, 32, 39, 40 and 41. Java accepts two int
     * constants with the same value, and only a switch that lists both as case labels fails to
     * compile, so a new code needs checking by hand against the values already in this class.
     */
    public static final int PHOTO_CAPTURE = 17;
    public static final int PHOTO_PROMOSAIC = 32;
    public static final int PHOTO_PICK = 39;
    public static final int PHOTO_SECOND_PROMOSAIC = 40;
    public static final int PHOTO_SECOND_CROPED = 41;

    /**
     * Payment status values are upper case, and String.equals is case-sensitive, so "success"
     * would not match STATUS_PAY_SUCCESS.
     */
    public static final String STATUS_PAY_SUCCESS = "SUCCESS";
    public static final String STATUS_NOT_PAY = "NOT_PAY";
    public static final String STATUS_OVER_TIME = "OVERTIME";

    /**
     * Payment type values are lower case: "weixin" and "alipay".
     */
    public static final String TYPE_WECHAT = "weixin";
    public static final String TYPE_ALIPAY = "alipay";

    /**
     * Four role values in lower snake case; a role string outside these four matches none of them.
     */
    public static final String USER_TYPE_HEAD_MASTER = "head_master";
    public static final String USER_TYPE_EDU_ADMIN = "edu_admin";
    public static final String USER_TYPE_TEACHER = "teacher";
    public static final String USER_TYPE_STUDENT = "student";

    /**
     * The secret request uses 111/112; the values 109 and 110 are not used anywhere in this class.
     */
    public static final int EVENT_GET_SECRET_SUCCESS = 111;
    public static final int EVENT_GET_SECRET_FAIL = 112;

    /**
     * The topic fetch uses 113 for success and 114 for failure.
     */
    public static final int EVENT_GET_TOPIC_SUCCESS = 113;
    public static final int EVENT_GET_TOPIC_FAIL = 114;

    public static final int EVENT_UPDATE_PASSWORD_SUCCESS = 115;
    public static final int EVENT_UPDATE_PASSWORD_FAIL = 116;

    /**
     * A single code, 117, with no failure partner; 118 and 119 are not used in this class.
     */
    public static final int EVENT_NOTIRY_TO_BIND_SCHOOL = 117;

    /**
     * The verification pair 120/121 is followed by 122, a timeout code that has no success or
     * failure partner.
     */
    public static final int EVENT_GET_VERTIFICATION_SUCCESS = 120;
    public static final int EVENT_GET_VERTIFICATION_FAILD = 121;
    public static final int EVENT_REQUEST_TIME_OUT = 122;

    /**
     * Binding a pupil has four outcomes here, 125 to 128, plus 161 further down for an already
     * bound pupil, so code that handles this request has five codes to consider.
     */
    public static final int EVENT_BIND_PUPIL_SUCCESS = 125;
    public static final int EVENT_BIND_PUPIL_FAIL = 126;
    public static final int EVENT_BIND_PUPIL_NOT_EXIST = 127;
    public static final int EVENT_BIND_PUPIL_EXIST = 128;
    /**
     * The retrieve-password steps run from 129 to 134. The phone-number pair lists error 131
     * before right 132, the reverse of the user-name pair at 129/130.
     */
    public static final int EVENT_RETRIEVE_PASSWORD_CHECK_USERNAME_RIGHT = 129;
    public static final int EVENT_RETRIEVE_PASSWORD_CHECK_USERNAME_ERROR = 130;
    public static final int EVENT_RETRIEVE_PASSWORD_CHECK_PHONENUMBER_ERROR = 131;
    public static final int EVENT_RETRIEVE_PASSWORD_CHECK_PHONENUMBER_RIGHT = 132;
    public static final int EVENT_RETRIEVE_PASSWORD_CHANGE_PASSWORD_SUCCESS = 133;
    public static final int EVENT_RETRIEVE_PASSWORD_CHANGE_PASSWORD_FAIL = 134;
    public static final int EVENT_BIND_PUPIL_BINDED = 161;

    /**
     * Modify-password has three outcomes rather than a pair: wrong old password 139, failure 140
     * and success 141.
     */
    public static final int EVENT_MODIFY_PASSWORD_OLD_PASSWORD_ERROR = 139;
    public static final int EVENT_MODIFY_PASSWORD_FAIL = 140;
    public static final int EVENT_MODIFY_PASSWORD_SUCCESS = 141;

    /**
     * Here success is 152 and failure 151, the reverse of the login pair, so whether a code means
     * success cannot be read from its being odd or even.
     */
    public static final int EVENT_GET_KNOWLEDGEPOINT_SUCCESS = 152;
    public static final int EVENT_GET_KNOWLEDGEPOINT_FAIL = 151;


    /**
     * The double underscore is part of both names, so a search for EVENT_SEND_FEEDBACK_SUCCESS
     * with one underscore finds nothing.
     */
    public static final int EVENT_SEND_FEEDBACK__SUCCESS = 153;
    public static final int EVENT_SEND_FEEDBACK__FAIL = 154;


    /**
     * Upload pairs success 157 with failure 158, while the update pair below reverses the order,
     * with failure 159 and success 160.
     */
    public static final int EVENT_UPLOAD_TOPIC_SUCCESS = 157;
    public static final int EVENT_UPLOAD_TOPIC_FAIL = 158;

    public static final int EVENT_UPDATE_TOPIC_FAIL = 159;
    public static final int EVENT_UPDATE_TOPIC_SUCCESS = 160;


    /**
     * A login timeout at 163, separate from the general request timeout 122.
     */
    public static final int EVENT_LOGIN_TIME_OUT = 163;

    //清空草稿错题
    public static final int EVENT_CLEAR_DRAFT_TOPICS_SUCCESS = 166;
    public static final int EVENT_CLEAR_DRAFT_TOPICS_FAILED = 167;

    public static final int EVENT_GET_SCHOOL_SUCCESS = 168;
    public static final int EVENT_GET_SCHOOL_FAILED = 169;

    /**
     * The scan codes 170 to 175 cover six outcomes: failure, success, exists, not exists, and a
     * get success/failure pair.
     */
    public static final int EVENT_SCAN_FAILED = 170;
    public static final int EVENT_SCAN_SUCCESS = 171;
    public static final int EVENT_SCAN_EXIST = 172;
    public static final int EVENT_SCAN_NOT_EXIST = 173;
    public static final int EVENT_SCAN_GET_SUCCESS = 174;
    public static final int EVENT_SCAN_GET_FAILED = 175;
    /**
     * Success is 179 and failure 180 here, declared failure first.
     */
    public static final int EVENT_GET_STUDY_PLAN_FAILED = 180;
    public static final int EVENT_GET_STUDY_PLAN_SUCCESS = 179;
    public static final int EVENT_POST_STUDY_PLAN_FEEDBACK_SUCCESS = 181;
    public static final int EVENT_POST_STUDY_PLAN_FEEDBACK_FAILED = 182;
    public static final int EVENT_POST_STUDY_PLAN_COMPLETE_TIME_SUCCESS = 183;
    public static final int EVENT_POST_STUDY_PLAN_COMPLETE_TIME_FAILED = 184;
    public static final int EVENT_GET_CLASSINFO_SUCEESS = 185;
    public static final int EVENT_GET_CLASSINFO_FAILED = 186;
    public static final int EVENT_GET_ALL_STUDYPLAN_SUCEESS = 187;
    public static final int EVENT_GET_ALL_STUDYPLAN_FAILED = 188;
    /**
     * The help codes 189 to 192 are declared out of value order: send failure 189, get success
     * 192, get failure 191, send success 190.
     */
    public static final int EVENT_SEND_HELP_FAILED = 189;
    public static final int EVENT_GET_HELP_SUCCESS = 192;
    public static final int EVENT_GET_HELP_FAILED = 191;
    public static final int EVENT_SEND_HELP_SUCCESS = 190;
    public static final int EVENT_JOIN_CLASS_SUCEESS = 193;
    public static final int EVENT_JOIN_CLASS_FAILED = 194;
    public static final int EVENT_GET_CLASS_LIST_SUCEESS = 195;
    public static final int EVENT_GET_CLASS_LIST_FAILED = 196;
    public static final int EVENT_GET_MESSAGE_LIST_BY_CLASS_SUCCESS = 197;
    public static final int EVENT_GET_MESSAGE_LIST_BY_CLASS_FAILD = 198;
    public static final int EVENT_SEND_MESSAGE_SUCCESS = 199;
    public static final int EVENT_SEND_MESSAGE_FAILD = 200;
    public static final int EVENT_GET_TOPIC_DETAIL_SUCCESS = 201;
    public static final int EVENT_GET_TOPIC_DETAIL_FAIL = 202;
    public static final int EVENT_DELETE_HELP_SUCCESS = 203;
    public static final int EVENT_DELETE_HELP_FAIL = 204;
    public static final int EVENT_GET_MICRO_COURSE_SUCCESS = 205;//微课
    public static final int EVENT_GET_MICRO_COURSE_FAIL = 206;
    public static final int EVENT_GET_MICRO_COURSE_DETAIL_SUCCESS = 206; //微课 详情
    public static final int EVENT_GET_MICRO_COURSE_DETAIL_FAIL = 208;
    //学情分析
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_SUBJECT_SUCCESS = 210; //根据科目分类
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_SUBJECT_FAIL = 211;
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_KNOWLEDGE_SUCCESS = 212;//根据知识点分类
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_KNOWLEDGE_FAIL = 213;
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_DAILLY_TOPICS_SUCCESS = 214;//根据日常错题
    public static final int EVENT_GET_ANALYSE_REPORT_FOR_DAILLY_TOPICS_FAIL = 215;
    //获取公开班列表
    public static final int EVENT_GET_GET_PUBLIC_CLASS_LIST_SUCCESS = 216;
    public static final int EVENT_GET_GET_PUBLIC_CLASS_LIST_FAIL = 217;
    //获取公用班详情
    public static final int EVENT_GET_GET_PUBLIC_CLASS_DETAIL_SUCCESS = 218;
    public static final int EVENT_GET_GET_PUBLIC_CLASS_DETAIL_FAIL = 219;
    //获取对微课打分
    public static final int EVENT_MIC_SCORE_SUCCESS = 220;
    public static final int EVENT_MIC_SCORE_FAIL = 221;
    //评论对微课
    public static final int EVENT_MIC_COMMENT_SUCCESS = 222;
    public static final int EVENT_MIC_COMMENT_FAIL = 223;
    //获取根据微课学习的学生列表
    public static final int EVENT_STU_LIST_BY_MICRO_COURSE_SUCCESS = 224;
    public static final int EVENT_STU_LIST_BY_MICRO_COURSE_FAIL = 225;
    //删除微课
    public static final int EVENT_DEL_MICRO_COURSE_SUCCESS = 226;
    public static final int EVENT_DEL_MICRO_COURSE_FAIL = 227;
    //获取班级微课状态
    public static final int EVENT_GET_CLASS_MIC_COURSE_STATUS_LIST_SUCCESS = 228;
    public static final int EVENT_GET_CLASS_MIC_COURSE_STATUS_LIST_FAIL = 229;
    //获取好友申请列表
    public static final int EVENT_GET_FRIEND_VERIFY_LIST_SUCCESS = 231;
    public static final int EVENT_GET_FRIEND_VERIFY_LIST_FAIL = 232;
    //获取好友列表
    public static final int EVENT_GET_FRIEND_LIST_SUCCESS = 233;
    public static final int EVENT_GET_FRIEND_LIST_FAIL = 234;
    //获取战队列表
    public static final int EVENT_GET_TEAM_LIST_SUCCESS = 235;
    public static final int EVENT_GET_TEAM_LIST_FAIL = 236;
    //获取好友推荐列表
    public static final int EVENT_GET_FRIEND_RECOMMEND_LIST_SUCCESS = 237;
    public static final int EVENT_GET_FRIEND_RECOMMEND_EAM_LIST_FAIL = 238;
    //根据学校和昵称搜索好友列表
    public static final int EVENT_GET_SEARCH_FRIEND_LIST_SUCCESS = 239;
    public static final int EVENT_GET_SEARCH_FRIEND_EAM_LIST_FAIL = 240;
    //删除申请好友列表
    public static final int EVENT_DEL_FRIEND_VERIFY_LIST_SUCCESS = 241;
    public static final int EVENT_DEL_FRIEND_VERIFY_LIST_FAIL = 242;
    //退出战队
    public static final int EVENT_QUIT_TEAM_SUCCESS = 243;
    public static final int EVENT_QUIT_TEAM_FAIL = 244;
    //获取战队成员列表
    public static final int EVENT_GET_TEAM_MEMBERS_LIST_SUCCESS = 245;
    public static final int EVENT_GET_TEAM_MEMBERS_LIST_FAIL = 246;
//获取学校主页

    public static final int EVENT_GET_SCHOOL_HOME_PAGE_SUCCESS = 247;
    public static final int EVENT_GET_SCHOOL_HOME_PAGE_FAIL = 248;

    //加入小班
    public static final int EVENT_JOIN_SMALL_CLASS_SUCCESS = 249;
    public static final int EVENT_JOIN_SMALL_CLASS_FAIL = 250;


//获取学校 标签时间戳
    public static final int EVENT_GET_TAG_TIME_OUT = 263;
//获取学校标签数据库
   public static final int EVENT_ADD_TAG_TO_DATABASE_SUCCESS = 264;
    public static final int EVENT_ADD_TAG_TO_DATABASE_FAIL =265;
    public static final int EVENT_ADD_TAG_TO_NET_SUCCESS = 275;

    //获取学校标签
    public static final int EVENT_GET_TAG_FAILED = 274;


    //获取学校  删除标签
    public static final int EVENT_DEL_TAG_SUCCESS = 272;
    public static final int EVENT_DEL_TAG_FAILED = 273;


    //获取班级 公开班
    public static final int EVENT_GET_PUBLIC_CLASS_DETAIL_SUCCESS = 272;
    public static final int EVENT_GET_PUBLIC_CLASS_DETAIL_FAILED = 273;

    //获取班级学生名单（小班、公开班）
    public static final int EVENT_GET_STU_LIST_BY_PUBLIC_COURSE_SUCCESS = 274;
    public static final int EVENT_GET_STU_LIST_BY_PUBLIC_COURSE_FAILED = 275;

    //删除公共班
    public static final int EVENT_DEL_PUBLIC_CLASS_SUCCESS = 2661;
    /**
     * Together with 2661 above, this pair uses four-digit values far outside the three-digit run
     * around it.
     */
    public static final int EVENT_DEL_PUBLIC_CLASS_FAILD = 2671;

    //退出公共班
    public static final int EVENT_QUIT_PUBLIC_COURSE_SUCCESS = 5761;
    /**
     * Quitting a public course uses 5761 and 5777, which are not adjacent values like most pairs
     * here.
     */
    public static final int EVENT_QUIT_PUBLIC_COURSE_FAIL = 5777;

    public static final int NOT_NEED_UPLOAD_TOPIC = 277;
    public static final int NEED_UPLOAD_TOPIC = 276;
    /**
     * A three-digit code, 786, well above the other upload-related values near it.
     */
    public static final int CHECK_NEED_UPL0AD_TOPIC_IMAGE_FAIL = 786;

    public static final int NEED_UPL0AD_IMAGE = 278;

    public static final int EVENT_GET_ORDER_LIST_SUCCESS = 276;
    public static final int EVENT_GET_ORDER_LIST_FAIL = 277;

    /*收藏班*/
    public static final int EVENT_ADD_COLLECT_CLASS_SUCCESS = 282;
    public static final int EVENT_ADD_COLLECT_CLASS_FAIL = 283;
    public static final int EVENT_CANCEL_COLLECT_CLASS_SUCCESS = 284;
    public static final int EVENT_CANCEL_COLLECT_CLASS_FAIL = 285;

    public static final int EVENT_DELETE_ORDER_SUCCESS = 286;
    public static final int EVENT_DELETE_ORDER_FAIL = 287;

    //用户IM信息
    public static final int EVENT_GET_IM_USER_INFO_SUCCESS = 288;
    public static final int EVENT_GET_IM_USER_INFO_FAIL = 289;

    /**
     * The teacher-info fetch uses 290 for success and 291 for failure.
     */
    public static final int EVENT_GET_TEACHER_INFO_SUCCESS = 290;
    public static final int EVENT_GET_TEACHER_INFO_FAILD = 291;

    // 获取视频上传七牛后的图片URL
    public static final int EVENT_GET_VIDEO_IMAGE_URL_SUCCESS = 292;
    public static final int EVENT_GET_VIDEO_IMAGE_URL_FAILD = 293;

    // 获取要传的视频或题目图片，看是否已经传成功
    public static final int EVENT_GET_TODAY_TOPIC_AND_MIC_SUCCESS = 294;
    public static final int EVENT_GET_TODAY_TOPIC_AND_MIC_FAILD = 295;

    //启动APP，得到IM Token及相应版本的信息
    public static final int EVENT_GET_IM_TOKEN_INFO_SUCCESS = 340;
    /**
     * The IM block runs from 340 to 345, resumes at 352 to 357, and continues into 358 to 361 for
     * school binding and joining a public course.
     */
    public static final int EVENT_GET_IM_TOKEN_INFO_FAIL = 341;

    //IM 添加好友
    public static final int EVENT_IM_ADD_FRIEND_SUCCESS = 342;
    public static final int EVENT_IM_ADD_FRIEND_FAIL = 343;

    //IM 删除好友
    public static final int EVENT_IM_DELETE_FRIEND_SUCCESS = 344;
    public static final int EVENT_IM_DELETE_FRIEND_FAIL = 345;

    //IM 同意添加好友
    public static final int EVENT_IM_AGREE_ADD_FRIEND_SUCCESS = 352;
    public static final int EVENT_IM_AGREE_ADD_FRIEND_FAIL = 353;

    //IM 拒绝添加好友
    public static final int EVENT_IM_REJECT_ADD_FRIEND_SUCCESS =354;
    public static final int EVENT_IM_REJECT_ADD_FRIEND_FAIL = 355;

    //IM 获取两个用户间的关系
    public static final int EVENT_IM_GET_FRIEND_STATUS_SUCCESS = 356;
    public static final int EVENT_IM_GET_FRIEND_STATUS_FAIL = 357;

    //公共班绑定学校
    public static final int EVENT_STU_BIND_SCHOOL_SUCCESS = 358;
    public static final int EVENT_STU_BIND_SCHOOL_FAIL = 359;

    //学生加公共班
    public static final int EVENT_JOIN_PUBLIC_COURSE_SUCCESS = 360;
    public static final int EVENT_JOIN_PUBLIC_COURSE_FAIL = 361;

    // 获取登录的公共班的信息
    public static final int EVENT_GET_SCHOOL_ICON_AND_NAME_SUCCESS = 321;
    public static final int EVENT_GET_SCHOOl_ICON_AND_NAME_FAILD = 322;

    //获取题目点击次数、点赞率、总点赞数、总浏览次数
    public static final int EVENT_GET_LEARN_ANALYSE_INFO_SUCCESS = 313;
    public static final int EVENT_GET_LEARN_ANALYSE_INFO_FAILD = 320;

    // 删除错题
    public static final int EVENT_DELETE_TOPIC_SUCCESS = 311;
    public static final int EVENT_DELETE_TOPIC_FAILD = 312;

    //老师从微课、问答、标签获取题目
    public static final int EVENT_GET_MIC_FROM_ANSWER_TEACHER_SUCCESS = 314;
    public static final int EVENT_GET_MIC_FROM_ANSWER_TEACHER_FAIL = 315;

    //添加全平台问答
    public static final int EVENT_OFFICIAL_ADD_QUESTION_SUCCESS = 316;
    public static final int EVENT_OFFICIAL_ADD_QUESTION_FAIL = 317;

    //获取视频时长
    public static final int EVENT_GET_VIDEO_DURATION_SUCCESS = 318;
    public static final int EVENT_GET_VIDEO_DURATION_FAIL = 319;

   // 获取已经回答的信息
    public static final int EVENT_ANSWER_MSG_LIST_SUCCESS = 320;
    public static final int EVENT_ANSWER_MSG_LIST_FAIL = 321;

    //对问答回答进行满意
    public static final int EVENT_SATISFIED_ANSWER_SUCCESS = 322;
    public static final int EVENT_SATISFIED_ANSWER_FAIL = 323;
    //投诉
    public static final int EVENT_COMPLAINT_SUCCESS = 312;
    public static final int EVENT_COMPLAINT_FAIL = 313;

    //问答投诉
    public static final int EVENT_ADD_QUESTION_COMPLAINT_SUCCESS = 324;
    public static final int EVENT_ADD_QUESTION_COMPLAINT_FAIL = 325;

    // 提交问答题
    public static final int EVENT_ADD_QUESTION_SUCCESS = 308;
    public static final int EVENT_ADD_QUESTION_FAIL = 309;

    //获取问答banner
    public static final int EVENT_GET_BANNER_SUCCESS = 309;
    public static final int EVENT_GET_BANNER_FAILD = 310;

    //获取问答
    public static final int EVENT_GET_QUESTION_SUCCESS = 310;
    public static final int EVENT_GET_QUESTION_FAIL = 311;

    //个人中心
   public static final int EVENT_GET_RANKING_DATA_SUCCESS = 307;
    public static final int EVENT_GET_RANKING_DATA_FAILD = 308;

    public static final int EVENT_GET_GRADE_SUCCESS = 305;
    public static final int EVENT_GET_GRADE_FAILD = 306;

    //获取答题卡列表
    public static final int EVENT_GET_ANSWER_CARD_LIST_SUCCESS = 306;
    public static final int EVENT_GET_ANSWER_CARD_LIST_FAIL = 307;

    //获取学习时间
    public static final int EVENT_GET_STUDY_TIME_SUCCESS = 297;
    public static final int EVENT_GET_STUDY_TIME_FAIL = 304;

    // 获取非特殊科目名称，如语文、历史
    public static final int EVENT_GET_NORMAL_SUBJECT_NAME_SUCCESS = 302;
    public static final int EVENT_GET_NORMAL_SUBJECT_NAME_FAIL = 303;

    // 老师获取班级学生信息，用于私信
    public static final int EVENT_GET_CHARGE_CLASS_STU_SUCCESS = 300;
    public static final int EVENT_GET_CHARGE_CLASS_STU_FAIL = 301;

    /**
     * A single code, 296, for empty returned data, paired with nothing.
     */
    public static final int EVENT_GET_DATA_IS_NULL = 296;


    //老师获取自己的班级
    public static final int EVENT_GET_CHARGE_CLASS_LIST_SUCCESS = 278;
    public static final int EVENT_GET_CHARGE_CLASS_LIST_FAIL = 279;
    //公共班
    public static final int GET_BIND_SCHOOL_SUCCESS = 280;
    public static final int GET_BIND_SCHOOL_FAIL = 281;

    public static final int EVENT_GET_ORDER_INFO_SUCCESS = 280;
    public static final int EVENT_GET_ORDER_INFO_FAIL = 281;

    public static final int EVENT_NOTIFYCATION_TO_REGISTER = 325;
    public static final int EVENT_PHONE_NUMBER_CONTAINS_MORE_ACCOUNT = 326;

    public static final int EVENT_UPDATE_GRADE_AND_PASSWORD_SUCCESS = 327;
    public static final int EVENT_UPDATE_GRADE_AND_PASSWORD_FAILD = 328;
    public static final int EVENT_UPDATE_PASSWORD_CONTAIN_MORE_ACCOUNT = 329;

    /**
     * The micro-course count pair is 336/337, and the query by condition is 338/339.
     */
    public static final int EVENT_GET_SUBJECT_MIC_NUMBER_SUCCESS = 336;
    public static final int EVENT_GET_SUBJECT_MIC_NUMBER_FAILD = 337;

    public static final int EVENT_GET_MIC_BY_CONDITION_SUCCESS = 338;
    public static final int EVENT_GET_MIC_BY_CONDITION_FAILD = 339;


    public static final int EVENT_STUDENT_EXIT_CLASS_SUCCESS = 323;
    public static final int EVENT_STUDENT_EXIT_CLASS_FAILD = 324;

    /**
     * A single code, 368, the highest three-digit value in this class.
     */
    public static final int EVENT_UPDATE_PASSWORD_ACCOUNT_NO_REGISTER = 368;

    /**
     * Broadcast action values are short lower-case strings that match exactly, so both sides
     * should reference the constant rather than retype "refresh_hw_list".
     */
    public final static String  ACTION_REFRESH_HOMEWORK_LIST = "refresh_hw_list";

    public static final String ACTION_REFRESH_ANSWER_LIST = "refresh_answer_list";




    public final static String ACTION_REFRESH_ANSWER_DATA = "refresh_answer_data";
    /**
     * Like the other actions, the value carries no package prefix, unlike the tag action further
     * down.
     */
    public final static String ACTION_UPDATE_RECHARGE_SUBJECT = "update_recharge_subject";

    /**
     * 创建话题
     */
    public final static String ACTION_CREATE_TOPIC_SUCCESS = "create_topic_success";

    /**
     * 删除微课
     */
    public static final String   ACTION_DEL_MIC_COURSE_SUCCESS = "del_micro_course_success";

    /**
     * 删除话题
     */
    public final static String ACTION_DELETE_TOPIC_SUCCESS = "delete_topic_success";


    /**
     * 绑定班级
     */
    public final static String ACTION_BIND_CLASS_SUCCESS = "bind_class_success";
    /**
     * The value ends in add_public_class without the "_success" suffix that bind_class_success
     * carries, so the two cannot be matched by a shared pattern.
     */
    public final static String ACTION_ADD_PUBLIC_CLASS_SUCCESS = "add_public_class";

    /**
     * Action string "finish_main_activity", matched exactly like the others.
     */
    public final static String ACTION_FINISH_MAIN_ACTIVITY = "finish_main_activity";

    /**
     * 标签更新广播
     */
    public static final String ACTION_TAG_DB_CHANGED = "com.yangment.cuotiben.tagschanged";


    /**
     * 广告图片相关的文件名
     */
    public static final String FILE_ADVERTISEMENT = "advertisement";
    /**
     * FILE_ADVERTISEMENT has no extension, while this name carries .jpg; joined with
     * ADVERTISE_PATH it gives /sdcard/CuoTiHui/advertise/advertise.jpg for an /sdcard base.
     */
    public static final String FILE_ADVERTISE_IMAGE_NAME = "advertise.jpg";
}
