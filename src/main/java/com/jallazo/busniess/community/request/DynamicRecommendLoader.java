package com.jallazo.busniess.community.request;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.DynamicRecommendInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users recommended in the stream, a batch at a time.
 */
public class DynamicRecommendLoader {

    /** A batch and the cursor of the next one, or the failure of the request. */
    public interface Callback {
        void onLoaded(String cursor, List<DynamicRecommendInfo> recommendInfos);

        default void onFailed() {
        }
    }

    /** data {cursor, list}. */
    public static void load(final String cursor, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        DynamicRequest.request("recommend/users", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onLoaded(data.optString("cursor"), JsonUtils.fromJsonList(data.optString("list"), DynamicRecommendInfo.class));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailed();
            }
        });
    }
}
