package com.jallazo.busniess.im.face;

import android.text.TextUtils;

import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The picture faces offered while typing: loaded from the fight-image config address that the
 * polling config names, and matched against what the user types.
 */
public class SeriesFaceManager {

    private static final SeriesFaceManager instance = new SeriesFaceManager();

    private final List<SeriesFace> faces = new ArrayList<>();
    private String commonWordUrl;
    private String fightImageUrl;

    private SeriesFaceManager() {
    }

    public static SeriesFaceManager getInstance() {
        return instance;
    }

    public String getCommonWordUrl() {
        return commonWordUrl;
    }

    public void updateCommonWordUrl(String url) {
        commonWordUrl = url;
    }

    /**
     * A new address reloads the faces; the same address keeps those loaded.
     */
    public void updateFightImageUrl(String url) {
        if (TextUtils.equals(url, fightImageUrl) && !faces.isEmpty()) {
            return;
        }
        fightImageUrl = url;
        HttpClient.get(url, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onResponse(String body) {
                List<SeriesFace> loaded = parse(body);
                synchronized (faces) {
                    faces.clear();
                    faces.addAll(loaded);
                }
            }
        });
    }

    /**
     * The config is a list of {name, url}, either bare or under "data".
     */
    private static List<SeriesFace> parse(String body) {
        List<SeriesFace> list = new ArrayList<>();
        if (TextUtils.isEmpty(body)) {
            return list;
        }
        try {
            String text = body.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).optJSONArray("data");
            if (array == null) {
                return list;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString("url"))) {
                    continue;
                }
                SeriesFace face = new SeriesFace();
                face.setName(item.optString("name"));
                face.setUrl(item.optString("url"));
                list.add(face);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Faces whose name contains the typed text; none for empty text.
     */
    public List<SeriesFace> search(String key) {
        List<SeriesFace> result = new ArrayList<>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        synchronized (faces) {
            for (SeriesFace face : faces) {
                if (face.getName() != null && face.getName().contains(key)) {
                    result.add(face);
                }
            }
        }
        return result;
    }
}
