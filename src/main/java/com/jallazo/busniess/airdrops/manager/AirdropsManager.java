package com.jallazo.busniess.airdrops.manager;

import com.google.gson.Gson;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Airdrop calls of the family service ({code, msg, data}, code "200" on success).
 */
public class AirdropsManager {

    public interface AirdropsCallback {
        void onSuccess(AirdropsNodeBean bean);

        void onFailure(String data);
    }

    public interface OpenCallback {
        void onSuccess(AirdropsOpenBean bean);

        void onFailure(String msg);
    }

    public interface DetailCallback {
        /** data of the detail answer: {headImg, nickName, list: [{headImg, nickName, gift_name, gift_icon}]} */
        void onSuccess(JSONObject data);

        void onFailure(String msg);
    }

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
                    callback.onSuccess(data);
                }
            }
        });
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
