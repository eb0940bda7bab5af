/*
 * Callback that delivers queried topics as a list of CreateTopicInfo rather than TopicInfo.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public interface TopicInfoCallback extends BaseInterface {
	public void onQueryTopicInfoDatas(List<CreateTopicInfo> datas);
}
