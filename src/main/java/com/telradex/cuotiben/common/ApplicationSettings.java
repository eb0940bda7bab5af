/*
 * Holds constants for content URIs under one settings authority: each nested class gathers one
 * table's URIs and column-name strings. Most tables come with a pair of URIs that differ only in a
 * notify query parameter, true or false. Their row helpers build a per-row URI by concatenating
 * the given long id onto the table path, ahead of that parameter. Every nested column class
 * implements BaseAppColumns, so each also inherits BaseColumns' _ID and _COUNT names and the two
 * user type codes. No method here reads or writes data; the only logic is string concatenation and
 * Uri.parse.
 */
package com.telradex.cuotiben.common;

import android.net.Uri;
import android.provider.BaseColumns;

public class ApplicationSettings {

    /**
     * Grade list table, with a single URI and two columns.
     */
    public static final class GradeListColumns implements BaseAppColumns {

        /**
         * Carries no notify query parameter, unlike the tables below that declare notify=true and
         * notify=false pairs.
         */
        public static final Uri GRADE_LIST_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/grade");

        /**
         * The key column here is the plain string "id", which differs from the inherited
         * BaseColumns._ID ("_id").
         */
        public static final String ID = "id";
        public static final String NAME = "name";

    }

    /**
     * Common parent of every nested column class; because it extends BaseColumns, each of them
     * also inherits _ID ("_id") and _COUNT.
     */
    public interface BaseAppColumns extends BaseColumns {

        /**
         * Interface fields are implicitly public static final, so these are fixed codes: 2 for a
         * pupil and 1 for a parent, with USER_TYPE giving the matching column name.
         */
        static int USER_TYPE_PUPIL = 2;
        static int USER_TYPE_PARENT = 1;
        String USER_TYPE = "userType";

    }

    /**
     * 用于保存用户注册登录的信息
     */
    public static final class UserInfoColumns implements BaseAppColumns {

        /**
         * Parent account columns; the pupil group below mirrors them with a pupil prefix and adds
         * PUPIL_CLASS.
         */
        public static final String PARENT_USER_NAME = "parentUsername";
        public static final String PARENT_PASSWORD = "parentPassword";
        public static final String PARENT_REAL_NAME = "parentName";
        public static final String PARENT_ID = "parentId";
        public static final String PARENT_PHONE_NUMBER = "parentPhoneNumber";
        public static final String PARENT_NICK_NAME = "parentNickName";
        public static final String PARENT_HEADER_PIC = "parentHeaderPic";
        public static final String PARENT_REGISTER_TIME = "parentRegisterTime";

        public static final String PUPIL_ID = "pupilId";
        public static final String PUPIL_USER_NAME = "pupilUsername";
        public static final String PUPIL_PASSWORD = "pupilPassword";
        public static final String PUPIL_NAME = "pupilName";
        public static final String PUPIL_CLASS = "pupilClass";
        public static final String PUPIL_PHONE_NUMBER = "pupilPhoneNumber";
        public static final String PUPIL_NICK_NAME = "pupilNickName";
        public static final String PUPIL_HEADER_PIC = "pupilHeaderPic";
        public static final String PUPIL_REGISTER_TIME = "pupilRegisterTime";

        public static final String QR_CODE = "qr_code";

        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";

        public static final String CHANNEL_ID = "channelId";
        public static final String SCHOOL = "school";
        public static final String GRADE = "grade";
        public static final String CLASS_CODE = "classCode";

        public static final String USER_BELONGS = "userBelongs";
        /**
         * Same string as BaseAppColumns.USER_TYPE; declaring it here hides the inherited field, so
         * both names resolve to "userType".
         */
        public static final String USER_TYPE = "userType";

        public static final String REGION = "region";

        public static final String SIGNATURE = "signature";
        public static final String GENDER = "gender";
        public static final String LOGIN_STATUS = "loginStatus";
        public static final String INFO_COMPLETE = "infoComplete";

        /**
         * Both URIs address the same user path; only the notify query value differs.
         */
        public static final Uri USER_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/user?notify=true");
        public static final Uri USER_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/user?notify=false");

