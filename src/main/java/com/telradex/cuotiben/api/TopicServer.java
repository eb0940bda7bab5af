/*
 * Declares one Retrofit GET to the appServlet endpoint that sends the caller's params string and
 * decodes an Integer count from the reply.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.ResultBeanInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 智能错题本api接口
 */
public interface TopicServer {
    @GET("/LoginServer/appServlet")
    Observable<ResultBeanInfo<Integer>> getTopicCount(@Query("params") String params);
}
