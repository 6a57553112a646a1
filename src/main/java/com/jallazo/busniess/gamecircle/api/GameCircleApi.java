/*
 * Wraps four game-circle requests on HttpClient, each sent to a path under indexUrl and answered
 * through its own callback. fetchLineData, deleteGameCircle and fetchPlayers go through parse(),
 * which treats code "0" as success and hands the server message out through a one-element array.
 * fetchLooperUsers parses by hand because its data is a list, not an object.
 */
package com.jallazo.busniess.gamecircle.api;

import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏圈的请求. 成功时 code 为 "0", 结果在 data 中; 失败时回调 message
 */
public class GameCircleApi {

    private static String url(String path) {
        // E.g. path "list" yields indexUrl + "/client/game_circle/list".
        return com.jallazo.business.app.config.UrlConfig.indexUrl + "/client/game_circle/" + path;
    }

    /**
     * 成功时返回 data 对象(无 data 时为空对象), 否则为 null 并把 message 写入 error[0]
     */
    private static JSONObject parse(String response, String[] error) {
        // Set first so that input which is not JSON reports an empty message, not null.
        error[0] = "";
        try {
            JSONObject json = new JSONObject(response);
            // Read before the code check, so a success also carries the message.
            error[0] = json.optString("message");
            if ("0".equals(json.optString("code"))) {
                JSONObject data = json.optJSONObject("data");
                // A success without a data object still returns non-null: {"code":"0"} yields {}.
                return data == null ? new JSONObject() : data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any code other than "0" and on replies that fail to parse.
        return null;
    }

    /**
     * 游戏圈列表, 按 cursor 翻页; 回调下一页的 cursor 和本批次的 pageInfo, batchpgnum
     */
    public static void fetchLineData(String cursor, String pageInfo, String pageToken, String labelId, String tagId,
                                     final LineDataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("pageInfo", pageInfo);
        params.put("pageToken", pageToken);
        params.put("labelId", labelId);
        params.put("tagId", tagId);
        HttpClient.request(url("list"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[1];
                JSONObject data = parse(response, error);
                if (data != null) {
                    // optString gives "" for a missing key, so a reply without a cursor reports ""
                    // as nextPage.
                    callback.onDataLoaded(JsonUtils.fromJsonList(data.optString("list"), GameCircleDataBean.class),
                            data.optString("cursor"), data.optString("pageInfo"), data.optString("batchpgnum"));
                } else {
                    callback.onLoadError(error[0]);
                }
            }
        });
    }

    /**
     * 删除自己发布的一条游戏圈, 回调 onCallback(是否成功, message)
     */
    public static void deleteGameCircle(String id, final DataCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        HttpClient.request(url("delete"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[1];
                // Any reply with code "0" counts as deleted, with data or without; the message
                // goes to the callback either way.
                boolean deleted = parse(response, error) != null;
                callback.onCallback(deleted, error[0]);
            }
        });
    }

    /**
     * 速配页展示的玩家和今日剩余速配次数
     */
    public static void fetchPlayers(final PlayerCallback callback) {
        HttpClient.request(url("players"), new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String[] error = new String[1];
                JSONObject data = parse(response, error);
                if (data != null) {
                    // optInt gives 0 when rest is missing or not a number.
                    callback.onPlayersLoaded(JsonUtils.fromJsonList(data.optString("list"), GameCirclePlayer.class),
                            data.optInt("rest"));
                } else {
                    callback.onLoadError(error[0]);
                }
            }
        });
    }

    /**
     * 轮播展示的双排用户, data 为列表
     */
    public static void fetchLooperUsers(final GameCircleUserCallback callback) {
        HttpClient.request(url("looper_users"), new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    message = json.optString("message");
                    if ("0".equals(json.optString("code"))) {
                        // optString returns the data array as JSON text for fromJsonList.
                        callback.onSuccess(JsonUtils.fromJsonList(json.optString("data"), GameCircleUserBean.class));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on any other code or on a parse failure; message stays "" when the reply
                // is not JSON.
                callback.onFailure(message);
            }
        });
    }

    public interface LineDataCallback {
        /**
         * nextPage is the reply's cursor; gbBatchId and gbBatchPageNum are its pageInfo and
         * batchpgnum.
         */
        void onDataLoaded(List<GameCircleDataBean> data, String nextPage, String gbBatchId, String gbBatchPageNum);

        void onLoadError(String msg);
    }

    public interface PlayerCallback {
        /**
         * rest is 0 when the reply has none.
         */
        void onPlayersLoaded(List<GameCirclePlayer> dataList, int rest);

        void onLoadError(String msg);
    }

    public interface GameCircleUserCallback {
        void onSuccess(List<GameCircleUserBean> list);

        void onFailure(String str);
    }
}
