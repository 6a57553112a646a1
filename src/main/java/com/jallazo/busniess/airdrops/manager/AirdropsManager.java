/*
 * Calls the five airdrop endpoints under familyUrl. Each method posts a string map through
 * HttpClient.request, and the response goes through parseData. A non-null result goes to the
 * success callback, converted by Gson into a bean or, for detail, passed on as raw JSON. A null
 * result goes to the failure callback with message(). loadConfig has no failure path, and
 * sendAirdrops reports its request id before the request goes out. Everything is static and there
 * is no shared state.
 */
package com.jallazo.busniess.airdrops.manager;

import com.google.gson.Gson;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.airdrops.bean.AirdropsConfigBean;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Airdrop calls of the family service ({code, msg, data}, code "200" on success).
 */
public class AirdropsManager {

    /**
     * onFailure gets the server's msg, or "" when the answer is not JSON.
     */
    public interface AirdropsCallback {
        void onSuccess(AirdropsNodeBean bean);

        void onFailure(String data);
    }

    public interface OpenCallback {
        void onSuccess(AirdropsOpenBean bean);

        void onFailure(String msg);
    }

    /**
     * The data object is handed over unparsed; reading its fields is left to the caller.
     */
    public interface DetailCallback {
        /** data of the detail answer: {headImg, nickName, list: [{headImg, nickName, gift_name, gift_icon}]} */
        void onSuccess(JSONObject data);

        void onFailure(String msg);
    }

    /**
     * The send page's calls: the packs on sale, then one send whose request id comes first.
     */
    public interface OnAirdropsCallback {
        /**
         * Called in the same call stack as sendAirdrops, before the HTTP request is made, with the
         * id that is sent as requestId.
         */
        void onSendStarted(String requestId);

        void onConfigLoaded(AirdropsConfigBean config);

        void onSendSuccess(AirdropsNodeBean node);

        void onSendError(String msg);
    }

    /**
     * Appends the path to a fixed prefix: url("open") gives familyUrl +
     * "/carry-family/v1/airdrops/open".
     */
    static String url(String path) {
        return com.jallazo.business.app.config.UrlConfig.familyUrl + "/carry-family/v1/airdrops/" + path;
    }

    /** This user's state of an airdrop. */
    public static void requestAirdropsNode(String airdropsId, final AirdropsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("airdropsId", airdropsId);
        HttpClient.request(url("node"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // A code "200" answer without a data object still succeeds: Gson reads "{}" into a
                // bean with default values (ints 0, strings null).
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onFailure(message(response));
                } else {
                    callback.onSuccess(new Gson().fromJson(data.toString(), AirdropsNodeBean.class));
                }
            }
        });
    }

    /** Opens an airdrop sent in a family chat. */
    public static void openAirdrops(String chatId, String airdropsId, final OpenCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("chatId", chatId);
        params.put("airdropsId", airdropsId);
        HttpClient.request(url("open"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onFailure(message(response));
                } else {
                    callback.onSuccess(new Gson().fromJson(data.toString(), AirdropsOpenBean.class));
                }
            }
        });
    }

    /** Who sent an airdrop and who got what of it. */
    public static void requestDetail(String airdropsId, final DetailCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("airdropsId", airdropsId);
        HttpClient.request(url("detail"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onFailure(message(response));
                } else {
                    // With no data field in the answer this is an empty JSONObject, not null.
                    callback.onSuccess(data);
                }
            }
        });
    }

    /** The packs that can be sent; nothing is reported when the call fails. */
    public static void loadConfig(final OnAirdropsCallback callback) {
        HttpClient.request(url("config"), new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                // A failed answer is dropped: the callback never hears of it.
                if (data != null) {
                    callback.onConfigLoaded(new Gson().fromJson(data.toString(), AirdropsConfigBean.class));
                }
            }
        });
    }

    /**
     * Sends a pack as an airdrop to the chat the biz parameters name. conditionType 0 anyone,
     * 1 men, 2 women; sendType 1 opens at once, 2 later; cateType 1 luxury, 2 super pack.
     */
    public static void sendAirdrops(String commodityId, int conditionType, int sendType, String bizParam1,
                                    String bizParam2, String bizParam3, String bizType, String bizParam4,
                                    int cateType, final OnAirdropsCallback callback) {
        // Each call makes a new UUID, so resending gives a new requestId.
        String requestId = UUID.randomUUID().toString();
        callback.onSendStarted(requestId);
        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("commodityId", commodityId);
        params.put("conditionType", String.valueOf(conditionType));
        params.put("sendType", String.valueOf(sendType));
        // Ints are sent as decimal strings, for example cateType 2 as "2".
        params.put("cateType", String.valueOf(cateType));
        params.put("bizType", bizType);
        params.put("bizParam1", bizParam1);
        params.put("bizParam2", bizParam2);
        params.put("bizParam3", bizParam3);
        params.put("bizParam4", bizParam4);
        HttpClient.request(url("send"), params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject data = parseData(response);
                if (data == null) {
                    callback.onSendError(message(response));
                } else {
                    callback.onSendSuccess(new Gson().fromJson(data.toString(), AirdropsNodeBean.class));
                }
            }
        });
    }

    /**
     * Returns null for any code other than the string "200" and for a body that is not JSON. A
     * numeric 200 also matches, because optString turns it into "200".
     */
    private static JSONObject parseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"200".equals(json.optString("code"))) {
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            // A missing data field, or one that is not an object, becomes an empty object so
            // success is still reported.
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never returns null: a missing msg gives "" through optString, and a body that is not JSON
     * gives "".
     */
    private static String message(String response) {
        try {
            return new JSONObject(response).optString("msg");
        } catch (Exception e) {
            return "";
        }
    }
}
