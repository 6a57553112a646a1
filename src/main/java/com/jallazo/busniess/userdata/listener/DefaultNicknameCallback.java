/*
 * Receives the fetched default nickname, or an error message, from fetchDefaultNickname.
 */
package com.jallazo.busniess.userdata.listener;

public interface DefaultNicknameCallback {

    void onSuccess(String data);
    void onError(String msg);
}
