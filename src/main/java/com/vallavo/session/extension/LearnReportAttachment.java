/*
 * Reads a type-18 learning-report message: the msg text, the class id, and a LearnReportRecord
 * holding the report id and creation time. packData returns null.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.fragment.LearnReportFragment;

import org.json.JSONObject;

/**
 * 学习报告扩展
 */
public class LearnReportAttachment extends CustomAttachment {

    private int classId;
    private LearnReportFragment.LearnReportRecord learnReportRecord;
    private String content;

    LearnReportAttachment() {
        super(18);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (null != data) {
            // Each call with non-null data creates a new record. The opt getters give 0 or an
            // empty string for absent keys.
            learnReportRecord = new LearnReportFragment.LearnReportRecord();
            content = data.optString("msg");
            classId = data.optInt("classId");
            learnReportRecord.reportId = data.optInt("reportId");
            learnReportRecord.createTime = data.optLong("createTime");
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public int getClassId() {
        return classId;
    }

    public LearnReportFragment.LearnReportRecord getLearnReport() {
        return learnReportRecord;
    }

    public String getContent(){
        return content;
    }
}
