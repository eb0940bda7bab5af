/*
 * Study plan record whose String fields are copied into a ContentValues row by onAddToDatabase.
 * The method first lets BaseInfo add its own values, then puts about thirty columns. A few column
 * keys differ from the field names that feed them, so any query code must use the keys written
 * here. toString prints only a subset of the fields for logging.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;
import android.util.Log;

public class StudyPlanInfo extends BaseInfo {
    //学习计划ID
    public String studPlanId;
    public String studId;
    //项目名称
    public String name;
    //开始时间
    public String startTime;
    //结束时间
    public String endTime;
    //学习计划描述
    public String studyDesc;
    //视频Id
    public String videoId;
    //视频名称
    public String videoName;
    //老师姓名
    public String teacherName;
    //文件路径(三方传过来）
    public String attachmentPath;
    //文件大小
    public String fileSize;
    //上传时间
    public String uploadTime;
    //是否查看过
    public String isLooked;
    //视频缩略图
    public String thumbnail;
    //项目ID
    public String projectId;
    //时长
    public String duration;
    //修改时间
    public String modifyTime;
    //状态
    public String state;
    //家长附件ID(服务器）
    public String stuUploadFlag;
    //老师评语
    public String teacherComment;
    //学生计划完成时间
    public String studCompetedTime;
    //学生反馈
    public String studFeedBack;

    //科目编号
    public String subjectCode;
    //科目名称
    public String subjectName;
    //课程ID
    public String courseId;
    //课程名称
    public String courseName;
    //视频拓展名
    public String videoExt;
    //文件夹路径
    public String filePath;
    //文件名称
    public String fileNameName;
    //文件格式
    public String fileExt;
    //创建时间
    public String createDate;
    //附件名称
    public String attachmentName;

    /**
     * Every call writes a debug log line, so bulk inserts log once per row.
     */
    @Override
    public void onAddToDatabase(ContentValues values) {
        Log.d("yang","---StudyPlanInfo--onAddToDatabase-----");
        // Runs before the puts below. If BaseInfo writes a key that is also written here, the
        // value from this method wins because ContentValues.put replaces existing entries.
        super.onAddToDatabase(values);
        // Column key is studyPlanId, while the field is studPlanId.
        values.put("studyPlanId", studPlanId);
        values.put("studId", studId);
        values.put("name", name);
        values.put("subjectCode",subjectCode);
        values.put("subjectName", subjectName);
        values.put("teacherName", teacherName);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        // Column key is studDesc, taken from the field studyDesc.
        values.put("studDesc", studyDesc);
        // Column key is studUploadFlag, taken from the field stuUploadFlag.
        values.put("studUploadFlag", stuUploadFlag);

        values.put("projectId", projectId);
        values.put("courseId", courseId);
        values.put("courseName", courseName);

        values.put("videoId", videoId);
        values.put("videoName", videoName);
        values.put("videoExt", videoExt);
        values.put("thumbnail", thumbnail);
        values.put("duration", duration);

        // Column key is fileName, taken from the field fileNameName.
        values.put("fileName", fileNameName);
        values.put("fileSize", fileSize);
        values.put("fileExt", fileExt);
        values.put("filePath",filePath);

        values.put("createDate", createDate);
        values.put("attachmentPath", attachmentPath);
        values.put("attachmentName",attachmentName);
        values.put("uploadTime",uploadTime);

        values.put("studFeedBack",studFeedBack);
        values.put("studCompetedTime", studCompetedTime);
        values.put("teacherComment",teacherComment);
        // modifyTime and state are never put here, so rows built by this method leave those
        // columns unset.
        values.put("isLooked",isLooked);
    }

    /**
     * Covers only some fields. It prints subjectName but not subjectCode, omits the course,
     * attachment and thumbnail fields, and shows unset fields as null.
     */
    @Override
    public String toString() {
        return "studPlanId=" + studPlanId
                + " ,studId=" + studId
                + ",name=" + name
                + ",subjectName=" + subjectName
                + ",startTime=" + startTime
                + ",endTime=" + endTime
                + ",studDesc=" + studyDesc
                + ",videoId=" + videoId
                + ",videoName=" + videoName
                + ",teacherName=" + teacherName
                + ",filePath=" + filePath
                + ",fileNameName=" + fileNameName
                + ",fileSize=" + fileSize
                + ",modifyTime=" + modifyTime
                + ",state=" + state
                + ",studFeedBack=" + studFeedBack
                + ",teacherComment=" + teacherComment
                + ",studCompetedTime=" + studCompetedTime
                ;
    }
}
