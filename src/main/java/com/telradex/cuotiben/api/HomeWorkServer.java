/*
 * Declares the Retrofit calls for a pupil's homework: listing it, searching it by keyword,
 * fetching per-topic corrections, submitting answers for a topic and confirming the submission.
 * Submitting a topic's answer and confirming the whole homework are separate requests. The typed
 * calls return RxJava Observables, while the keyword search returns a plain Call that the caller
 * runs with execute or enqueue.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.HomeworkInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 作业api接口
 */

public interface HomeWorkServer {

    @GET("LoginServer/homework/pupil/findAllHomeWork.json")
    Observable<ResultListInfo<HomeworkInfo>> listHomework(@Query("pupilId") int pupilId, @Query("submited") String submited);

    /**
     * This uses the same endpoint as listHomework plus keyWord, but it returns Call<ResponseBody>.
     * Nothing is sent until execute or enqueue, and the caller must parse and close the raw body.
     */
    @GET("LoginServer/homework/pupil/findAllHomeWork.json")
    Call<ResponseBody> findHomeworkByKeyword(@Query("pupilId") int pupilId, @Query("submited") String submited, @Query("keyWord") String keyword);

    @POST("LoginServer/homework/findOneHWAllTopicInfoByPupilId.json")
    Observable<ResultListInfo<HomeworkCorrectInfo>> getHomeworkCorrections(@Query("pupilId") int pupilId,
                                                                           @Query("homeworkId") int homeworkId);

    /**
     * topicId, textAnswer and answerUrl are Strings, and each is omitted from the query string
     * when null.
     */
    @POST("LoginServer/homework/pupil/submitHomework.json")
    Observable<ResultBeanInfo<String>> submitHomework(@Query("pupilId") int pupilId, @Query("homeworkId") int homeworkId,
                                                      @Query("topicId") String topicId,
                                                      @Query("textAnswer") String textAnswer,
                                                      @Query("answerUrl") String answerUrl);

    @POST("LoginServer/homework/pupil/confirmSubmitHomeWork.json")
    Observable<ResultBeanInfo<HomeworkInfo>> confirmSubmitHomework(@Query("pupilId") int pupilId,
                                                                   @Query("homeworkId") int homeworkId);

}
