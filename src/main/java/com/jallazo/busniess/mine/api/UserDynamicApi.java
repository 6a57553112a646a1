/*
 * Fetches one page of a user's posts. The caller's page string decides whether the result goes to
 * the refresh or the load-more callback, and the server's cursor is passed on together with the
 * parsed list.
 */
package com.jallazo.busniess.mine.api;

import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户资料页的动态列表, 按页拉取
 */
public class UserDynamicApi {

    /**
     * 第 1 页回调 onRefreshSuccess, 之后的页回调 onLoadMoreSuccess; 失败时 onError 的 type 为 1(刷新) 或 2(加载更多)
     */
    public static void requestDynamics(final String page, String pageSize, String accid,
                                       final CommentCallbacks.CommentListCallback<DynamicInfo> callback) {
        // page and pageSize are sent as given; page is also kept to pick the callback once the
        // answer arrives.
        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("accid", accid);
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.indexUrl + "/community/dynamic/user_list", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Only the exact text "1" counts as a refresh. Values such as "2" or "01" go to
                // the load-more callbacks and to error type 2.
                boolean refresh = "1".equals(page);
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    // Read before the code check so that onError carries the server's message. A
                    // body that is not JSON leaves the message empty.
                    message = json.optString("message");
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object still counts as success, with an empty cursor.
                        String cursor = data == null ? "" : data.optString("cursor");
                        List<DynamicInfo> list = JsonUtils.fromJsonList(data == null ? "" : data.optString("list"), DynamicInfo.class);
                        if (refresh) {
                            callback.onRefreshSuccess(cursor, list);
                        } else {
                            callback.onLoadMoreSuccess(cursor, list);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onError(refresh ? 1 : 2, message);
            }
        });
    }
}