        /**
         * Builds a row URI on the user path, not the schools path: appWidgetId 5 with notify false
         * gives .../user/5?notify=false, since the boolean is concatenated as the text true or
         * false.
         */
        public static Uri getSchoolContentUri(long appWidgetId,
                                              boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/user/" + appWidgetId
                    + "?notify=" + notify);
        }

    }

    /**
     * 用于保存学习计划相关信息
     */
    public static final class StudyPlanColumns implements BaseAppColumns {

        /**
         * Unlike the grade and tag tables, the row key here is "_id", the same string as the
         * inherited BaseColumns._ID.
         */
        public static final String ID = "_id";
        public static final String COURSE_NAME = "courseName";
        public static final String NAME = "name";
        public static final String IS_LOOKED = "isLooked";
        public static final String CREATE_DATE = "createDate";
        public static final String STUDY_PLAN_ID = "studyPlanId";
        public static final String COURSE_ID = "courseId";
        public static final String PROJECT_ID = "projectId";
        public static final String SUBJECT_NAME = "subjectName";
        public static final String SUBJECT_CODE = "subjectCode";
        public static final String TEACHER_NAME = "teacherName";
        public static final String VIDEO_ID = "videoId";
        public static final String VIDEO_NAME = "videoName";
        public static final String FILE_NAME = "fileName";
        public static final String FILE_PATH = "filePath";
        public static final String ATTACHMENT_PATH = "attachmentPath";
        public static final String ATTACHMENT_NAME = "attachmentName";
        public static final String DURATION = "duration";
        public static final String STUDY_DESC = "studDesc";
        public static final String FILE_SIZE = "fileSize";
        public static final String FILE_EXT = "fileExt";
        public static final String VIDEO_EXT = "videoExt";
        public static final String TEACHER_COMMENT = "teacherComment";
        public static final String THUMBNAIL = "thumbnail";
        public static final String UPLOAD_TIME = "uploadTime";
        /**
         * The stored strings use a stud prefix (STU_ID is "studId", STUDY_DESC above is
         * "studDesc"), so columns must be referenced through these constants, not spelled from the
         * constant names.
         */
        public static final String STU_ID = "studId";
        public static final String STU_FEEDBACK = "studFeedBack";
        public static final String STU_COMPETED_TIME = "studCompetedTime";
        public static final String STU_UPLOAD_FLAG = "studUploadFlag";
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";

        /**
         * Notify pair for the study plan path; both point at the same table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/studyplan?notify=true");
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/studyplan?notify=false");

        /**
         * Concatenates the id unchecked: appWidgetId 12 with notify true gives
         * .../studyplan/12?notify=true, and -1 would give .../studyplan/-1?notify=true.
         */
        public static Uri getContentUri(long appWidgetId,
                                        boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/studyplan/" + appWidgetId
                    + "?notify=" + notify);
        }

    }

    /**
     * 用于保存学校的一些信息
     */
    public static final class SchoolInfoColumns implements BaseAppColumns {

        /**
         * PROVINCE, CITY, DISTRICT and SCHOOL hold the same strings as in UserInfoColumns; STAGE
         * exists only in this class.
         */
        public static final String ID = "_id";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String DISTRICT = "district";
        public static final String SCHOOL = "school";
        public static final String STAGE = "stage";

        /**
         * Notify pair for the schools path.
         */
        public static final Uri SCHOOL_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/schools?notify=true");
        public static final Uri SCHOOL_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/schools?notify=false");

        /**
         * Same name and signature as UserInfoColumns.getSchoolContentUri, but this one targets the
         * schools path: id 3 with notify true gives .../schools/3?notify=true.
         */
        public static Uri getSchoolContentUri(long appWidgetId,
                                              boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/schools/" + appWidgetId
                    + "?notify=" + notify);
        }
    }

    /**
     * Knowledge point tables: one URI path per subject and a single set of column names declared
     * for all of them.
     */
    public static final class KnowledgePoints implements BaseAppColumns {

        /**
         * Each subject path comes as a notify=true and notify=false pair; the path segment after
         * the authority selects the subject.
         */
        public static final Uri CHINESE_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/chinese?notify=true");
        public static final Uri CHINESE_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/chinese?notify=false");
        public static final Uri MATH_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/math?notify=true");
        public static final Uri MATH_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/math?notify=false");
        public static final Uri ENGLISH_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/english?notify=true");
        public static final Uri ENGLISH_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/english?notify=false");
        public static final Uri PHYSICS_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/physics?notify=true");
        public static final Uri PHYSICS_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/physics?notify=false");
        public static final Uri CHEMISTRY_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/chemistry?notify=true");
        public static final Uri CHEMISTRY_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/chemistry?notify=false");
        public static final Uri BIOLOGY_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/biology?notify=true");
        public static final Uri BIOLOGY_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/biology?notify=false");
        public static final Uri HISTORY_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/history?notify=true");
        public static final Uri HISTORY_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/history?notify=false");
        public static final Uri POLITICS_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/politics?notify=true");
        public static final Uri POLITICS_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/politics?notify=false");
        /**
         * Geography is the only subject here with just the notify=true URI and no row helper
         * below.
         */
        public static final Uri GEOGRAPHY_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/geography?notify=true");
        public static final Uri TOEFL_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/toefl?notify=true");
        public static final Uri TOEFL_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/toefl?notify=false");
        /**
         * One column set declared for every subject path; ID ("id") and PID ("pid") are separate
         * strings from _ID ("_id").
         */
        public static final String CONTENT = "content";
        public static final String SUBJECT_TYPE = "subjectType";
        public static final String LEVEL = "level";
        public static final String ID = "id";
        public static final String PID = "pid";
        /**
         * Declared with the same value as the inherited BaseColumns._ID, so it hides that field
         * without changing the string.
         */
        public static final String _ID = "_id";
        public static final String GRADE = "grade";

        public static final String VERSION = "version";

        /**
         * Each subject helper appends the row id to its own path before ?notify=; for example
         * getMathContentUri(7, false) gives .../math/7?notify=false.
         */
        public static Uri getChineseContentUri(long appWidgetId, boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/chinese/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getMathContentUri(long appWidgetId, boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/math/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getEnglishContentUri(long appWidgetId, boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/english/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getPhysicsContentUri(long appWidgetId, boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/physics/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getChemistryContentUri(long appWidgetId,
                                                 boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/chemistry/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getBiologyContentUri(long appWidgetId, boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/biology/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getHistoryContentUri(long appWidgetId,
                                               boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/history/" + appWidgetId
                    + "?notify=" + notify);
        }

        public static Uri getPoliticsContentUri(long appWidgetId,
                                                boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/politics/" + appWidgetId
                    + "?notify=" + notify);
        }

        /**
         * The toefl path gets a row helper even though it is not a school subject; geography has
         * none.
         */
        public static Uri getToeflContentUri(long appWidgetId,
                                             boolean notify) {
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/toefl/" + appWidgetId
                    + "?notify=" + notify);
        }

    }

    /**
     * Tag table with its notify pair and columns; the key column is "id", not "_id".
     */
    public static final class TagInfoColumns implements BaseAppColumns {

        public static final Uri TAG_CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/taginfo?notify=true");
        public static final Uri TAG_CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/taginfo?notify=false");

        public static final String ID = "id";
        public static final String USER_NAME = "userName";
        public static final String TYPE_NAME = "typeName";
        /**
         * Holds "topicTag", the same string as Topic.TOPICTAG.
         */
        public static final String TAG = "topicTag";
        public static final String SUBJECT_TYPE = "subjectType";
        public static final String ALIAS = "alias";
        public static final String CATEGORY_USERNAME = "categoryUsername";
        public static final String CATEGORY = "category";
        public static final String ID_TYPENAME = "id_typeName";
        public static final String TAG_ID = "tagId";
        public static final String TAG_TYPE_ID = "tagTypeId";

    }

    /**
     * Joined school table; it has one CONTENT_URI with no notify parameter and no row helper.
     */
    public static final class JoinedSchoolColumns implements BaseAppColumns {
        public static final String ID = "id";
        /**
         * Same string "pupilId" as UserInfoColumns.PUPIL_ID and Topic.TOPIC_PUPILID.
         */
        public static final String PUPIL_ID = "pupilId";
        /**
         * All lower case, unlike parentPhoneNumber and pupilPhoneNumber in UserInfoColumns.
         */
        public static final String PHONE_NUMBER = "phonenumber";
        public static final String SCHOOL_NAME = "schoolName";
        public static final String SCHOOL_CODE = "schoolCode";
        public static final String SCHOOL_ADDRESS = "schoolAddress";
        public static final String SCHOOL_CREATETIME = "schoolCreateTime";
        public static final String DSPT = "dspt";
        public static final String PICTURE_DSPT = "pictureDspt";
        public static final String RANK = "rank";
        public static final String PAID_FLAG = "paidFlag";
        public static final String DOWNLOAD_FLAG = "downloadFlag";
        public static final String TEACHER_NUM = "teacherNum";
        public static final String LOGO_VIDEO = "logoVideo";
        public static final String LOGO = "logo";
        public static final String FEECLASS_ENABLE = "feeClassEnable";
        public static final String COVER_IMAGE = "coverImage";
        public static final String HEADMASTER_ID = "headmasterId";
        public static final String PLATFORM_ADDR = "platformAddr";
        public static final String WITHDRAW_COMMISSION_PROPORTION = "withdrawCommissionProportion";
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.cuotiben.jingzhunketang.settings/joined_school");

    }

    /**
     * Topic table: a row helper, a notify pair and columns for images, answers, voice messages,
     * upload flags and per-topic notes.
     */
    public static final class Topic implements BaseAppColumns {

        /**
         * @param appWidgetId rowId:For example _ID
         * @param notify      whether notify or not notifyChange
         * @return Uri of content://com.cuotiben.jingzhunketang.settings/topic/ + rowId + "?notify=" + notify
         */
        public static Uri getContentUri(long appWidgetId, boolean notify) {
            // The long id is concatenated unchecked, so 0 or a negative id still yields a path
            // such as .../topic/0.
            return Uri.parse("content://com.cuotiben.jingzhunketang.settings/topic/" + appWidgetId
                    + "?notify=" + notify);
        }

        /**
         * Notify pair for the topic path; both point at the same table.
         */
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/topic?notify=true");

        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri
                .parse("content://com.cuotiben.jingzhunketang.settings/topic?notify=false");
        public static final String NEED_UPLOAD = "needUpload";

        // 图片Url
        public static final String TOPIC_URL = "topicUrl";
        // 文本格式的答案
        public static final String TEXT_ANSWER = "textAnswer";
        // 题目的图片已经上传
        public static final String TOPIC_BITMAP_UPLOADED = "topicUploaded";
        // 答案的图片已经上传
        public static final String ANSWER_BITMAP_UPLOADED = "answerUploaded";
        public static final String NOSELECTURL = "noselectUrl";
        // 答案的图片的URL
        public static final String ANSWER_URL = "answerUrl";
        // 录音的路径
        public static final String VOICE_MSG_URL = "voiceMsgUrl";
        // 录音的时间
        public static final String VOICE_MSG_TIME = "voiceMsgTime";
        // 录音上传
        public static final String VOICE_FILE_UPLOADED = "voiceFileUploaded";

        public static final String CREATE_TIME = "createTime";

        /**
         * "_id" is also the value of the inherited BaseColumns._ID, so TOPIC_ID and _ID name one
         * column.
         */
        public static final String TOPIC_ID = "_id";

        public static final String TOPIC_SOURCE = "topicSource";

        public static final String TOPIC_CATEGORY = "topicCategory";
        /**
         * TOPIC_TYPE and TOPICTYPE below both hold "topicType", so they name the same column.
         */
        public static final String TOPIC_TYPE = "topicType";
        public static final String TEACHER_ID = "teacherId";
        // 是否是草稿
        public static final String IS_DRAFT = "isDraft";
        public static final String ISLEARN = "isLearn";
        // 上次编辑时间
        public static final String LAST_MODIFY = "lastModify";
        public static final String MATCH_KNOWLEDGE_POINT = "matchKnowledgePoint";
        // 选择的答案
        public static final String SELECTANSWER = "selectAnswer";
        public static final String EXAMKEY = "examKey";
        /**
         * Same string as UserInfoColumns.PUPIL_ID.
         */
        public static final String TOPIC_PUPILID = "pupilId";
        // 题目的标签
        public static final String TOPICTAG = "topicTag";
        // 题目类型
        public static final String TOPICTYPE = "topicType";
        // 知识点
        public static final String KNOWLEDGE_POINT = "knowledgePoint";
        public static final String ERROR_NUM = "errorNum";
        // 错误解析
        public static final String FAULT_ANILYSIS = "faultAnilysis";
        // 题目总结
        public static final String SUMMARIZE = "summarize";
        public static final String IMPORTANCE = "importance";
        /**
         * Numbered upload flags are separate column strings from topicUploaded and answerUploaded
         * above.
         */
        public static final String TOPIC_BITMAP_UPLOADED1 = "topicUploaded1";
        public static final String TOPIC_BITMAP_UPLOADED2 = "topicUploaded2";
        public static final String ANSWER_BITMAP_UPLOADED1 = "answerUploaded1";
        public static final String ANSWER_BITMAP_UPLOADED2 = "answerUploaded2";
        // 标记此题是否是父题目
        public static final String IS_PARENT_TOPIC = "isParentTopic";
        /**
         * Same string "subjectType" as KnowledgePoints.SUBJECT_TYPE and
         * TagInfoColumns.SUBJECT_TYPE.
         */
        public static final String SUBJECT_TYPE = "subjectType";

    }
}
