/*
 * Holds everything about one wrong-answer topic. This covers image keys and their upload flags for
 * the question and answer, the text answer, topic type, knowledge points, analysis, voice message,
 * and draft and ownership flags. It also carries question, correction and homework data.
 * onAddToDatabase maps part of these fields onto column names for a local table, while toString
 * dumps all of them for logging. Declared defaults matter: upload flags start at 0, isLearn at 1
 * and pupilId at -1.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

import java.util.List;

/**
 * 错题的所有信息
 */
public class CreateTopicInfo extends BaseInfo {

	/**
	 * 错题url  
	 */
	public String mTopUrlKey;
	/**
	 * 答案 url
	 */
	public String mAnswerUrlKey;
	/**
	 * 答案文本
	 */
	public String mTextAnswer;
	/**
	 * 题型
	 */
	public String mTopicType;
	/**
	 * 考点
	 */
	public String mKnowledgePoint;
	/**
	 * 错误分析
	 */
	public String mFaultAnilysis;
	/**
	 * 重要性
	 */
	public String mImportance;
	/**
	 * 错误数
	 */
	public int mErrorNum;
	/**
	 * 总结
	 */
	public String mSummarize;
	/**
	 * 科目
	 */
	public String mSubjectType;
	/**
	 * 是否需要上传服务器
	 */
	public String mNeedUpload;
	/**
	 * 错题创建时间
	 */
	public long mCreateTime;
	/**
	 * 最后修改时间
	 */
	public long mLastModify;
	/**
	 * 自我评价学习标签
	 */
	public String topicTag;
	/**
	 * 群组共享类型
	 */
	public String mTopicCategory;
	/**
	 * 题目bitmap1是否上传
	 */
	public int mTopicBitmapUploaded = 0;
	/**
	 * 题目bitmap2是否上传
	 */
	public int mTopicBitmapUploaded1 = 0;
	/**
	 * 题目bitmap3是否上传
	 */
	public int mTopicBitmapUploaded2 = 0;
	/**
	 * 答案bitmap1是否上传
	 */
	public int mAnswerBitmapUploaded = 0;
	/**
	 * 答案bitmap2是否上传
	 */
	public int mAnswerBitmapUploaded1 = 0;
	/**
	 * 答案bitmap3是否上传
	 */
	public int mAnswerBitmapUploaded2 = 0;
	/**
	 * 是否学习模块
	 */
	public int isLearn = 1;
	/**
	 *判断是不是父母公开的错题 
	 */
	public int mIsParentTopic = 0;//Yes=1,No=0
	/**
	 * 学生id
	 */
	public int pupilId = -1;
	/**
	 * 是否是草稿状态
	 */
	public int isDraft = 0;
	/**
	 * 错题来源
	 */
	public String topicSource;
	
	/**
	 * 语音时间
	 */
	public String mVoiceMsgTime;
	/**
	 * 语音地址
	 */
	public String mVoiceMsgUrl;
	/**
	 * 语音是否上传
	 */
	public int mVoiceFileUploaded;
	
	/**
	 * 学案预览查看用
	 */
	public List<StudyPlanInfoForNew> studyPlanInfos;
	/**
	 * 同步至微课程
	 */
	public List<MicroCourseInfo> microCourses;
	/**
	 * 相似套题数量
	 */
	public int similarTopicCount = 0;
	/*
	 * 同步至的微课
	 */
	public MicroCourseInfo microCourseInfo;
	
	/**
	 * 批改开始时间
	 */
	public long answeringTime;
	/**
	 * 批改结束时间
	 */
	public long answeredTime;
	
	/**
	 * 原提问错题id
	 */
	public int oriQuestionId;
	/**
	 * 提问错题id
	 */
	public int questionId;
	/**
	 * 投诉描述
	 */
	public String complaint;
	/**
	 * 消息内容
	 */
	public String message;
	/**
	 * 消息语音id
	 */
	public int messageFileId;
	
	/**
	 * 预计解决时间
	 */
	public String estimatedTimes;
	/** 
	 * 是否自动匹配老师
	 */
	public boolean isAutoMatch;
	/**
	 * 普通提问错题，重复提问标志。默认是false
	 */
	public boolean repeatFlag;
	/**
	 * 普通提问错题，重复提问的错题id
	 */
	public String repeatQuestionIds;
	
	/**
	 * 作业id
	 */
	public int answerId;
	/**
	 * 批改完成总分
	 */
	public int totalEvaluationValue;
	/**
	 * 删除标志
	 */
	public int deleteFlag;
	
	/**
  	  * 匹配后的考点
  	  */
  	 public String adaptedKnowledgePoint;
  	 /**
  	  * 老师
  	  */
  	 public int teacherId;
	/**
	 * Leaves every field declared here at its declared default.
	 */
	public CreateTopicInfo() {
		super();
	}

