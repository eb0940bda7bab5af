// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): its HTTP part, handing on to OkHttp.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<NameValuePair> bodyParams = new ArrayList<>();

    public void addBodyParameter(NameValuePair pair) {
        bodyParams.add(pair);
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }
}
