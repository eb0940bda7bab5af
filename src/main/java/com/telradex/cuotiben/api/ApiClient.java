/*
 * Wraps the app's HTTP endpoints as RxJava Observables over one OkHttpClient with 20-second
 * connect and read timeouts. Most methods pack their arguments into a JSON string, a string map or
 * multipart parts and call a Gson-converting service. Most then subscribe on an io scheduler and
 * deliver on the Android main thread, though some apply only io or no scheduler at all. A
 * converterless Retrofit backs raw ResponseBody and Call results. The Gson ApiServer is built once
 * and cached, while getGsonRetrofit builds a new Gson Retrofit per call. Many later methods only
 * forward to earlier ones.
 */
package com.telradex.cuotiben.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AdvertiseData;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.FileUploadInfo;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.HomeworkInfo;
import com.telradex.cuotiben.common.PayInfo;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.RecommendTopicInfo;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SubjectData;
import com.telradex.cuotiben.common.VerificationCodeInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.news.NewsCommentInfo;
import com.telradex.cuotiben.news.NewsDetailInfo;
import com.telradex.cuotiben.news.NewsListInfo;
import com.telradex.cuotiben.news.NewsResultBeanInfo;
import com.telradex.cuotiben.news.NewsResultListInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created singleton; callers reach it through getInstance, or through the static getApi for
 * a scheduler-wrapping proxy.
 */
public final class ApiClient {

    private static final String TAG = "ApiClient";
    /**
     * Applied in the constructor to the OkHttpClient; a connection not made within 20 seconds
     * fails the request, and the Observable ends with an error.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 20;
    /**
     * A read that stalls longer than 20 seconds likewise ends the Observable with an error.
     */
    private static final int READ_TIMEOUT_SECONDS = 20;

    /**
     * Stays null until the first getInstance call creates the client.
     */
    private static ApiClient instance = null;
    /**
     * Null until getGsonApiServer first runs; from then on that one service proxy is reused.
     */
    private ApiServer gsonApiServer;
    /**
     * Shared by the base Retrofit and by every Retrofit derived from it with newBuilder, so all
     * requests use the same timeouts.
     */
    private OkHttpClient httpClient;
    /**
     * Has no converter factory, so services created from it directly can only return raw
     * ResponseBody results, as getHomeworkCall, getUploadedFile and getServerData do.
     */
    private final Retrofit retrofit;
    /**
     * Converterless ApiServer; in this class only getServerData uses it.
     */
    private final ApiServer apiServer;

    /**
     * Creates the client on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The OkHttpClient must exist before the Retrofit builder, because it becomes the call
     * factory; the service is then created from the finished Retrofit.
     */
    private ApiClient() {
        // 设置超时时间
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();

        // Paths in the service interfaces resolve against this base URL.
        // RxJava2CallAdapterFactory.create() runs each request on the subscribing thread, which is
        // why the methods below add subscribeOn before the caller subscribes.
        retrofit = new Retrofit.Builder()
                .callFactory(httpClient)
                .baseUrl("https://api.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Created last because it needs the built Retrofit.
        apiServer = retrofit.create(ApiServer.class);
    }

    /**
     * newBuilder copies the client, base URL and call adapter and adds a Gson converter, so the
     * proxy can return parsed beans. It is built on the first call and cached.
     */
    private ApiServer getGsonApiServer() {
        if (gsonApiServer == null) {
            gsonApiServer = retrofit.newBuilder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiServer.class);
        }
        return gsonApiServer;
    }

