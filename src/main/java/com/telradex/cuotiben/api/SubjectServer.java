/*
 * Declares Retrofit calls that read subject lists: all subjects, subjects for a grade, and the
 * subject names a pupil has recharged.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SubjectData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 科目api接口
 */

public interface SubjectServer {

    /**
     * The dataType value is fixed in the path, so this call takes no arguments.
     */
    @GET("LoginServer/px.json?dataType=find_subjects")
    Observable<ResultListInfo<SubjectData>> getSubjects();

    @GET("LoginServer/px.json")
    Observable<ResultListInfo<SubjectData>>  getSubjectsByGrade(@Query("dataType") String dataType, @Query("gradeId") int gradeId);

    /**
     * 获取已充值科目
     * @param pupilId 学生ID
     */
    @GET("/LoginServer/aq/pupil/findAllRechargedSubjectName.json")
    Observable<ResultListInfo<String>> getRechargedSubjectNames(@Query("pupilId") int pupilId);
}
