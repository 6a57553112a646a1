/*
 * Listener for a login's lifecycle: start, integer progress events, finish and cancel.
 */
package com.sh.sdk.shareinstall.autologin.callback;

public interface LoginStatusListener {
    void onStart();
    void onProgress(int event);
    void onFinish();
    void onCancel();
}
