/*
 * Callback that reports only an integer return code once all topics have been queried.
 */
package com.telradex.cuotiben.common;

public interface SearchAllTopicCallback extends BaseInterface {
    public void onQueryAllTopics(int retCode);
}
