/*
 * Describes to Retrofit the general HTTP calls of the app: question authorisation, banners and
 * start-page adverts, news and comments, sign-in, score and report records, live and small-class
 * courses, payments, wallet, recommendations and practice. Retrofit builds one request from each
 * method's annotations. Every Observable return needs an RxJava 2 call adapter on the Retrofit
 * instance, and the request is only sent when the Observable is subscribed. The configured
 * converter decodes typed returns such as ResultBeanInfo or ResultListInfo, while ResponseBody
 * returns hand the raw reply to the caller to parse. Paths without a leading slash resolve under
 * the base URL's path; paths with one replace that path.
 */
package com.telradex.cuotiben.api;

import com.telradex.cuotiben.common.AdvertiseData;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.RecommendTopicInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.VerificationCodeInfo;
import com.telradex.cuotiben.news.NewsCommentInfo;
import com.telradex.cuotiben.news.NewsDetailInfo;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;
import com.telradex.cuotiben.news.NewsResultListInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 通用api接口
 */

public interface ApiServer {

    @GET("LoginServer/aq/pupil/getPupilQuestionAuth.json")
    Observable<ResultBeanInfo<String>> getPupilQuestionAuth(@Query("pupilId") int pupilId);

    @POST("LoginServer/appServlet")
    Observable<VerificationCodeInfo> postAppServlet(@Query("params") String params);

    @GET("LoginServer/banner.json")
    Observable<ResultBeanInfo<BannerNewsInfo>> getBanner(@Query("uid") int uid,
                                                         @Query("schoolId") int school_id,
                                                         @Query("iscustom") int iscustom);

    /**
     * timestamp is a long and is sent as its decimal text; a null deviceType is dropped from the
     * URL.
     */
    @GET("LoginServer/adv/startPage")
    Observable<ResultBeanInfo<AdvertiseData>> getStartPageAdvertise(@Query("schoolId") int schoolId,
                                                                    @Query("deviceType") String deviceType,
                                                                    @Query("timestamp") long timestamp);

    /**
     * News calls decode into the NewsResultBeanInfo and NewsResultListInfo wrappers instead of the
     * common ResultBeanInfo and ResultListInfo ones.
     */
    @GET("LoginServer/news/list.json")
    Observable<NewsResultBeanInfo<NewsListInfo>> getNewsList(@Query("uid") int uid,
                                                             @Query("type") int type,
                                                             @Query("page") int page,
                                                             @Query("schoolId") int schoolId);


    @GET("LoginServer/news/detail.json")
    Observable<NewsResultBeanInfo<NewsDetailInfo>> getNewsDetail(@Query("uid") int uid,
                                                                 @Query("news_id") int news_id);

    /**
     * status fills the {like} segment, so a status of s requests LoginServer/news/s.json. Retrofit
     * URL-encodes the value, so a slash inside it cannot add path segments.
     */
    @GET("LoginServer/news/{like}.json")
    Observable<NewsResultBeanInfo<NewsCommentInfo>> likeNews(@Path("like") String status,
                                                             @Query("uid") int uid,
                                                             @Query("news_id") int news_id);


    /**
     * Only a page number is sent; no page size goes with it.
     */
    @GET("LoginServer/comment/list.json")
    Observable<NewsResultListInfo<NewsCommentInfo>> getCommentList(@Query("uid") int uid,
                                                                   @Query("news_id") int news_id,
                                                                   @Query("page") int page);


    /**
     * The comment text is a query parameter of a GET, so Retrofit URL-encodes it into the URL
     * rather than putting it in a body.
     */
    @GET("LoginServer/comment/pub.json")
    Observable<NewsResultBeanInfo<NewsCommentInfo>> publishComment(@Query("uid") int uid,
                                                                   @Query("news_id") int news_id,
                                                                   @Query("content") String content);

    @GET("LoginServer/comment/like.json")
    Observable<NewsResultBeanInfo<NewsCommentInfo>> likeComment(@Query("uid") int uid,
                                                                @Query("cid") int cid);

    /**
     * The leading slash makes this path absolute on the host, so any path in the base URL is
     * dropped. type fills the last segment, and each map entry becomes one query parameter; a null
     * key or value makes Retrofit throw when the request is built.
     */
    @GET("/LoginServer/signin/{type}")
    Observable<ResponseBody> requestSignIn(@Path("type") String type, @QueryMap Map<String, String> map);

