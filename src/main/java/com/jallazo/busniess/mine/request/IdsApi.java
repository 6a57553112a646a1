/*
 * Sends a delete request for album entries and reports the outcome to a
 * MineCallbacks.ResultListener. requestDeleteIds posts the given id string under the ids key and
 * parses the JSON reply. Code "0" yields onResult(true, id), any other code yields false plus a
 * toast of a non-empty message, and a parse error yields false. The id is passed back with each
 * reported result so callers can match replies to the entries they removed.
 */
package com.jallazo.busniess.mine.request;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.mine.MineCallbacks;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IdsApi {
    private Context context;
    private MineCallbacks.ResultListener callback;

    public IdsApi(Context context, MineCallbacks.ResultListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public void requestDeleteIds(String file_id) {
        Map<String, String> params = new HashMap<>();
        params.put("ids", file_id);
        HttpClient.post(UrlConfig.delAlbumUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                // An empty reply returns without calling the callback at all, so callers receive
                // no result in that case.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.optString("code");
                    String message = jsonObject.optString("message");
                    if ("0".equals(code)) {

                        if (callback != null) {
                            callback.onResult(true, file_id);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, file_id);
                        }
                        if (!StringUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, file_id);
                    }
                }
            }
        });
    }
}
