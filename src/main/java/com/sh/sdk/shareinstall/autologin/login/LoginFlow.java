/*
 * Contract for a login backend: fetch the number ahead of time, with isTimer marking a background
 * poll; request a verification token; report whether pre-fetch succeeded; restart; and set a
 * timeout.
 */
package com.sh.sdk.shareinstall.autologin.login;

import com.sh.sdk.shareinstall.autologin.listener.LocalNumberAuthListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

public interface LoginFlow {
    void preGetNumber(boolean isTimer);
    void requestAuthToken(LocalNumberAuthListener listener);
    void setPreGetNumberListener(PreGetNumberListener listener);
    boolean isPreGetSuccess();
    void restart();
    void setTimeout(int timeout);
}
