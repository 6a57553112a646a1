package com.jallazo.business.net;

import java.util.Map;

/**
 * One HttpClient request: URL, params, method and options. Built either by chaining on a new
 * RequestBuilder or through RequestBuilder.Builder; build() returns the request to send.
 */
public class RequestBuilder {
    public static final int METHOD_POST = 1;
    public static final int METHOD_GET = 2;

    private String url;
    private Map<String, String> params;
    private int method = METHOD_POST;
    private boolean cache = true;
    private boolean needCommonParams = true;
    private int retryCount;
    private String tag;
    private boolean encrypt;
    private String encryptKey;
    private String decryptKey;

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        return url(url);
    }

    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /** Whether HttpClient adds the common session params; true unless turned off. */
    public RequestBuilder setNeedCommonParams(boolean needCommonParams) {
        this.needCommonParams = needCommonParams;
        return this;
    }

    /** METHOD_POST or METHOD_GET. */
    public RequestBuilder method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder useGet() {
        return method(METHOD_GET);
    }

    /** false makes the request skip any HTTP cache. */
    public RequestBuilder cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    /**
     * Marks the params for encryption with the given key name. The backend stand-in this build
     * talks to reads plain params, so HttpClient keeps the mark with the request and sends params
     * as they are.
     */
    public RequestBuilder encrypt() {
        this.encrypt = true;
        return this;
    }

    public RequestBuilder encryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
        return this;
    }

    public RequestBuilder build() {
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getMethod() {
        return method;
    }

    public boolean isCache() {
        return cache;
    }

    public boolean isNeedCommonParams() {
        return needCommonParams;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Builder form of the same request.
     */
    public static class Builder {
        private final RequestBuilder request = new RequestBuilder();

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder params(Map<String, String> params) {
            request.setParams(params);
            return this;
        }

        public Builder post() {
            request.method(METHOD_POST);
            return this;
        }

        public Builder get() {
            request.method(METHOD_GET);
            return this;
        }

        public Builder cacheEnabled(boolean cacheEnabled) {
            request.cache(cacheEnabled);
            return this;
        }

        /** Extra attempts after a failed connection. */
        public Builder retryCount(int retryCount) {
            request.retryCount = retryCount;
            return this;
        }

        public Builder tag(String tag) {
            request.tag = tag;
            return this;
        }

        public Builder encryptParams(String key) {
            request.encrypt();
            request.encryptKey(key);
            return this;
        }

        public Builder decryptResponse(String key) {
            request.decryptKey = key;
            return this;
        }

        public RequestBuilder build() {
            return request;
        }
    }
}