    /**
     * recordTrend, recordScore, getReportDetail and getReportsHistory return the raw ResponseBody,
     * so callers parse and check the reply themselves.
     */
    @POST("LoginServer/sc/recordTrend")
    Observable<ResponseBody> recordTrend(@Query("classId") int classId,
                                         @Query("pupilId") int pupilId,
                                         @Query("subjectType") String subjectType);

    /**
     * This multipart POST carries a single pre-built part, and type rides in the URL query rather
     * than as a part. That differs from the uploads in UploadServer, which send type as its own
     * part.
     */
    @Multipart
    @POST("LoginServer/px/file/upload.json")
    Observable<ResultBeanInfo<FileUploadInfo>> uploadFile(@Part MultipartBody.Part files,
                                                          @Query("type") String type);

    /**
     * A null cardPassword or subjectName is dropped from the URL rather than sent empty.
     */
    @GET("LoginServer/aq/pupil/recharge.json")
    Observable<ResultBeanInfo<String>> rechargePupilCard(@Query("pupilId") int pupilId,
                                                         @Query("cardPassword") String cardPassword,
                                                         @Query("subjectName") String subjectName);

    @POST("LoginServer/sc/recordScore")
    Observable<ResponseBody> recordScore(@Query("classId") int classId,
                                         @Query("pupilId") int pupilId);

    @POST("LoginServer/sc/reportDetail")
    Observable<ResponseBody> getReportDetail(@Query("reportId") int reportId,
                                             @Query("pupilId") int pupilId,
                                             @Query("createTime") String createTime);

    @POST("LoginServer/sc/reportsHistory")
    Observable<ResponseBody> getReportsHistory(@Query("pupilId") int pupilId,
                                               @Query("classId") int classId);

    /**
     * roomId is a String, unlike the int ids elsewhere, and it is sent under the lower-case name
     * roomid.
     */
    @GET("LoginServer/live/replayList")
    Observable<ResponseBody> getLiveReplayList(@Query("roomid") String roomId, @Query("pageNum") int pageNum);

    @GET("LoginServer/live/list")
    Observable<ResultListInfo<CourseInfo>> getLiveList(@Query("pupilId") int pupilId,
                                                       @Query("status") int status,
                                                       @Query("pageNum") int pageNum);


    /**
     * This is the same appServlet endpoint as postAppServlet, but called as a GET whose reply is a
     * list of SchoolInfo; what comes back depends on the params string the caller builds.
     */
    @GET("LoginServer/appServlet")
    Observable<ResultListInfo<SchoolInfo>> getAppSchoolList(@Query("params")String params);

    @POST("LoginServer/sc/pupil/class")
    Observable<ResponseBody> listPupilClasses(@Query("pupilId") int pupilId);
    /**
     * getRecommendTopics and getPxData hit the same px.json endpoint. The first names three
     * parameters and decodes RecommendTopicInfo; the second forwards any map of parameters and
     * leaves the raw body to the caller.
     */
    @GET("LoginServer/px.json")
    Observable<ResultListInfo<RecommendTopicInfo>> getRecommendTopics(@Query("dataType") String dataType,
                                                                      @Query("grade") String grade,
                                                                      @Query("subjectType") String subjectType);
    @GET("LoginServer/px.json")
    Observable<ResponseBody> getPxData(@QueryMap Map<String, String> map);


    /**
     * Each map entry becomes one query parameter with its key sent as written, so the caller must
     * use the server's parameter names.
     */
    @GET("LoginServer/openCourse/findAllByStudent.json")
    Observable<ResultListInfo<PublicClassInfo>> listPublicCourses(@QueryMap Map<String, String> map);



    @GET("LoginServer/sc/examDetail")
    Observable<ResponseBody> getExamDetail(@Query("examId") int examId);

    /**
     * The paging parameter here is named _pageNum, with an underscore, unlike pageNum in
     * getLiveList and getLiveReplayList.
     */
    @GET("LoginServer/feeClass/findAllInSchoolByPupil.json")
    Observable<ResultListInfo<ChargeClass>> listChargeClasses(@Query("pupilId") int pupilId,
                                                              @Query("schoolId") int schoolId,
                                                              @Query("_pageNum") int pageNum);


    /**
     * The leading slash drops any path part of the base URL, unlike most calls in this interface;
     * _pageSize and _pageNum are always sent because they are ints.
     */
    @GET("/LoginServer/classCourse/getClassCourseList")
    Observable<ResponseBody> getClassCourseList(@Query("classId")int  classId,
                                                @Query("_pageSize")int  pageSize,
                                                @Query("_pageNum")int  pageNum);

