/*
 * Adds to TopicInfoCallback one method that receives a result list, the queried Calendar and
 * SubjectInfo, and a map of lists keyed by Calendar.
 */
package com.telradex.cuotiben.common;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public interface AnalysisTopicSearchCallback extends TopicInfoCallback {

    void onQueryTopicCount(List<BaseInfo> baseInfos, Calendar calendar, SubjectInfo subjectInfo, HashMap<Calendar, List<BaseInfo>> hashMap);

}
