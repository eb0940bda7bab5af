package com.bokecc.sskt.net;

/**
 * OKHttpUtil posts both callbacks to the main thread.
 */
public interface OKHttpStatusListener {

    /**
     * 请求成功时回调
     *
     * @param response 响应结果
     */
    void onSuccess(String response);

    /**
     * 请求失败时回调
     *
     * @param statusCode   错误状态码
     * @param errorMessage 错误信息
     */
    void onError(int statusCode, String errorMessage);
}
