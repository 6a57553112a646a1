/*
 * Holds chat settings with fixed defaults: timeout 60, interval 15, retry count 4, read receipts
 * on, debug off. Only userSig can be changed, through a setter that returns this for chaining, and
 * it is null until that setter runs.
 */
package com.jallazo.busniess.im.config;

public class ChatSdkConfig {

    private static final String EMPTY = "";

    private int timeout = 60;
    private int interval = 15;
    private int retryCount = 4;

    private boolean enabled = true;
    private boolean debug = false;
    private boolean verbose = false;

    private String userSig;

    public int getRetryCount() {
        return retryCount;
    }

    public String getUserSig() {
        return userSig;
    }

    public ChatSdkConfig setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Whether own messages show their read state.
     */
    public boolean isReadReceiptEnabled() {
        return enabled;
    }

    public boolean isDebug() {
        return debug;
    }
}