    /**
     * The path already carries dataType=synchronize_teacher_topic, and Retrofit appends the
     * dataType argument after it. The request therefore holds two dataType parameters, the fixed
     * one first; if the argument is null, only the fixed one is sent.
     */
    @GET("LoginServer/px.json?dataType=synchronize_teacher_topic")
    Observable<ResultListInfo<CreateTopicInfo>> syncTeacherTopics(@Query("dataType") String dataType, @Query("pupilId") int pupilId);

    @GET("LoginServer/smallClass/recommend.json")
    Observable<ResponseBody> getSmallClassRecommendList(@Query("pupilId") int pupilId, @Query("_pageNum") int pageNum);

    @GET("LoginServer/smallClass/timeTags.json")
    Observable<ResponseBody> getSmallClassTimeTags(@Query("className") String className);

    @GET("LoginServer/smallClass/partUrls.json")
    Observable<ResponseBody> getCoursePartUrls(@Query("ip") String ip);

    @GET("LoginServer/smallClass/checkPhone.json")
    Observable<ResponseBody> checkPhoneNumber(@Query("phoneNumber") String phoneNumber);

    @GET("LoginServer/smallClass/class.json")
    Observable<ResponseBody> getClassInfo(@Query("pupilId") int pupilId);

    /**
     * orderStatus is a String and is left out of the URL when null.
     */
    @GET("LoginServer/order/smallClass/findAllByPupil.json")
    Observable<ResponseBody> getSmallClassOrders(@Query("pupilId") int pupilId, @Query("orderStatus") String orderStatus);

    @GET("LoginServer/order/findOne.json")
    Observable<ResponseBody> getOrderDetail(@Query("orderId") int orderId);

    /**
     * The payment order request is built from a caller-supplied map, so the map's keys decide
     * which parameters are sent.
     */
    @GET("LoginServer/payment/smallClass/getOrder.json")
    Observable<ResponseBody> createPayOrder(@QueryMap Map<String, String> map);

    /**
     * Takes no arguments, so the request is the bare path under the base URL.
     */
    @GET("LoginServer/payment/presenterFlag.json")
    Observable<ResponseBody> getPresenterFlag();

    @GET("LoginServer/wallet/detail.json")
    Observable<ResponseBody> getMoneyDetail(@Query("pupilId") int pupilId, @Query("phoneNumber") String phoneNumber);

    /**
     * money is passed as a String, so the caller decides its decimal formatting, and it is sent
     * unchanged apart from URL encoding.
     */
    @GET("LoginServer/wallet/withdraw.json")
    Observable<ResponseBody> withdraw(@Query("pupilId") int pupilId, @Query("money") String money,
                                      @Query("wechatId") String wechatId);

    @GET("LoginServer/wallet/records.json")
    Observable<ResponseBody> getTransactionRecords(@Query("pupilId") int pupilId, @Query("type") String type);

    @GET("LoginServer/wallet/recordDetail.json")
    Observable<ResponseBody> getRecordDetail(@Query("orderNo") String orderNo, @Query("type") String type);

    @GET("LoginServer/recommend/students.json")
    Observable<ResponseBody> getRecommendStudentList(@Query("phoneNumber") String phoneNumber);

    @GET("LoginServer/recommend/courses.json")
    Observable<ResponseBody> getRecommendCourses(@Query("phoneNumber") String phoneNumber, @Query("pupilId") int pupilId);

    /**
     * isFailure is a primitive boolean and is sent as the text true or false.
     */
    @GET("LoginServer/practice/findAllByPupil.json")
    Observable<ResponseBody> getSmallClassExercises(@Query("schoolId") int schoolId, @Query("pupilId") int pupilId,
                                                    @Query("isFailure") boolean isFailure, @Query("_pageNum") int pageNum);

    @GET("LoginServer/practice/questions.json")
    Observable<ResponseBody> getPracticeExercises(@Query("practiceId") int practiceId, @Query("pupilId") int pupilId);

    /**
     * All answers travel in one String query parameter; how they are packed into that string is up
     * to the caller.
     */
    @POST("LoginServer/practice/submit.json")
    Observable<ResponseBody> submitExerciseAnswers(@Query("practiceId") int practiceId, @Query("pupilId") int pupilId,
                                                   @Query("answers") String answers);
}
