package com.jallazo.busniess.login.bean;

/**
 * How a login answer is applied: whether it renews a saved session (token login) and whether the
 * login may be applied at all.
 */
public class LoginParams {
    private final boolean sessionLogin;
    private final boolean enabled;

    LoginParams(boolean sessionLogin, boolean enabled) {
        this.sessionLogin = sessionLogin;
        this.enabled = enabled;
    }

    public boolean isSessionLogin() {
        return sessionLogin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private boolean sessionLogin;
        private boolean enabled = true;

        public Builder setSessionLogin(boolean sessionLogin) {
            this.sessionLogin = sessionLogin;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LoginParams build() {
            return new LoginParams(sessionLogin, enabled);
        }
    }
}
