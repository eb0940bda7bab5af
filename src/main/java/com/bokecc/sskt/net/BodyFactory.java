/*
 * Static factory that wraps an OkHttp request or response body so that a ProgressListener hears
 * about the bytes moving through it. Both methods first reject a null body or a null listener with
 * a NullPointerException. They then hand the pair to ProgressRequestBody or ProgressResponseBody.
 */
package com.bokecc.sskt.net;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class BodyFactory {

    /**
     * Throwing here makes even reflective instantiation fail, not just ordinary calls.
     */
    private BodyFactory() {
        // 不允许外部实例化
        throw new UnsupportedOperationException();
    }

    private static void checkNotNull(Object object, ProgressListener listener) {
        if (object == null || listener == null) {
            throw new NullPointerException();
        }
    }

    /**
     * 创建带进度的RequestBody
     *
     * @param requestBody RequestBody
     * @param listener    进度监听器
     * @return RequestBody
     */
    public static RequestBody wrapRequestBody(RequestBody requestBody, ProgressListener listener) {
        checkNotNull(requestBody, listener);
        return new ProgressRequestBody(requestBody, listener);
    }

    /**
     * 创建带进度的ResponseBody
     *
     * @param responseBody ResponseBody
     * @param listener     进度监听器
     * @return ResponseBody
     */
    public static ResponseBody wrapResponseBody(ResponseBody responseBody, ProgressListener listener) {
        checkNotNull(responseBody, listener);
        return new ProgressResponseBody(responseBody, listener);
    }

}
