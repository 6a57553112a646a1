/*
 * Fetches one page of the wedding hall list. requestWeddingList passes the type and cursor to
 * RoomApi.getWeddingList, parses the reply's "list" array into WeddingItemBean objects and hands
 * them to the RequestCallback together with the reply's "cursor". A failed request goes to onFail
 * with its code and description.
 */
package com.jallazo.busniess.chatroom.manager;

import com.jallazo.business.common.callback.RequestCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.WeddingItemBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 婚礼大厅
 */
public class WeddingManager {

    /**
     * One page of weddings of the type; the callback also gets the cursor of the next page.
     */
    public static void requestWeddingList(int type, String cursor, final RequestCallback<List<WeddingItemBean>> callback) {
        RoomApi.getWeddingList(type, cursor, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                // When the reply has no "list" array, the text "[]" is parsed instead, so a page
                // without the key is treated as empty rather than passing null on.
                List<WeddingItemBean> items = JsonUtils.parseList(list != null ? list.toString() : "[]", WeddingItemBean.class);
                // optString gives "" when "cursor" is absent.
                callback.onSuccess(items, data.optString("cursor"));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFail(code, desc);
            }
        });
    }
}
