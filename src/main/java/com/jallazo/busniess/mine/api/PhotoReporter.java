/*
 * Sends one photo log request with five string fields to the photo log endpoint and ignores the
 * reply; it is static and keeps no state.
 */
package com.jallazo.busniess.mine.api;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 照片相关上报
 */
public class PhotoReporter {

    /**
     * 照片日志上报
     */
    public static void reportPhoto(String passiveAccid, String type, String photoUrl, String photoSum, String idx) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("passiveaccid", passiveAccid);
        paramsMap.put("type", type);
        paramsMap.put("photourl", photoUrl);
        paramsMap.put("photosum", photoSum);
        paramsMap.put("idx", idx);
        // The handler is empty, so callers get no result, error or retry.
        HttpClient.request(UrlConfig.photoLogUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }
        });
    }
}
