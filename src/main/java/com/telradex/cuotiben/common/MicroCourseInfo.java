/*
 * Holds one micro-course as a plain mutable record on top of BaseInfo: identity and author fields,
 * text content, media references, draft-box and sync state, and vote figures. Its fields are
 * public and are read or written directly. toString is its only behaviour, and it prints every
 * field declared in this class in declaration order.
 */
package com.telradex.cuotiben.common;

/**
 * 微课
 *
 */
public class MicroCourseInfo extends BaseInfo  {
	
	public int courseId;
	public String courseCode;
	public int userId;
	public int headUrlId;
	public String username;
	public String userHeader;		//头像路径
	
	public String title;								//标题
	public String description;							//课程描述
	public String questionIds;							//问题ID
	
	public int topicId ;
	public String coverId;								//封面
	public String subjectName ;							//科目分类
	public String knowledgePoint;						//知识点分类
	public String videoIds;								// 视频ID
	public double price;								// 价格
	
	public String topicPictureNames;					//题目图片名称（上传文件名）, 几个图片之间以分号;分割（用于发送多张）
	public String videoPaths;							//微课中多个视频对应的文件路径，以分号;分开
	public String coverPicturePath;						//微课封面对应的文件路径
	/**
	 * An int flag rather than a boolean, starting at 0 for a new object; isSynchronized below
	 * likewise starts at 0, its not-synchronized value.
	 */
	public int isDraft = 0;								//是否草稿
	public String uploadId;								//草稿箱任务ID
	public long createTime;								//草稿箱创建时间
	public String receiverIds;
	public int isSynchronized = 0; 	//0:没有同步，1:同步成功
	public String  sendUserName;
	public String  sendUserSchool;
	
	public int score; 	//微课点赞分数
	public int numberOfVotes;	//点赞人数
	public String totalScore;// 获得的分数

	public int videoDuration;   // 微课的长度
	/**
	 * Starts true, so a new instance counts as shareable until something sets it to false.
	 */
	public boolean tempCanBeShared= true; // 是否可以分享，默认为true

	@Override
	public String toString() {
		// Text fields are wrapped in single quotes and numbers are not, so a null title prints as
		// title='null'.
		return "MicroCourseInfo{" +
				"courseId=" + courseId +
				", courseCode='" + courseCode + '\'' +
				", userId=" + userId +
				", headUrlId=" + headUrlId +
				", username='" + username + '\'' +
				", userHeader='" + userHeader + '\'' +
				", title='" + title + '\'' +
				", description='" + description + '\'' +
				", questionIds='" + questionIds + '\'' +
				", topicId=" + topicId +
				", coverId='" + coverId + '\'' +
				", subjectName='" + subjectName + '\'' +
				", knowledgePoint='" + knowledgePoint + '\'' +
				", videoIds='" + videoIds + '\'' +
				", price=" + price +
				", topicPictureNames='" + topicPictureNames + '\'' +
				", videoPaths='" + videoPaths + '\'' +
				", coverPicturePath='" + coverPicturePath + '\'' +
				", isDraft=" + isDraft +
				", uploadId='" + uploadId + '\'' +
				", createTime=" + createTime +
				", receiverIds='" + receiverIds + '\'' +
				", isSynchronized=" + isSynchronized +
				", sendUserName='" + sendUserName + '\'' +
				", sendUserSchool='" + sendUserSchool + '\'' +
				", score=" + score +
				", numberOfVotes=" + numberOfVotes +
				", totalScore='" + totalScore + '\'' +
				", videoDuration=" + videoDuration +
				", tempCanBeShared=" + tempCanBeShared +
				'}';
	}
}
