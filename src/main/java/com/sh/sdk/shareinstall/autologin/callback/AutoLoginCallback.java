/*
 * Callback for an auto-login attempt: success delivers an AutoLoginConfig, and error delivers
 * nothing.
 */
package com.sh.sdk.shareinstall.autologin.callback;

import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;

public interface AutoLoginCallback {
    void onSuccess(AutoLoginConfig tokenData);
    void onError();
}
