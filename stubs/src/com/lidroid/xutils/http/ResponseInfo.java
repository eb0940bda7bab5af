// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): its HTTP part, handing on to OkHttp.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
