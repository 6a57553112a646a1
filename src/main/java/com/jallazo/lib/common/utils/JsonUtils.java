package com.jallazo.lib.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson conversions. A single bean that fails to parse comes back null; a list that fails comes
 * back empty, so callers can iterate it at once.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        List<T> result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                result = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result != null ? result : new ArrayList<T>();
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static List<String> toStringList(String json) {
        return parseList(json, String.class);
    }

    /**
     * A JSON array of values, such as ["1.2.0","1.3.0"], as strings.
     */
    public static List<String> parse(String json) {
        return parseList(json, String.class);
    }
}
