/*
 * Turns a server-signed Alipay order into the string handed to the payment client. buildParamMap
 * copies the nine signed fields under their protocol names, and its map then feeds
 * buildOrderString together with the signature.
 */
package com.telradex.cuotiben.utils;

import com.telradex.cuotiben.common.Alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/** Builds the Alipay order string from the order the server signed. */
public class OrderInfoUtil2_0 {

    /** The signed fields under Alipay's parameter names, in key order. */
    public static Map<String, String> buildParamMap(Alipay alipay) {
        // A TreeMap keeps its keys in string order, so the fields are written in that order
        // whatever order they were put in; null values are kept as entries.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("app_id", alipay.appId);
        params.put("biz_content", alipay.bizContent);
        params.put("charset", alipay.charset);
        params.put("format", alipay.format);
        params.put("method", alipay.method);
        params.put("notify_url", alipay.notifyUrl);
        params.put("sign_type", alipay.signType);
        params.put("timestamp", alipay.timestamp);
        params.put("version", alipay.version);
        return params;
    }

    /** key=value pairs joined by "&", values URL-encoded, and the signature last. */
    public static String buildOrderString(Map<String, String> params, String sign) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append('=').append(encode(entry.getValue())).append('&');
        }
        return builder.append("sign=").append(encode(sign)).toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty value, so a missing notifyUrl yields "notify_url=&". UTF-8 URL
            // encoding turns a space into "+" and "&" into "%26", so no value can split the pairs
            // apart.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
