/*
 * Delivers a list of knowledge point entries together with the subject they belong to.
 */
package com.telradex.cuotiben.common;

import com.telradex.cuotiben.model.ItemDefineSortData;

import java.util.List;

public interface KnowledgePointsCallback extends BaseInterface {
    void onKnowledgePointsInfo(List<ItemDefineSortData> mDatas, SubjectInfo subjectInfo);
}
