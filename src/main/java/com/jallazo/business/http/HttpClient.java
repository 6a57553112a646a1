/*
 * Every named entry point builds a RequestBuilder and hands it to send, which turns it into an
 * OkHttp Request and queues it on the shared client. Failed connections are retried, and deliver
 * posts the body or null to the main thread. execute(Request) is the only synchronous path: it
 * returns the Response itself and adds no common params.
 */
package com.jallazo.business.http;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.net.RequestBuilder;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's HTTP client. Each request carries the common session params (UserSession) plus its
 * own, as a form POST unless it asks for GET, and its HttpCallback gets the response body on the
 * main thread, or null when the request failed.
 */
public class HttpClient {
    /**
     * One client shared by every request made here.
     */
    private static final OkHttpClient client = HttpClientProvider.getInstance();
    /**
     * Makes every callback run on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The app's services call the same form POST under several names.

    public static void request(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params), callback);
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params), callback);
    }

    public static void sendRequest(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params), callback);
    }

    public static void requestV2(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params), callback);
    }

    public static void requestMessageApi(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params), callback);
    }

    /** Sends the params in the query string. */
    public static void get(String url, Map<String, String> params, HttpCallback callback) {
        send(new RequestBuilder().url(url).setParams(params).useGet(), callback);
    }

    public static void request(RequestBuilder request, HttpCallback callback) {
        send(request, callback);
    }

    public static void execute(RequestBuilder request, HttpCallback callback) {
        send(request, callback);
    }

    public static void send(RequestBuilder request, HttpCallback callback) {
        Request httpRequest;
        try {
            httpRequest = toHttpRequest(request);
        } catch (IllegalArgumentException e) {
            // No URL, or one OkHttp cannot parse: reported like a failed connection.
            deliver(callback, null);
            return;
        }
        // The retry count comes from the builder.
        enqueue(httpRequest, request.getRetryCount(), callback);
    }

    /**
     * Runs the request on the calling thread, which must not be the main thread. Returns null
     * when it could not be sent.
     */
    public static Response execute(Request request) {
        try {
            // The caller owns the returned Response and must close it. An HTTP error status still
            // returns a Response; only an IOException gives null.
            return client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Request toHttpRequest(RequestBuilder request) {
        // Keeps insertion order: common params first, then the request's own. A request key that
        // matches a common one overwrites its value but keeps its place. Example: common {uid,
        // token} plus {token: x, page: 1} gives uid, token=x, page=1.
        Map<String, String> params = new LinkedHashMap<>();
        if (request.isNeedCommonParams()) {
            Map<String, String> common = UserSession.getCommonParams();
            if (common != null) {
                params.putAll(common);
            }
        }
        if (request.getParams() != null) {
            params.putAll(request.getParams());
        }
        Request.Builder builder = new Request.Builder();
        if (request.getMethod() == RequestBuilder.METHOD_GET) {
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values go out as empty strings.
                url.addQueryParameter(entry.getKey(), valueOf(entry.getValue()));
            }
            builder.url(url.build()).get();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys and values are sent as empty strings.
                form.add(valueOf(entry.getKey()), valueOf(entry.getValue()));
            }
            builder.url(HttpUrl.get(request.getUrl())).post(form.build());
        }
        if (!request.isCache()) {
            // Without caching, every request goes to the network and skips any response cache.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        if (request.getTag() != null) {
            // The tag is stored on the Request, where code holding the call can read it.
            builder.tag(request.getTag());
        }
        return builder.build();
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    /** Retries a failed connection retries more times before reporting null. */
    private static void enqueue(final Request request, final int retries, final HttpCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Each retry makes a new Call: retries = 2 allows up to three tries before null is
                // passed on.
                if (retries > 0) {
                    enqueue(request, retries - 1, callback);
                } else {
                    deliver(callback, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try {
                    // A non-2xx status gives null like a failed connection, but is not retried: a
                    // 404 reports null at once.
                    if (response.isSuccessful() && response.body() != null) {
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally frees the connection even when reading the body fails.
                    response.close();
                }
                // A failed body read also arrives as null.
                deliver(callback, body);
            }
        });
    }

    private static void deliver(final HttpCallback callback, final String body) {
        // With no callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        // OkHttp calls back on its own threads, so the callback is posted to the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body);
            }
        });
    }
}
