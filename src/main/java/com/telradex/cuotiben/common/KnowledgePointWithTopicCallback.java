/*
 * Overloads the knowledge point callback with an isLocal flag that is passed alongside the list
 * and the subject.
 */
package com.telradex.cuotiben.common;

import com.telradex.cuotiben.model.ItemDefineSortData;

import java.util.List;

public interface KnowledgePointWithTopicCallback extends KnowledgePointsCallback {
    void onKnowledgePointsInfo(List<ItemDefineSortData> mDatas, SubjectInfo subjectInfo, boolean isLocal);
}
