/*
 * Sends likes of dynamics and reduces the reply to success or failure for the caller.
 */
package com.jallazo.busniess.community.request;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.ReqParamsUserBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Likes of dynamics.
 */
public class CommunityRequest {

    /**
     * Reports only the outcome; error codes and messages are dropped.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    /** Likes (praises) a dynamic on behalf of the user. */
    public static void praise(String dynamicId, ReqParamsUserBean user, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        // user must not be null, since its fields are read here.
        params.put("userId", user.getUserId());
        params.put("userName", user.getUserName());
        params.put("avatar", user.getAvatar());
        DynamicRequest.request("dynamic/praise", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                // Any error, whether a server code or an unparsable reply, ends up in onFailure.
                callback.onFailure();
            }
        });
    }
}
