package com.jallazo.busniess.banner.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.callback.BannerCallback;
import com.jallazo.busniess.family.bean.FamilyBannerItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner lists from bannerIndexUrl. The answer is {code, message, data: [banner, ...]}; code "0"
 * is success and each entry is read into the bean by its field names.
 */
public class BannerApi {

    /** Banners of one position; "" asks for the default position. */
    public static void requestBanners(String type, final BannerCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        HttpClient.request(UrlConfig.bannerIndexUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<BannerBean> banners = parseList(response, new TypeToken<List<BannerBean>>() {
                }.getType());
                if (callback == null) {
                    return;
                }
                if (banners != null) {
                    callback.onSuccess(banners);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /** Banners shown in one family's room. */
    public static void loadFamilyBanners(String familyId, final DataCallback<List<FamilyBannerItem>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("familyId", familyId);
        HttpClient.request(UrlConfig.bannerIndexUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<FamilyBannerItem> banners = parseList(response, new TypeToken<List<FamilyBannerItem>>() {
                }.getType());
                if (callback == null) {
                    return;
                }
                if (banners != null) {
                    callback.onSuccess(banners);
                } else {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    /** The jump object of a banner or float message, {"url": ...}; null when there is none. */
    public static BannerBean.Jump parseJump(JSONObject json) {
        if (json == null) {
            return null;
        }
        BannerBean.Jump jump = new BannerBean.Jump();
        jump.setUrl(json.optString("url"));
        return jump;
    }

    /** The data list of a code "0" answer, or null for a failed request or any other answer. */
    private static <T> List<T> parseList(String response, Type listType) {
        try {
            JSONObject json = new JSONObject(response);
            if (!"0".equals(json.optString("code"))) {
                return null;
            }
            JSONArray data = json.optJSONArray("data");
            return new Gson().fromJson(data == null ? "[]" : data.toString(), listType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
