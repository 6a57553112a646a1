/*
 * Holds a url and string params set through the nested Builder, and toRequest() turns them into an
 * OkHttp POST with a form body whose fields keep the order the params had in the map given to
 * setParams.
 */
package com.jallazo.business.http;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A form POST built for a direct OkHttp call (HttpClient.execute(Request)). The params are sent
 * as given; encrypt marks params that still need CryptoUtil.
 */
public class HttpRequest {
    private final String url;
    private final Map<String, String> params;
    private final boolean encrypt;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        // The request takes the Builder's current map itself. A later setParams on the same
        // builder puts a new map in the builder and leaves this request's params as they were.
        this.params = builder.params;
        this.encrypt = builder.encrypt;
    }

    public Request toRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field so its key still goes out; for example {"id":
            // null} posts "id=".
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    public static class Builder {
        private String url;
        private Map<String, String> params = new LinkedHashMap<>();
        private boolean encrypt = true;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            // Copies the caller's map in its iteration order, so later changes to that map don't
            // reach the request. A null map throws NullPointerException here.
            this.params = new LinkedHashMap<>(params);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