    /**
     * 获取登录验证码
     *
     * @param context
     * @param phoneNumber
     * @param verifyCodeMode
     * @return
     */
    public Observable<VerificationCodeInfo> getVerificationCode(@NonNull final Context context,
                                                                String phoneNumber, String verifyCodeMode) {
        // The request body is a single JSON string whose dataType entry names the operation.
        JSONObject json = new JSONObject();
        // With constant keys the catch only prints the trace, and whatever the object already
        // holds is still sent.
        try {
            json.put("dataType", "getVerifyCode");
            json.put("phoneNumber", phoneNumber);
            json.put("verifyCodeMode", verifyCodeMode);
            // The app name is read from the app's string resources, which is why a Context is
            // required.
            json.put("appName", context.getString(R.string.app_name));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text goes to postAppServlet as one string argument; the work runs on io and the
        // result arrives on the main thread.
        return getGsonApiServer()
                .postAppServlet(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 上传图片
     *
     * @param file
     * @return
     */
    public Observable<ResultBeanInfo<FileUploadInfo>> uploadImage(@NonNull File file, @Nullable String notJjwUser) {
        RequestBody requestFile = okhttp3.MultipartBody.create(MediaType.parse("image/*"), file);
        // The form field is named file and carries the local file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // Schedulers.newThread starts a fresh thread for each subscription, unlike the io pool
        // used elsewhere; notJjwUser may be null and is passed as is.
        return getGsonApiServer()
                .uploadFile(body, notJjwUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取首页列表
     *
     * @param userId
     * @param userType
     * @param isTeacher
     * @return
     */
    public Observable<ResultBeanInfo<BannerNewsInfo>> getBannerNews(int userId, int userType, boolean isTeacher) {
        // isTeacher is sent as a number: true becomes 0 and false becomes 1.
        return getGsonApiServer()
                .getBanner(userId, userType, isTeacher ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取相似题目
     *
     * @param topicUrl
     * @param dataType
     * @return
     */
    public Observable<ResultListInfo<RecommendTopicInfo>> getSimilarTopics(String topicUrl,
                                                                           String dataType) {
        // A fixed operation string goes first, followed by the caller's topicUrl and dataType.
        return getGsonApiServer()
                .getRecommendTopics("get_ori_sec_kill_topic_similar", topicUrl, dataType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 获取首页新闻
     *
     * @param kid
     * @param type
     * @param pageNum
     * @param pageSize
     * @return
     */
    public Observable<NewsResultBeanInfo<NewsListInfo>> getNewsList(int kid, int type, int pageNum, int pageSize) {
        // The paging values pass straight through; getPublicClassNewsList also ends up here.
        return getGsonApiServer()
                .getNewsList(kid, type, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a new Gson Retrofit on every call instead of reusing the cached service, so each
     * create(...) chained on it makes a new proxy.
     */
    public Retrofit getGsonRetrofit() {
        return retrofit.newBuilder()
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Uses SubjectServer rather than ApiServer, through a freshly built Gson Retrofit.
     */
    public Observable<ResultListInfo<SubjectData>> getSubjects() {
        return getGsonRetrofit().create(SubjectServer.class)
                .getSubjects()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * getRechargeSubjects forwards a pupil id into this classId parameter.
     */
    public Observable<ResultListInfo<String>> getSubjectNames(int classId) {
        return getGsonRetrofit().create(SubjectServer.class)
                .getRechargedSubjectNames(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a fixed operation string with the stage; getSubjectsByGrade forwards here.
     */
    public Observable<ResultListInfo<SubjectData>> findSubjects(int stage) {
        return getGsonRetrofit().create(SubjectServer.class)
                .getSubjectsByGrade("find_subjects", stage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends pupilId, serverIp and cardNumber to rechargePupilCard on a freshly created Gson
     * ApiServer rather than the cached one.
     */
    public Observable<ResultBeanInfo<String>> getPupilData(int pupilId, String serverIp, String cardNumber) {
        return getGsonRetrofit()
                .create(ApiServer.class)
                .rechargePupilCard(pupilId, serverIp, cardNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * No scheduler is applied, so the request runs on whichever thread subscribes;
     * ApiHelper.getPublicClassList returns this Observable unchanged.
     */
    public Observable<ResultListInfo<PublicClassInfo>> getPublicClasses(Map<String, String> map) {
        return getGsonApiServer()
                .listPublicCourses(map);
    }

    /**
     * Like getPublicClasses, this returns an Observable with no scheduler applied.
     */
    public Observable<ResultListInfo<ChargeClass>> getChargeClasses(int userType, int userId, int pageNum) {
        return getGsonApiServer()
                .listChargeClasses(userType, userId, pageNum);
    }
    
    /**
     * The pupil id is logged before the request is built.
     */
    public Observable<List<SchoolInfo>> getBindSchoolList(int pupilId) {
        Log.b("ApiClient------getBindSchoolList pupilId=" + pupilId);

        JSONObject json = new JSONObject();
        try {
            json.put("dataType", "find_schools");
            // The id is stored in the JSON as a string, not as a number.
            json.put("pupilId", String.valueOf(pupilId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response wrapper is unwrapped, so subscribers receive only its list.
        return getGsonApiServer().getAppSchoolList(json.toString())
                .map(new Function() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object result) throws Exception {
                        // The cast is unchecked; it holds as long as getAppSchoolList emits
                        // ResultListInfo<SchoolInfo>.
                        return toSchoolList((ResultListInfo<SchoolInfo>) result);
                    }

                    public List<SchoolInfo> toSchoolList(@io.reactivex.annotations.NonNull ResultListInfo<SchoolInfo> result) throws Exception {
                        // A null list reaches the subscriber as an error, because RxJava 2 rejects
                        // null values returned from map.
                        return result.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * SchoolServer is created on a fresh Gson Retrofit, and a fixed operation string goes with the
     * school id.
     */
    public Observable<ResultBeanInfo<SchoolInfo>> getSchoolInfo(int schoolId) {
        return getGsonRetrofit()
                .create(SchoolServer.class)
                .getSchoolInfo("find_schoolInfo", schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes to bindSchool with the pupil and school ids in that order.
     */
    public Observable<ResultBeanInfo<String>> addPupilToSchool(int pupilId, int schoolId) {
        return getGsonRetrofit()
                .create(SchoolServer.class)
                .bindSchool(pupilId, schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls updatePupilSchool with a fixed operation string; unbindSchool forwards here.
     */
    public Observable<ResultBeanInfo<String>> removePupilFromSchool(int pupilId, int schoolId) {
        return getGsonRetrofit()
                .create(SchoolServer.class)
                .updatePupilSchool("remove_pupil_fromschool", pupilId, schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取新闻详情
     * @param kid 新闻id
     * @param uid 学生或老师id
     * @return
     */
    public Observable<NewsResultBeanInfo<NewsDetailInfo>> getNewsDetail(int kid, int uid) {
        // kid and uid go unchanged to getNewsDetail.
        return getGsonApiServer()
                .getNewsDetail(kid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 获取评论列表
     * @param kid 新闻id
     * @param page 页码
     * @param pageSize
     * @return
     */
    public Observable<NewsResultListInfo<NewsCommentInfo>> getNewsComments(int kid, int page, int pageSize) {
        // Passes the paging values through to getCommentList.
        return getGsonApiServer()
                .getCommentList(kid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 评论点赞
     * @param kid 评论id
     * @param uid 学生或老师id
     * @return
     */
    public Observable<NewsResultBeanInfo<NewsCommentInfo>> getNewsReplies(int kid, int uid) {
        // Calls likeComment with the comment id and user id; the result is a single comment bean.
        return getGsonApiServer()
                .likeComment(kid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 发评论
     * @param kid 新闻id
     * @param uid 学生或老师id
     * @param commentContent 评论内容
     * @return
     */
    public Observable<NewsResultBeanInfo<NewsCommentInfo>> postNewsComment(int kid, int uid, String commentContent) {
        // The comment text goes to publishComment as given.
        return getGsonApiServer()
                .publishComment(kid, uid, commentContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * The JSON pairs cutParam, under the topicUrl key, with a fixed dataType and is sent to
     * TopicServer.getTopicCount, which returns an Integer.
     */
    public Observable<ResultBeanInfo<Integer>> checkPictureExists(String cutParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicUrl", cutParam);
            jsonObject.put("dataType", "isPictureExist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // observeOn comes before subscribeOn here; the position of subscribeOn does not change
        // where RxJava subscribes, so the threading matches the other methods.
        return getGsonRetrofit().create(TopicServer.class).getTopicCount(jsonObject.toString())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }
    
    /**
     * 点赞
     * @param isLike
     * @param kid
     * @param uid
     */
    public Observable<NewsResultBeanInfo<NewsCommentInfo>> likeNews(boolean isLike, int kid, int uid) {
        // isLike becomes the string like or unlike.
        return getGsonApiServer()
                .likeNews(isLike ? "like" : "unlike", kid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An empty list yields an empty map, and the request is still sent.
     */
    public Observable<ResultBeanInfo<Integer>> uploadFiles(List<String> pathList) {
        Map<String, RequestBody> params = new HashMap<>();
        // Each key is file followed by a quote, a semicolon, filename= and a quote, then the file
        // name. For /a/b.jpg the key is file"; filename="b.jpg. Two paths with the same file name
        // share a key, so the HashMap keeps only the last one.
        for (String path : pathList) {
            File file = new File(path);
            // Every file body is labelled multipart/form-data.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            params.put("file" + "\"; filename=\"" + file.getName(), requestBody);
        }
        // The logged size counts distinct keys, which can be fewer than the paths given.
        Log.b("----------params.size() = " + params.size());
        return getGsonRetrofit().create(UploadServer.class)
                .uploadFiles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a single part named file through uploadServletFile.
     */
    public Observable<ResultBeanInfo<Integer>> uploadFile(String path) {
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        return getGsonRetrofit().create(UploadServer.class)
                .uploadServletFile(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 只上传文件,file=@filepath
     *
     * @param path
     * @param topicUrl
     * @return
     */
    public Observable<ResponseBody> uploadTopicPicture(String path, String topicUrl) {
        // The file body is built before the empty check, so the check only chooses the part's file
        // name.
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // A non-empty path adds a marker and topicUrl to the file name: /x/p.png with topicUrl t1
        // gives p.png#topicUrl#notJjwUser#t1. The response comes back unparsed.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",
                TextUtils.isEmpty(path) ? file.getName() : file.getName() + "#topicUrl#notJjwUser#" + topicUrl, requestFile);
        return getGsonRetrofit().create(UploadServer.class)
                .uploadFileRaw(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文件,file=@filepath,type=@filetype
     *
     * @param path
     * @return
     */
    public Observable<ResultBeanInfo<FileUploadInfo>> uploadHomework(String path) {
        // The file goes as a part named file through uploadTypedFile, together with a text part.
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // A null media type makes OkHttp send the string as UTF-8 text with no Content-Type; the
        // value homework labels the upload.
        RequestBody description = RequestBody.create(null,
                "homework");
        return getGsonRetrofit().create(UploadServer.class)
                .uploadTypedFile(part, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传语音消息文件
     *
     * @param path
     * @return
     */
    public Observable<ResultBeanInfo<FileUploadInfo>> uploadVoiceMessage(String path) {
        // Logs the path and the file name, then uploads with a fixed type string through
        // uploadFileWithType.
        File file = new File(path);

        Log.b("-----------path = " + path);
        Log.b("-----------fileName = " + file.getName());
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RequestBody description = RequestBody.create(null,
                "AQ_VOICE_MESSAGE");
        return getGsonRetrofit().create(UploadServer.class)
                .uploadFileWithType(part, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取作业列表
     *
     * @param pupilId
     * @param subjectType
     * @return
     */
    public Observable<ResultListInfo<HomeworkInfo>> getHomeworkList(int pupilId, String subjectType) {
        // pupilId and subjectType go unchanged to listHomework on HomeWorkServer.
        return getGsonRetrofit().create(HomeWorkServer.class)
                .listHomework(pupilId, subjectType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据搜索的关键字来搜索作业
     *
     * @param pupilId
     * @param keyword
     * @param subjectType
     * @return
     */
    public Call<ResponseBody> getHomeworkCall(int pupilId, String keyword, String subjectType) {
        // Built on the converterless Retrofit and returns an unexecuted Call with no scheduler;
        // the caller must execute or enqueue it and read the raw body.
        return retrofit.create(HomeWorkServer.class)
                .findHomeworkByKeyword(pupilId, keyword, subjectType);
    }

    /**
     * 提交作业
     *
     * @param classId
     * @param pupilId
     * @param answerPictures
     * @param dataType
     * @return
     */
    public Observable<ResultBeanInfo<String>> submitHomework(int classId, int pupilId, String answerPictures, String dataType, String kid) {
        // All five arguments go unchanged to HomeWorkServer.submitHomework.
        return getGsonRetrofit().create(HomeWorkServer.class)
                .submitHomework(classId, pupilId, answerPictures, dataType, kid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 提交作业确认
     *
     * @param classId
     * @param pupilId
     * @return
     */
    public Observable<ResultBeanInfo<HomeworkInfo>> getHomework(int classId, int pupilId) {
        // Calls confirmSubmitHomework and returns a single homework bean.
        return getGsonRetrofit().create(HomeWorkServer.class)
                .confirmSubmitHomework(classId, pupilId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取订正题列表
     *
     * @param classId
     * @param pupilId
     * @return
     */
    public Observable<ResultListInfo<HomeworkCorrectInfo>> getHomeworkCorrections(int classId, int pupilId) {
        // Passes the class and pupil ids to getHomeworkCorrections.
        return getGsonRetrofit().create(HomeWorkServer.class)
                .getHomeworkCorrections(classId, pupilId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取广告
     *
     * @param pupilId
     * @param localTime
     * @return
     */
    public Observable<ResultBeanInfo<AdvertiseData>> getAdvertise(int pupilId, long localTime) {
        // Sends a fixed android platform string with the caller's local time and applies no
        // scheduler.
        return getGsonRetrofit().create(ApiServer.class)
                .getStartPageAdvertise(pupilId, "android", localTime);
    }

    /**
     * Uses the converterless Retrofit, so the body comes back raw; no scheduler is applied, and
     * downloadFile forwards here.
     */
    public Observable<ResponseBody> getUploadedFile(String path) {
        return retrofit.create(UploadServer.class)
                .downloadUrl(path);
    }

    /**
     * 设置
     *
     * @param pupilId 学生ID
     * @return
     */
    public Observable<ResultBeanInfo<String>> getSettings(int pupilId) {
        // Calls getPupilQuestionAuth and returns a string result.
        return getGsonRetrofit().create(ApiServer.class)
                .getPupilQuestionAuth(pupilId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取统计结果
     *
     * @param classId
     * @param pupilId
     * @return
     */
    public Observable<ResponseBody> getPupilStats(int classId, int pupilId) {
        // Only Schedulers.io() is applied. AndroidSchedulers.mainThread() is not passed in this
        // chain or the next few ResponseBody ones.
        return getGsonApiServer().getReportsHistory(classId, pupilId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取统计结果
     *
     * @param examId
     * @param pupilId
     * @return
     */
    public Observable<ResponseBody> getClassStats(int examId, int pupilId) {
        // Calls recordScore with the exam and pupil ids.
        return getGsonApiServer().recordScore(examId, pupilId)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ResponseBody> getPupilRecord(int pupilId) {
        // Calls listPupilClasses with the pupil id.
        return getGsonApiServer().listPupilClasses(pupilId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取考试信息
     *
     * @param examId
     * @return
     */
    public Observable<ResponseBody> getServerData(int examId) {
        // This is the one use of the converterless apiServer; only the io scheduler is applied.
        return apiServer.getExamDetail(examId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * This and many methods below share getPxData and differ only in the map's dataType value and
     * its other keys.
     */
    public Observable<ResponseBody> getClassByStudent(int stuId) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "class_find_by_stu");
        // The student id key here is stu_id, while bindStudentToClass uses stuId.
        map.put("stu_id", String.valueOf(stuId));
        return getGsonApiServer().getPxData(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls getLiveList with class, student and week.
     */
    public Observable<ResultListInfo<CourseInfo>> getCourses(int classId, int stuId, int week) {
        return getGsonApiServer().getLiveList(classId, stuId, week)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The pupil id is passed as a String to getLiveReplayList.
     */
    public Observable<ResponseBody> getTopicByUrl(String pupilId, int week) {
        return getGsonApiServer().getLiveReplayList(pupilId, week)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取排名
     *
     * @param classId
     * @param pupilId
     * @return
     */
    public Observable<ResponseBody> getRankings(int classId, int pupilId) {
        // Passes a fixed 5 as the middle argument to getClassCourseList.
        return getGsonApiServer().getClassCourseList(classId, 5, pupilId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取错题
     *
     * @param examId
     * @param pupilId
     * @param subjectType
     * @return
     */
    public Observable<ResponseBody> getPupilTopics(int examId, int pupilId, String subjectType) {
        // Calls recordTrend with the exam, pupil and subject values.
        return getGsonApiServer().recordTrend(examId, pupilId, subjectType)
                .subscribeOn(Schedulers.io());
    }

    public Observable<ResponseBody> getTopicsSince(int sinceTime, int examId, long pupilId) {
        // The long pupil id is turned into a string before it is sent.
        return getGsonApiServer().getReportDetail(sinceTime, examId, String.valueOf(pupilId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 绑定班级
     *
     * @param classId
     * @param stuId
     * @return
     */
    public Observable<ResponseBody> bindStudentToClass(int classId, int stuId) {
        // Keys are stuId and classId, both sent as strings.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "stu_bind_class");
        map.put("stuId", String.valueOf(stuId));
        map.put("classId", String.valueOf(classId));
        return getGsonApiServer().getPxData(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取老师创建的进行中的班级
     *
     * @param teacherId
     * @return
     */
    public Observable<ResultListInfo<CreateTopicInfo>> getCreatedTopics(String teacherId, int dataType) {
        // The teacher id and the int dataType go to syncTeacherTopics.
        return getGsonApiServer().syncTeacherTopics(teacherId, dataType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only io is applied, so results arrive on an io thread.
     */
    public Observable<ResponseBody> getAdaptedTopics(int pupilId, String subjectType) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "find_adapted_kptopic");
        map.put("pupilId", String.valueOf(pupilId));
        map.put("subjectType", subjectType);
        return getGsonApiServer().getPxData(map)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 初始化临时题库
     */
    public Observable<ResponseBody> initInsteadTopicInfo(int pupilId) {
        // Sends only the operation name and the pupil id.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "init_instead_topic_info");
        map.put("pupilId", String.valueOf(pupilId));
        return getGsonApiServer().getPxData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取当前最高班级
     *
     * @param pupilJjwId
     * @return
     */
    public Observable<ResponseBody> getMostTopicInfo(int pupilJjwId) {
        // pupilJjwId is sent under the plain pupilId key.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "get_most_topicinfo_forpupil");
        map.put("pupilId", String.valueOf(pupilJjwId));
        return getGsonApiServer().getPxData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取同学圈列表
     *
     * @param pupilId
     * @param schoolId
     * @return
     */
    public Observable<ResponseBody> initClassmateInfo(int pupilId, int schoolId) {
        // The operator order is reversed here and in the methods after it; the result still
        // arrives on the main thread.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "init_classmate_info");
        map.put("pupilId", String.valueOf(pupilId));
        map.put("schoolId", String.valueOf(schoolId));
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取同学圈首页信息
     *
     * @param pupilId
     * @param classId
     * @return
     */
    public Observable<ResponseBody> getClassmateInfo(int pupilId, int classId) {
        // Same map shape as initClassmateInfo, with a classId key in place of schoolId.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "get_classmate_info");
        map.put("pupilId", String.valueOf(pupilId));
        map.put("classId", String.valueOf(classId));
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 根据学校id与学生id获取同学列表
     *
     * @param schoolId
     * @param pupilId
     * @param pageNumber
     * @param pageSize
     * @return
     */
    public Observable<ResponseBody> findSchoolPupils(int schoolId, int pupilId, int pageNumber, int pageSize) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "find_school_pupils");
        map.put("schoolId", String.valueOf(schoolId));
        map.put("pupilId", String.valueOf(pupilId));
        // Paging keys carry a leading underscore, _pageNum and _pageSize.
        map.put("_pageNum", String.valueOf(pageNumber));
        map.put("_pageSize", String.valueOf(pageSize));
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取在线轻课
     *
     * @param userId
     * @param userType
     * @param status
     * @return
     */
    public Observable<ResponseBody> findOnlineSmallClasses(int userId, String userType, int status, int pageNum) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "find_online_small_class");
        map.put("userId", String.valueOf(userId));
        map.put("userType", userType);
        map.put("status", String.valueOf(status));
        // pageNum is sent only when it is positive; 0 or a negative value leaves the key out.
        if (pageNum > 0) {
            map.put("_pageNum", String.valueOf(pageNum));
        }
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取轻课详情
     *
     * @param liveSessionId
     * @return
     */
    public Observable<ResponseBody> getSmallClassDetail(String liveSessionId) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "get_small_class_detail");
        // The session id is sent under the ip key, the same key getSmallCourseInfo uses when
        // ipFlag is true.
        map.put("ip", liveSessionId);
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取最后的直播记录
     *
     * @param pupilId
     * @return
     */
    public Observable<ResponseBody> getLastSmallClass(int pupilId) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "get_last_small_class");
        map.put("pupilId", String.valueOf(pupilId));
        return getGsonApiServer().getPxData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 保存签到结果
     *
     * @param pupilId
     * @return
     */
    public Observable<ResponseBody> saveSmallClassRecord(int pupilId) {
        Map<String, String> map = new HashMap<>();
        // The pupil id travels as userId, and the save operation is passed as requestSignIn's
        // first argument.
        map.put("userId", String.valueOf(pupilId));
        return getGsonApiServer().requestSignIn("save", map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取用户签到信息
     *
     * @param userId
     * @param isTeacher
     * @return
     */
    public Observable<ResponseBody> getUserInfo(int userId, boolean isTeacher) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        // Uses the same mapping as getBannerNews: 0 for a teacher, 1 otherwise.
        map.put("userType", String.valueOf(isTeacher ? 0 : 1));
        return getGsonApiServer().requestSignIn("info", map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }


    /**
     * 获取本月或本周班级学生列表
     *
     * @param classId
     * @param pupilId
     * @param thisMonthOrWeek
     * @param isMonth
     * @return
     */
    public Observable<ResponseBody> getWeekOrMonthPupils(int classId, int pupilId, boolean thisMonthOrWeek, boolean isMonth, int pageNum) {
        Map<String, String> map = new HashMap<>();
        // classId, pupilId and pageNum are each sent only when positive. For example, (0, 7, true,
        // false, 2) sends thisMonthOrWeek=true, dataType=week, pupilId=7 and _pageNum=2.
        if (classId > 0) {
            map.put("classId", String.valueOf(classId));
        }
        map.put("thisMonthOrWeek", thisMonthOrWeek ? "true" : "false");
        // isMonth chooses between month and week as the dataType value.
        map.put("dataType", isMonth ? "month" : "week");
        if (pupilId > 0) {
            map.put("pupilId", String.valueOf(pupilId));
        }
        if (pageNum > 0) {
            map.put("_pageNum", String.valueOf(pageNum));
        }
        return getGsonApiServer().requestSignIn("pupils", map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The Gson services for callers that subscribe directly: each call runs on the io pool and
     * answers on the main thread, as onMain does.
     */
    public static ApiServer getApi() {
        // Each call builds a new proxy around the cached Gson service.
        final ApiServer server = getInstance().getGsonApiServer();
        // The handler calls the real method and casts the result, so every method called through
        // the proxy must return an Observable before onMain can add the schedulers.
        return (ApiServer) Proxy.newProxyInstance(ApiServer.class.getClassLoader(), new Class<?>[]{ApiServer.class},
                (proxy, method, args) -> onMain((Observable<?>) method.invoke(server, args)));
    }

    /**
     * Puts the work on the io pool and delivers results on the main thread.
     */
    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards gradeId as findSubjects' stage.
     */
    public Observable<ResultListInfo<SubjectData>> getSubjectsByGrade(int gradeId) {
        return findSubjects(gradeId);
    }

    public Observable<ResultListInfo<String>> getRechargeSubjects(int pupilId) {
        // pupilId goes into getSubjectNames' classId parameter.
        return getSubjectNames(pupilId);
    }

    public Observable<List<SchoolInfo>> getSchoolList(int pupilId) {
        // Returns the unwrapped school list from getBindSchoolList.
        return getBindSchoolList(pupilId);
    }

    public Observable<ResultBeanInfo<String>> unbindSchool(int pupilId, int schoolId) {
        // Forwards to removePupilFromSchool.
        return removePupilFromSchool(pupilId, schoolId);
    }

    public Observable<NewsResultBeanInfo<NewsListInfo>> getPublicClassNewsList(int pupilId, int type, int page, int schoolId) {
        // Arguments are matched by position: pupilId becomes kid, page becomes pageNum and
        // schoolId becomes pageSize.
        return getNewsList(pupilId, type, page, schoolId);
    }

    public Observable<ResponseBody> downloadFile(String url) {
        // Returns a raw body with no scheduler applied.
        return getUploadedFile(url);
    }

    /**
     * The pupil's grades: px.json teacher_get_grade.
     */
    public Observable<ResponseBody> getGradeList() {
        // Sends only the dataType entry.
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "teacher_get_grade");
        return onMain(getGsonApiServer().getPxData(map));
    }

    /**
     * A small (live) class by its session ip, or by its goods id when ipFlag is false.
     */
    public Observable<ResponseBody> getSmallCourseInfo(String id, boolean ipFlag) {
        Map<String, String> map = new HashMap<>();
        map.put("dataType", "get_small_class_detail");
        // ipFlag chooses the key, ip or goodsId, under which id is sent.
        map.put(ipFlag ? "ip" : "goodsId", id);
        return onMain(getGsonApiServer().getPxData(map));
    }

    public Observable<ResponseBody> getSmallCourseDetail(String ip, boolean ipFlag) {
        // Forwards both arguments unchanged.
        return getSmallCourseInfo(ip, ipFlag);
    }

    /**
     * This and the following one-line wrappers pass their arguments straight to the Gson ApiServer
     * and apply io and main-thread scheduling through onMain.
     */
    public Observable<ResponseBody> getRecommendSmallCourses(int pupilId, int pageNum) {
        return onMain(getGsonApiServer().getSmallClassRecommendList(pupilId, pageNum));
    }

    public Observable<ResponseBody> getClassTimeTags(String className) {
        return onMain(getGsonApiServer().getSmallClassTimeTags(className));
    }

    public Observable<ResponseBody> getCoursePartUrls(String ip) {
        return onMain(getGsonApiServer().getCoursePartUrls(ip));
    }

    /**
     * Flag 0 when the phone number may recommend small classes.
     */
    public Observable<ResponseBody> checkPhoneNumber(String phoneNumber) {
        return onMain(getGsonApiServer().checkPhoneNumber(phoneNumber));
    }

    public Observable<ResponseBody> querySmallClassFlag(String phoneNumber) {
        // Forwards to checkPhoneNumber.
        return checkPhoneNumber(phoneNumber);
    }

    public Observable<ResponseBody> getClassInfo(int pupilId) {
        return onMain(getGsonApiServer().getClassInfo(pupilId));
    }

    public Observable<ResponseBody> getSmallClassOrders(int pupilId, String orderStatus) {
        return onMain(getGsonApiServer().getSmallClassOrders(pupilId, orderStatus));
    }

    public Observable<ResponseBody> getSmallClassOrderList(int pupilId, String orderStatus) {
        // Forwards to getSmallClassOrders.
        return getSmallClassOrders(pupilId, orderStatus);
    }

    public Observable<ResponseBody> getOrderDetail(int orderId) {
        return onMain(getGsonApiServer().getOrderDetail(orderId));
    }

    /**
     * Orders a small class with payInfo's fields; flag 1 means a wrong recommender.
     */
    public Observable<ResponseBody> createPayOrder(PayInfo payInfo) {
        Map<String, String> map = new HashMap<>();
        map.put("appName", payInfo.appName);
        map.put("goodsId", payInfo.goodsId);
        map.put("orderId", payInfo.orderId);
        map.put("paymentMethod", payInfo.paymentMethod);
        map.put("deviceType", payInfo.deviceType);
        map.put("schoolId", String.valueOf(payInfo.schoolId));
        map.put("userId", payInfo.userId);
        map.put("userType", payInfo.userType);
        map.put("identityCard", payInfo.identityCard);
        map.put("grade", payInfo.grade);
        map.put("time", payInfo.time);
        map.put("presenterPhone", payInfo.presenterPhone);
        map.put("userPhone", payInfo.userPhone);
        map.put("username", payInfo.username);
        map.put("gender", payInfo.gender);
        // Removing nulls from the values view deletes those entries, so unset PayInfo fields are
        // left out instead of being sent; schoolId has passed through String.valueOf and is never
        // null here.
        map.values().removeAll(java.util.Collections.singleton(null));
        return onMain(getGsonApiServer().createPayOrder(map));
    }

    public Observable<ResponseBody> getPresenterFlag() {
        return onMain(getGsonApiServer().getPresenterFlag());
    }

    public Observable<ResponseBody> getMoneyDetail(int pupilId, String phoneNumber) {
        return onMain(getGsonApiServer().getMoneyDetail(pupilId, phoneNumber));
    }

    public Observable<ResponseBody> withdraw(int pupilId, String money, String wechatId) {
        return onMain(getGsonApiServer().withdraw(pupilId, money, wechatId));
    }

    /**
     * type is income or withdraw.
     */
    public Observable<ResponseBody> getTransactionRecords(int pupilId, String type) {
        return onMain(getGsonApiServer().getTransactionRecords(pupilId, type));
    }

    public Observable<ResponseBody> getRecordDetail(String orderNo, boolean isIncome) {
        // isIncome selects income or withdraw, the two values getTransactionRecords also takes.
        return onMain(getGsonApiServer().getRecordDetail(orderNo, isIncome ? "income" : "withdraw"));
    }

    public Observable<ResponseBody> getRecommendStudentList(String phoneNumber) {
        return onMain(getGsonApiServer().getRecommendStudentList(phoneNumber));
    }

    public Observable<ResponseBody> getRecommendCourses(String phoneNumber, int pupilId) {
        return onMain(getGsonApiServer().getRecommendCourses(phoneNumber, pupilId));
    }

    public Observable<ResponseBody> getSmallClassExercises(int schoolId, int pupilId, boolean isFailure, int pageNum) {
        return onMain(getGsonApiServer().getSmallClassExercises(schoolId, pupilId, isFailure, pageNum));
    }

    public Observable<ResponseBody> getPracticeExercises(int practiceId, int pupilId) {
        return onMain(getGsonApiServer().getPracticeExercises(practiceId, pupilId));
    }

    public Observable<ResponseBody> getExerciseDetail(int practiceId, int pupilId) {
        // Forwards to getPracticeExercises.
        return getPracticeExercises(practiceId, pupilId);
    }

    public Observable<ResponseBody> submitExerciseAnswers(int practiceId, int pupilId, String answers) {
        // The answers string is passed through as given.
        return onMain(getGsonApiServer().submitExerciseAnswers(practiceId, pupilId, answers));
    }
}
