package com.jallazo.busniess.login.bean.params;

import com.jallazo.busniess.login.bean.LoginParams;

/**
 * Builds the LoginParams of a fresh (not session) login.
 */
public class LoginParamsBuilder {
    private final LoginParams.Builder builder = new LoginParams.Builder().setSessionLogin(false);

    public LoginParamsBuilder setEnabled(boolean enabled) {
        builder.setEnabled(enabled);
        return this;
    }

    public LoginParams build() {
        return builder.build();
    }
}
