package com.jallazo.busniess.community.request;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The square's dynamic stream.
 */
public class CommunityCallbacks {

    /**
     * Pages of the stream, each with the id to continue after; onFailure's action is 1 for the
     * first page and 2 for a later one.
     */
    public interface CommunityListCallback<T> {
        void onRefreshSuccess(String id, List<T> data);

        void onLoadMoreSuccess(String id, List<T> data);

        void onFailure(int action, String msg);
    }

    /**
     * A page of the stream after lastId ("" for the first page): data {lastId, list}.
     * filterOption: 0 everyone, 1 men, 2 women; embedded: the stream shown inside another page.
     */
    public static void requestDynamicList(final String lastId, int filterOption, boolean embedded,
                                          final CommunityListCallback<DynamicInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lastId", lastId);
        params.put("filter", String.valueOf(filterOption));
        params.put("embedded", embedded ? "1" : "0");
        final boolean first = lastId == null || lastId.isEmpty();
        DynamicRequest.request("dynamic/list", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                List<DynamicInfo> list = JsonUtils.fromJsonList(data.optString("list"), DynamicInfo.class);
                if (first) {
                    callback.onRefreshSuccess(data.optString("lastId"), list);
                } else {
                    callback.onLoadMoreSuccess(data.optString("lastId"), list);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailure(first ? 1 : 2, desc);
            }
        });
    }
}
