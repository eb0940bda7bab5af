/*
 * Declares Retrofit calls that bind a pupil to a school and read or change school data, each
 * returning an RxJava Observable of a ResultBeanInfo. Every path starts with a slash, so it
 * resolves from the host root rather than under the base URL's path.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.SchoolInfo;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 学校api接口
 */

public interface SchoolServer {
    @GET("/LoginServer/pupil/bindSchool.json")
    Observable<ResultBeanInfo<String>> bindSchool(@Query("pupilId") int pupilId, @Query("schoolId") int schoolId);

    /**
     * The Java parameter domainId is sent as school_id.
     */
    @GET("/LoginServer/px/school.json")
    Observable<ResultBeanInfo<SchoolInfo>> getSchoolInfo(@Query("dataType") String dataType, @Query("school_id") int domainId);

    @GET("/LoginServer/px/school.json")
    Observable<ResultBeanInfo<String>> updatePupilSchool(@Query("dataType") String dataType, @Query("pupil_id") int pupilId,
                                                        @Query("school_id") int schoolId);
}
