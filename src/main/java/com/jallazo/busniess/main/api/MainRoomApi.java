package com.jallazo.busniess.main.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.main.bean.MainCPRoomBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Room calls of the home page. The live-room service answers {code, msg, data} with code "200" on
 * success; the white list (cloudIcUrl) answers {code, message, data} with code "0".
 */
public class MainRoomApi {

    public interface RoomListCallback {
        /**
         * cursor asks for the next page; reqBatchID and batchPageNum tag the batch in the screen
         * log.
         */
        void onRoomListLoaded(List<MainCPRoomBean> rooms, String cursor, String reqBatchID, String batchPageNum);

        void onRoomListFailed(String message);
    }

    public interface WhiteListCallback {
        /** The room types this user may create, e.g. ["1", "2"]; empty for a user not listed. */
        void onSuccess(List<String> roomTypes);

        void onFailure(String errorMsg);
    }

    public interface RoomInfoCallback {
        void onSuccess(String cover, String roomName, String boyRoomName);

        void onFailure(String message);
    }

    public interface RoomCallback {
        void onSuccess(String roomId);

        void onFailure(String msg);
    }

    /**
     * One page of rooms: data {list: [room, ...], cursor, reqBatchId, batchPageNum}. An empty cursor
     * asks for the first page.
     */
    public static void requestRoomList(String cursor, String roomType, String familyId, final RoomListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("roomType", roomType);
        params.put("familyId", familyId);
        HttpClient.request(UrlConfig.recommendIndexUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response, "200");
                if (data == null) {
                    callback.onRoomListFailed(message(response));
                    return;
                }
                JSONArray list = data.optJSONArray("list");
                List<MainCPRoomBean> rooms = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<List<MainCPRoomBean>>() {
                        }.getType());
                callback.onRoomListLoaded(rooms, data.optString("cursor"), data.optString("reqBatchId"),
                        data.optString("batchPageNum"));
            }
        });
    }

    /**
     * data {roomTypes: ["1", ...]}.
     */
    public static void requestWhiteList(final WhiteListCallback callback) {
        HttpClient.request(UrlConfig.whiteUserRoomUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response, "0");
                if (data == null) {
                    callback.onFailure(message(response));
                    return;
                }
                List<String> roomTypes = new ArrayList<>();
                JSONArray array = data.optJSONArray("roomTypes");
                for (int i = 0; array != null && i < array.length(); i++) {
                    roomTypes.add(array.optString(i));
                }
                callback.onSuccess(roomTypes);
            }
        });
    }

    /**
     * The user's last room, to fill the create form: data {cover, name, boyRoomName}.
     */
    public static void loadRoomInfo(final RoomInfoCallback callback) {
        HttpClient.request(UrlConfig.lastLiveInfoUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response, "200");
                if (data == null) {
                    callback.onFailure(message(response));
                    return;
                }
                callback.onSuccess(data.optString("cover"), data.optString("name"), data.optString("boyRoomName"));
            }
        });
    }

    /**
     * Creates a room (a family room when familyId is set): data {roomId}.
     */
    public static void createRoom(String gameId, String roomType, String familyId, String name, String boyRoomName,
                                  String cover, final RoomCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("roomType", roomType);
        params.put("familyId", familyId);
        params.put("name", name);
        params.put("boyRoomName", boyRoomName);
        params.put("cover", cover);
        HttpClient.request(UrlConfig.createRoomUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response, "200");
                if (data == null) {
                    callback.onFailure(message(response));
                } else {
                    callback.onSuccess(data.optString("roomId"));
                }
            }
        });
    }

    /**
     * Risk check of an uploaded cover: data {pass}.
     */
    public static void verifyCover(String url, String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("roomId", roomId);
        HttpClient.request(UrlConfig.checkImgUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response, "200");
                if (data == null) {
                    callback.onError(-1, message(response));
                } else {
                    callback.onSuccess(data.optBoolean("pass"));
                }
            }
        });
    }

    /** The data object of an answer with the given success code, else null. */
    private static JSONObject parseData(String response, String okCode) {
        try {
            JSONObject json = new JSONObject(response);
            if (!okCode.equals(json.optString("code"))) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return null;
        }
    }

    /** The server's message of a failed answer, "" when there is none. */
    private static String message(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return json.has("msg") ? json.optString("msg") : json.optString("message");
        } catch (Exception e) {
            return "";
        }
    }
}
