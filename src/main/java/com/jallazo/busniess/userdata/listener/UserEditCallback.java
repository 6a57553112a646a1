/*
 * Receives the parsed save result, or a failure message, from submitUserInfo.
 */
package com.jallazo.busniess.userdata.listener;

import com.jallazo.busniess.userdata.bean.UserEditResultBean;

public interface UserEditCallback {

    void onSuccess(UserEditResultBean resultBean);

    void onFailure(String msg);

}
