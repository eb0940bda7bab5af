// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): its HTTP part, handing on to OkHttp.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
