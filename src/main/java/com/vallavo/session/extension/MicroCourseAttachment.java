/*
 * Holds one micro-course card carried in a custom session message. parseData fills a
 * MicroCourseInfo from the incoming JSON, and getMicTitle and getMicroCourseInfo hand the result
 * to callers. The info object either comes in through the second constructor or is created lazily
 * on the first parse. It is then overwritten field by field on each parse.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.common.MicroCourseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微课自定义消息
 */
public class MicroCourseAttachment extends CustomAttachment {

    private MicroCourseInfo microCourseInfo;

    public MicroCourseAttachment() {
        super(7);
    }


    public MicroCourseAttachment(MicroCourseInfo microCourseInfo) {
        this();
        this.microCourseInfo = microCourseInfo;
    }

    /**
     * 消息内容
     */

    @Override
    protected void parseData(JSONObject data) {
        // Reuses an instance given to the constructor, so a parse overwrites its fields instead of
        // replacing the object.
        if(microCourseInfo == null){
            microCourseInfo = new MicroCourseInfo();
        }

        // Each field falls back to an empty string or zero when its key is absent or JSON null, so
        // none of the fields set here ends up null after a parse.
        microCourseInfo.title = data.isNull("title")?"":data.optString("title");
        microCourseInfo.courseId = data.isNull("id")?0:data.optInt("id");
        microCourseInfo.courseCode = data.isNull("courseCode")?"":data.optString("courseCode");
        microCourseInfo.userId = data.isNull("userId")?0:data.optInt("userId");
        microCourseInfo.description = data.isNull("description")?"":data.optString("description");
        microCourseInfo.questionIds = data.isNull("questionIds")?"":data.optString("questionIds");
        microCourseInfo.subjectName = data.isNull("subjectName")?"":data.optString("subjectName");
        microCourseInfo.knowledgePoint = data.isNull("knowledgePoint")?"":data.optString("knowledgePoint");
        microCourseInfo.videoIds = data.isNull("newVideoIds")?"":data.optString("newVideoIds");
        microCourseInfo.price = data.isNull("price")?0:data.optDouble("price");
        microCourseInfo.videoPaths = data.isNull("videoPaths")?"":data.optString("videoPaths");
        microCourseInfo.createTime = data.isNull("createTime")?0:data.optLong("createTime");
        microCourseInfo.coverId = data.isNull("coverId")?"":data.optString("coverId");
        microCourseInfo.numberOfVotes = data.isNull("numberOfVotes")?0:data.optInt("numberOfVotes");
        // Sharing defaults to on: a missing or null key, or the value 1, gives true, while any
        // other number, such as 0 or 2, gives false.
        microCourseInfo.tempCanBeShared = (data.isNull("canBeShared") || data.optInt("canBeShared") == 1)? true:false;
        microCourseInfo.totalScore = data.isNull("totalScore")? "0":data.optString("totalScore");
        microCourseInfo.sendUserName = data.isNull("sendUserName")? "":data.optString("sendUserName");
    }

    /**
     * 消息的data
     */

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", "发送测试微课");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Needs microCourseInfo to be set first, either by the second constructor or by parseData.
     */
    public String getMicTitle(){
        return microCourseInfo.title;
    }

    public MicroCourseInfo getMicroCourseInfo() {
        return microCourseInfo;
    }
}
