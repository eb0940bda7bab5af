/*
 * Holds what one HTTP request needs: URL, method, body encoding for POST, and string parameters.
 * Instances are made only through OKHttpOptionsBuilder, which refuses an empty URL.
 * OKHttpUtil.request reads them to pick GET, JSON POST or form POST.
 */
package com.bokecc.sskt.net;

import android.support.annotation.IntDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class OKHttpOptions {
    /**
     * GET 方法
     */
    public static final int METHOD_GET = 0x0001;
    /**
     * POST 方法
     */
    public static final int METHOD_POST = 0x0002;
    /**
     * Post请求类型，Json提交
     */
    public static final int POST_TYPE_JSON = 0x0000;
    /**
     * Post请求类型，表单提交
     */
    public static final int POST_TYPE_FORM = 0x0001;

    private String url;
    /**
     * These defaults show only on copies made with copy(), because build() overwrites them with
     * the builder's own fields.
     */
    private int method = METHOD_GET;
    private int postType = POST_TYPE_JSON;
    private Map<String, String> params;


    private OKHttpOptions(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getPostType() {
        return postType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Shallow copy: the new object shares the same params map, so a change to the map through
     * either object shows in both.
     */
    public OKHttpOptions copy() {
        OKHttpOptions options = new OKHttpOptions(url);
        options.method = method;
        options.postType = postType;
        options.params = params;
        return options;
    }

    /**
     * 请求方式定义
     */
    @IntDef(value = {
            OKHttpOptions.METHOD_POST,
            OKHttpOptions.METHOD_GET
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Method {
    }

    /**
     * 请求类型定义
     */
    @IntDef(value = {
            OKHttpOptions.POST_TYPE_JSON,
            OKHttpOptions.POST_TYPE_FORM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface PostType {
    }

    public static class OKHttpOptionsBuilder {
        private String url;
        /**
         * Without a call to method() this stays 0, which is neither METHOD_GET nor METHOD_POST.
         * OKHttpUtil.request sends anything other than METHOD_POST as GET.
         */
        @Method
        private int method;
        /**
         * Default 0 equals POST_TYPE_JSON.
         */
        @PostType
        private int postType;

        private Map<String, String> params;

        public OKHttpOptionsBuilder url(String url) {
            this.url = url;
            return this;
        }

        public OKHttpOptionsBuilder method(@Method int method) {
            this.method = method;
            return this;
        }

        public OKHttpOptionsBuilder addParam(String key, String value) {
            if (params == null) {
                // The second check inside the lock stops a second thread from replacing a map
                // another thread has just created.
                synchronized (OKHttpOptionsBuilder.this) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                }
            }
            params.put(key, value);
            return this;
        }

        public OKHttpOptionsBuilder params(Map<String, String> params) {
            // When the builder has no map yet, the caller's map itself is kept, not copied, so
            // later addParam or params calls write into the caller's map.
            if (this.params == null) {
                this.params = params;
            } else {
                this.params.putAll(params);
            }
            return this;
        }

        public OKHttpOptionsBuilder postType(@PostType int postType) {
            this.postType = postType;
            return this;
        }

        public OKHttpOptions build() {
            // Only an empty or null URL is rejected here. Its format is checked later, when
            // OKHttpUtil builds the Request.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("请调用url()对url进行初始化");
            }
            OKHttpOptions okHttpOptions = new OKHttpOptions(url);
            okHttpOptions.method = method;
            okHttpOptions.postType = postType;
            okHttpOptions.params = params;
            return okHttpOptions;
        }
    }
}
