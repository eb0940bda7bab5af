/*
 * Adds a callback that receives topic results plus the search key used.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public interface FaultAnalysisSearchCallback extends AnalysisTopicSearchCallback {
    void onTopicInfoDatas(List<CreateTopicInfo> lists, String searchKey);
}
