package com.jallazo.busniess.main.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.DataCallback3;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.MainGameEntryBean;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.main.bean.TopNewsBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game and channel lists of the home page and the room tag bar, on the live-room service
 * ({code, msg, data}, code "200" on success).
 */
public class GameListApi {

    private static String gameUrl(String path) {
        return com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/game/" + path;
    }

    public interface RoomListCallback {
        /** pageId asks for the next page; respBatchId and batchPageNum tag the batch in the screen log. */
        void onDataLoaded(List<MainCPRoomBean> data, String pageId, String respBatchId, String batchPageNum);

        void onLoadFailed(String msg);
    }

    /**
     * The games rooms can be opened for: data {tagGames, moreGames}, given to the callback as its
     * two values (null, null on failure).
     */
    public static void getGameList(final DataCallback3 callback) {
        HttpClient.request(gameUrl("list"), new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                Type type = new TypeToken<List<RoomGameBean>>() {
                }.getType();
                if (data == null) {
                    callback.onCallback(null, null);
                } else {
                    callback.onCallback(parseList(data.optJSONArray("tagGames"), type), parseList(data.optJSONArray("moreGames"), type));
                }
            }
        });
    }

    /**
     * One page of a channel of the room list: the list answer of MainRoomApi.requestRoomList
     * (data {list, cursor, reqBatchId, batchPageNum}), its cursor being the next page id.
     */
    public static void requestRoomList(String pageId, String roomType, String familyId, String channelId, final RoomListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", pageId);
        params.put("roomType", roomType);
        params.put("familyId", familyId);
        params.put("channelId", channelId);
        HttpClient.request(UrlConfig.recommendIndexUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onLoadFailed(message(response));
                    return;
                }
                List<MainCPRoomBean> rooms = parseList(data.optJSONArray("list"), new TypeToken<List<MainCPRoomBean>>() {
                }.getType());
                callback.onDataLoaded(rooms, data.optString("cursor"), data.optString("reqBatchId"), data.optString("batchPageNum"));
            }
        });
    }

    /** The game entries on top of the game tab: data {list}. */
    public static void getGameEntries(final ResultCallback<List<MainGameEntryBean>> callback) {
        HttpClient.request(gameUrl("entries"), new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onFailure(-1, message(response));
                } else {
                    callback.onSuccess(parseList(data.optJSONArray("list"), new TypeToken<List<MainGameEntryBean>>() {
                    }.getType()));
                }
            }
        });
    }

    /** A room playing the game of an entry, to go in: data {roomId}. */
    public static void getGameRoomId(String entryId, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("entryId", entryId);
        HttpClient.request(gameUrl("room"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onFailure(-1, message(response));
                } else {
                    callback.onSuccess(data.optString("roomId"));
                }
            }
        });
    }

    /** 头条: data {live, audio}, given to the callback as its two values (null, null on failure). */
    public static void requestTopNews(final DataCallback3 callback) {
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.liveRoomUrl + "/carry-live-room/v1/top-news/list",
                new HashMap<String, String>(), new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject data = parseData(response);
                        Type type = new TypeToken<List<TopNewsBean>>() {
                        }.getType();
                        if (data == null) {
                            callback.onCallback(null, null);
                        } else {
                            callback.onCallback(parseList(data.optJSONArray("live"), type), parseList(data.optJSONArray("audio"), type));
                        }
                    }
                });
    }

    private static <T> List<T> parseList(JSONArray array, Type type) {
        return new Gson().fromJson(array == null ? "[]" : array.toString(), type);
    }

    private static JSONObject parseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"200".equals(json.optString("code"))) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return null;
        }
    }

    private static String message(String response) {
        try {
            return new JSONObject(response).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }
}
