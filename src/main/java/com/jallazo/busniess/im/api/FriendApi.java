package com.jallazo.busniess.im.api;

import com.jallazo.business.app.config.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.im.bean.FriendBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current user's friends, a page at a time.
 */
public class FriendApi {

    private static final String FRIEND_LIST_PATH = "/carry-user-biz/friend/list";

    public interface FriendListCallback {
        /**
         * An empty list ends the paging; a failed request gives an empty list and the message.
         */
        void onSuccess(String message, String nextCursor, List<FriendBean> friends);
    }

    /**
     * The page after cursor, or the first page for a null or empty cursor. The reply is
     * {code, message, data: {cursor, list: [friend]}}.
     */
    public static void getFriendList(final String cursor, final FriendListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor == null ? "" : cursor);
        HttpClient.request(UrlConfig.cpUrl + FRIEND_LIST_PATH, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<FriendBean> friends = new ArrayList<>();
                String message = "";
                String nextCursor = cursor;
                try {
                    JSONObject result = new JSONObject(response);
                    message = result.optString("message");
                    JSONObject data = result.optJSONObject("data");
                    if (result.optInt("code", -1) == 0 && data != null) {
                        nextCursor = data.optString("cursor");
                        JSONArray list = data.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            if (item != null) {
                                friends.add(FriendBean.parse(item));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(message, nextCursor, friends);
                }
            }
        });
    }
}
