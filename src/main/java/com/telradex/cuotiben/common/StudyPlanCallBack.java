/*
 * Callback with two delivery paths, one for StudyPlanInfo lists and one for StudyPlanInfoForNew
 * lists.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public interface StudyPlanCallBack extends BaseInterface {
    public void onQuerytudyPlanInfoDatas(List<StudyPlanInfo> datas);

    public void onQuerytudyPlanInfoDatasForNew(List<StudyPlanInfoForNew> datas);
}
