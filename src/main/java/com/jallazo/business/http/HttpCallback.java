package com.jallazo.business.http;

/**
 * Receives the body of an HttpClient request on the main thread; the body is null when the
 * request failed (no connection, timeout, or an HTTP error status). Callers override whichever of
 * onResponse, onResult or onSuccess they read: each one passes the body on to the next.
 */
public abstract class HttpCallback {

    public void onResponse(String body) {
        onResult(body);
    }

    public void onResult(String body) {
        onSuccess(body);
    }

    public void onSuccess(String body) {
    }
}
