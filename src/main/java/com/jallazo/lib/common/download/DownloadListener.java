package com.jallazo.lib.common.download;

/**
 * Progress of a FileDownloader download; a failure arrives as onFailed, which passes it on to
 * onFailure.
 */
public interface DownloadListener {
    default void onStart() {
    }

    void onSuccess();

    default void onFailed() {
        onFailure();
    }

    default void onFailure() {
    }

    default void onCanceled() {
    }
}