	/**
	 * Carries over only what the BaseInfo constructor takes from baseInfo; the fields declared
	 * here start at their defaults.
	 */
	public CreateTopicInfo(BaseInfo baseInfo) {
		super(baseInfo);
	}
	@Override
	public String toString() {
		// Lists, microCourseInfo and null fields are rendered through string concatenation, so
		// null prints as null and lists print through their elements' toString.
		return "CreateTopicInfo{mTopUrlKey='" + mTopUrlKey + "', mAnswerUrlKey='"
				+ mAnswerUrlKey + "', mTextAnswer='" + mTextAnswer
				+ "', mTopicType='" + mTopicType + "', mKnowledgePoint='"
				+ mKnowledgePoint + "', mFaultAnilysis='" + mFaultAnilysis
				+ "', mImportance='" + mImportance + "', mErrorNum=" + mErrorNum
				+ ", mSummarize='" + mSummarize + "', mSubjectType='"
				+ mSubjectType + "', mNeedUpload='" + mNeedUpload
				+ "', mCreateTime=" + mCreateTime + ", mLastModify="
				+ mLastModify + ", topicTag='" + topicTag + "', mTopicCategory='"
				+ mTopicCategory + "', mTopicBitmapUploaded="
				+ mTopicBitmapUploaded + ", mTopicBitmapUploaded1="
				+ mTopicBitmapUploaded1 + ", mTopicBitmapUploaded2="
				+ mTopicBitmapUploaded2 + ", mAnswerBitmapUploaded="
				+ mAnswerBitmapUploaded + ", mAnswerBitmapUploaded1="
				+ mAnswerBitmapUploaded1 + ", mAnswerBitmapUploaded2="
				+ mAnswerBitmapUploaded2 + ", isLearn=" + isLearn
				+ ", mIsParentTopic=" + mIsParentTopic + ", pupilId=" + pupilId
				+ ", isDraft=" + isDraft + ", topicSource='" + topicSource
				+ "', mVoiceMsgTime='" + mVoiceMsgTime + "', mVoiceMsgUrl='"
				+ mVoiceMsgUrl + "', mVoiceFileUploaded=" + mVoiceFileUploaded
				+ ", studyPlanInfos=" + studyPlanInfos + ", microCourses="
				+ microCourses + ", similarTopicCount=" + similarTopicCount
				+ ", microCourseInfo=" + microCourseInfo + ", answeringTime="
				+ answeringTime + ", answeredTime=" + answeredTime
				+ ", oriQuestionId=" + oriQuestionId + ", questionId="
				+ questionId + ", complaint='" + complaint + "', message='"
				+ message + "', messageFileId=" + messageFileId
				+ ", estimatedTimes='" + estimatedTimes + "', isAutoMatch="
				+ isAutoMatch + ", repeatFlag=" + repeatFlag
				+ ", repeatQuestionIds='" + repeatQuestionIds + "', answerId="
				+ answerId + ", totalEvaluationValue=" + totalEvaluationValue
				+ ", deleteFlag=" + deleteFlag + ", adaptedKnowledgePoint='"
				+ adaptedKnowledgePoint + "', teacherId=" + teacherId + "}";
	}
	
	@Override
	public void onAddToDatabase(ContentValues values) {
		// The base class adds its own columns first; the _id put after it replaces any value the
		// base call may have set under that key.
		super.onAddToDatabase(values);
		// The primary key column comes from the inherited id field.
		values.put("_id", Long.valueOf(id));
		// Column names differ from field names, for example mTopUrlKey goes to topicUrl and
		// adaptedKnowledgePoint goes to matchKnowledgePoint, so queries must use the column names.
		values.put("topicUrl", mTopUrlKey);
		values.put("answerUrl", mAnswerUrlKey);
		values.put("textAnswer", mTextAnswer);
		values.put("topicType", mTopicType);
		values.put("knowledgePoint", mKnowledgePoint);
		values.put("matchKnowledgePoint", adaptedKnowledgePoint);
		values.put("faultAnilysis", mFaultAnilysis);
		values.put("importance", mImportance);
		values.put("errorNum", mErrorNum);
		values.put("summarize", mSummarize);
		values.put("subjectType", mSubjectType);
		values.put("needUpload", mNeedUpload);
		values.put("createTime", mCreateTime);
		values.put("lastModify", mLastModify);
		values.put("topicCategory", mTopicCategory);
		// The three question image flags map to topicUploaded, topicUploaded1 and topicUploaded2,
		// and the three answer image flags map to answerUploaded, answerUploaded1 and
		// answerUploaded2, in the same order.
		values.put("topicUploaded", mTopicBitmapUploaded);
		values.put("topicUploaded1", mTopicBitmapUploaded1);
		values.put("topicUploaded2", mTopicBitmapUploaded2);
		values.put("answerUploaded", mAnswerBitmapUploaded);
		values.put("answerUploaded1", mAnswerBitmapUploaded1);
		values.put("answerUploaded2", mAnswerBitmapUploaded2);
		values.put("isParentTopic", mIsParentTopic);
		values.put("pupilId", pupilId);
		values.put("isDraft", isDraft);
		values.put("topicSource", topicSource);
		values.put("voiceMsgTime", mVoiceMsgTime);
		values.put("voiceMsgUrl", mVoiceMsgUrl);
		values.put("voiceFileUploaded", mVoiceFileUploaded);
		values.put("topicTag", topicTag);
		values.put("isLearn", isLearn);
		// Fields not put here are not stored by this method, so they do not survive a round trip
		// through this table. These include questionId, answerId, deleteFlag, complaint, message,
		// repeatFlag, the grading times and the micro-course and study plan data.
		values.put("teacherId", teacherId);
	}
	
}
