/*
 * Sends HTTP requests through one shared OkHttpClient and delivers every outcome to an
 * OKHttpStatusListener on the main thread. init() must run first, because it creates the client
 * and the main-thread Handler that the other methods use. request() checks connectivity, then
 * routes an OKHttpOptions to get, postJson or postForm. Each of those builds a Request, rewriting
 * http: URLs to https, and hands it to enqueue. enqueue and the early failure paths all report
 * through notifyResult, which turns a status code into onSuccess, onError or silence for cancelled
 * calls. File uploads skip request() and the https rewrite but use the same enqueue and
 * notifyResult.
 */
package com.bokecc.sskt.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bokecc.sskt.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpUtil {
    private static final String TAG = OKHttpUtil.class.getSimpleName();
    /**
     * Media type of the body that postJson builds.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;
    private static Handler handler;


    private static X509TrustManager trustAllManager = HttpsUtils.trustAllManager;

    private OKHttpUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * 初始化请求客户端及主线程Handler
     */
    public static void init() {
        // All three timeouts are 10 seconds, given in milliseconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10 * 1000L, TimeUnit.MILLISECONDS);
        //日志拦截器
        builder.addInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY));
        // Added as a network interceptor, it rewrites each response that comes from the network.
        // The logging interceptor above is an application interceptor and sees each call once.
        builder.addNetworkInterceptor(new CacheControlInterceptor());

        ConnectionSpec specNoTls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();
        ConnectionSpec specAllTls = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .build();
        ArrayList<ConnectionSpec> specs = new ArrayList<>();
        specs.add(specNoTls);
        specs.add(specAllTls);
        specs.add(ConnectionSpec.CLEARTEXT);
        builder.connectionSpecs(specs);
        // Lets OkHttp retry a request after certain connection failures.
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        // Handler on the main looper. notifyResult posts every callback through it.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 通过制定的参数进行请求
     *
     * @param context  上下文
     * @param options  请求选项
     * @param listener 状态监听器
     * @return 当前请求任务 {@link Call}
     */
    public static Call request(@NonNull Context context,
                               @NonNull OKHttpOptions options,
                               OKHttpStatusListener listener) {
        // Stays null when there is no network or when building the Request rejects the URL, so
        // callers must check for null before cancel().
        Call call = null;
        if (NetUtil.isNetworkAvailable(context)) {
            // Any method other than METHOD_POST, including the builder's default 0, is sent as
            // GET. Any post type other than POST_TYPE_JSON is sent as a form.
            if (options.getMethod() == OKHttpOptions.METHOD_POST) {
                if (options.getPostType() == OKHttpOptions.POST_TYPE_JSON) {
                    call = postJson(options, listener);
                } else {
                    call = postForm(options, listener);
                }
            } else {
                call = get(options, listener);
            }
        } else {
            // 网络未连接
            notifyResult(1001, null, "设备没有连接到网络,请检查!!!", listener);
        }
        return call;
    }

    /**
     * 文件上传
     *
     * @param context          上下文
     * @param url              上传地址
     * @param file             上传的文件
     * @param params           附加的表单参数
     * @param listener         状态监听器
     * @param progressListener 上传进度监听器，可为null
     */
    private static void doUploadFile(Context context,
                                     String url,
                                     File file,
                                     Map<String, String> params,
                                     final OKHttpStatusListener listener,
                                     ProgressListener progressListener) {
        // Unlike request(), bad arguments here throw instead of reaching the listener, and the URL
        // is used as given, without the https rewrite.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url is null");
        }
        if (file == null) {
            throw new NullPointerException("file is null");
        }
        if (NetUtil.isNetworkAvailable(context)) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            // The file goes last, under the form field name file, labelled image/jpeg whatever its
            // contents.
            builder.addFormDataPart("file",
                    file.getName(),
                    RequestBody.create(MediaType.parse("image/jpeg"), file));
            RequestBody requestBody;
            // Wrapping the finished multipart body means progress counts the whole encoded
            // request, form fields and boundaries included, not only the file bytes.
            if (progressListener == null) {
                requestBody = builder.build();
            } else {
                requestBody = BodyFactory.wrapRequestBody(builder.build(), progressListener);
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();

            // No Call is returned, so an upload cannot be cancelled through this class.
            enqueue(request, listener);
        } else {
            // 网络未连接
            notifyResult(1001, null, "设备没有连接到网络,请检查!!!", listener);
        }
    }

    public static void uploadFile(Context context,
                                  String url, File file,
                                  Map<String, String> params,
                                  final OKHttpStatusListener listener,
                                  ProgressListener progressListener) {
        doUploadFile(context, url, file, params, listener, progressListener);
    }

    public static void uploadFile(Context context,
                                  String url, File file,
                                  Map<String, String> params,
                                  final OKHttpStatusListener listener) {
        doUploadFile(context, url, file, params, listener, null);
    }

    private static String toHttps(String url) {
        String postUrl;
        if (!url.startsWith("https://")
                && url.startsWith("http:")) {
            postUrl = "https" + url.substring(url.indexOf(":"));
        } else {
            postUrl = url;
        }
        return postUrl;
    }

    private static Call postForm(OKHttpOptions options, OKHttpStatusListener listener) {
        if (TextUtils.isEmpty(options.getUrl())) {
            // URL 为空
            notifyResult(1004, null, "url == null", listener);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Entries go into the form in the map's iteration order, which a HashMap does not fix.
        if (options.getParams() != null && options.getParams().size() >= 1) {
            for (Map.Entry<String, String> entry : options.getParams().entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody formBody = formBuilder.build();
        Request request;
        try {
            request = new Request.Builder()
                    .post(formBody)
                    .url(toHttps(options.getUrl()))
                    .build();
        } catch (IllegalArgumentException | NullPointerException e) {
            // Request.Builder.url throws IllegalArgumentException for a URL OkHttp cannot parse.
            // It is reported as 1004 with the exception's message, and no Call is made.
            notifyResult(1004, null, e.getMessage(), listener);
            return null;
        }
        return enqueue(request, listener);
    }

    private static Call postJson(OKHttpOptions options, OKHttpStatusListener listener) {
        if (TextUtils.isEmpty(options.getUrl())) {
            // URL 为空
            notifyResult(1004, null, "url == null", listener);
        }
        JSONObject params = new JSONObject();
        if (options.getParams() != null && options.getParams().size() >= 1) {
            for (Map.Entry<String, String> entry : options.getParams().entrySet()) {
                try {
                    // A failing entry is printed and skipped, and the other entries still go into
                    // the body.
                    params.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty or missing params map still sends the two-character body {}.
        RequestBody requestBody = RequestBody.create(JSON_TYPE, params.toString());
        Request request;
        try {
            request = new Request.Builder()
                    .post(requestBody)
                    .url(toHttps(options.getUrl()))
                    .build();
        } catch (IllegalArgumentException | NullPointerException e) {
            notifyResult(1004, null, e.getMessage(), listener);
            return null;
        }

        return enqueue(request, listener);
    }

    private static Call get(OKHttpOptions options, OKHttpStatusListener listener) {
        if (TextUtils.isEmpty(options.getUrl())) {
            // URL 为空
            notifyResult(1004, null, "url == null", listener);
        }

        String getUrl = toHttps(options.getUrl());

        if (options.getParams() != null && options.getParams().size() >= 1) {
            getUrl = appendQuery(getUrl, options.getParams());
        }
        Request request;
        Call call;
        try {
            // no-cache on the request asks any cache along the way to revalidate with the server.
            request = new Request.Builder()
                    .get()
                    .url(getUrl)
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .build();
            call = enqueue(request, listener);
        } catch (IllegalArgumentException | NullPointerException e) {
            call = null;
            notifyResult(1004, null, e.getMessage(), listener);
        }
        return call;
    }

    private static Call enqueue(Request request, final OKHttpStatusListener listener) {
        // The call runs on OkHttp's dispatcher threads, and both callbacks below run there.
        // notifyResult moves the result to the main thread.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When call.isCanceled() is true the code is 2001, which notifyResult never passes to the
                // listener.
                if (call.isCanceled()) {
                    // 请求已被取消
                    notifyResult(2001, null, null, listener);
                } else {
                    // Failures are logged with the request line and the exception before the
                    // generic 1002 reaches the listener.
                    LogUtil.logError(TAG, call.request().toString() + " - " + e.toString());
                    // 网络请求错误
                    notifyResult(1002, null, "请求失败,请重试", listener);
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A call cancelled after its response arrived is still treated as cancelled, and
                // nothing is delivered. On success the whole body is read into a String on this
                // background thread before it is posted.
                if (call.isCanceled()) {
                    // 请求已被取消
                    notifyResult(2001, null, null, listener);
                } else if (response.isSuccessful()) {
                    // 请求成功
                    notifyResult(200, response.body().string(), null, listener);
                } else {
                    // Non-2xx responses are logged with their status, and the listener gets 1003
                    // rather than the HTTP status itself.
                    LogUtil.logError(TAG, "[ " + response.code() + " ]");
                    // 请求响应失败
                    notifyResult(1003, null, "响应失败", listener);
                }
            }
        });
        return call;
    }

    /**
     * 添加请求参数
     *
     * @param url    原始URL
     * @param params 参数
     * @return 拼接后的URL
     */
    private static String appendQuery(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.append(encode(e.getKey())).append("=").append(encode(e.getValue())).append("&");
        }
        return url + (url.contains("?") ? "&" : "?")
                + builder.delete(builder.length() - 1, builder.length()).toString();
    }

    private static String encode(String s) {
        try {
            // String.valueOf turns a null key or value into the text null. URLEncoder
            // form-encodes, so spaces become +.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Java always supports UTF-8, so this branch only satisfies the checked exception.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 对请求回调结果进行分发
     *
     * @param code     状态码，值定义规则
     *                 200：请求成功；1001：设备未连接网络；1002：请求失败；1003：响应失败；
     *                 1004：请求地址不合法；2001：请求已取消（不回调）
     * @param response 响应结果
     * @param message  错误信息
     * @param listener 回调监听
     */
    private static void notifyResult(final int code,
                                     final String response,
                                     final String message,
                                     final OKHttpStatusListener listener) {
        // 切换线程到主线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed: the post still happens but does nothing.
                if (listener != null) {
                    if (code == 200) {
                        listener.onSuccess(response);
                    } else if (code != 2001) {
                        listener.onError(code, message);
                    }
                }
            }
        });
    }

    private static final class CacheControlInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {

            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .header("Cache-Control",
                            new CacheControl.Builder().noCache().build()
                                    .toString())
                    .removeHeader("Pragma")
                    .build();
        }
    }
}
