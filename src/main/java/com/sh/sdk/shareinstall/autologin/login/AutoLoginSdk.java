/*
 * Keeps one process-wide ISupportHttp for one-key login in an eager singleton; the host sets it
 * with setHttpImpl, and isEnabled tells callers whether getSupportHttp will return a non-null
 * implementation.
 */
package com.sh.sdk.shareinstall.autologin.login;

import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;

/**
 * One-key login's HTTP. The SDK is usable once an implementation is set.
 */
public class AutoLoginSdk {
    private static final AutoLoginSdk instance = new AutoLoginSdk();

    private ISupportHttp supportHttp;

    public static AutoLoginSdk getInstance() {
        return instance;
    }

    public void setHttpImpl(ISupportHttp supportHttp) {
        this.supportHttp = supportHttp;
    }

    public ISupportHttp getSupportHttp() {
        return supportHttp;
    }

    public boolean isEnabled() {
        return supportHttp != null;
    }
}
