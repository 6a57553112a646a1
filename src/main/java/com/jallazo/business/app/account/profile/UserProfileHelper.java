package com.jallazo.business.app.account.profile;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the app's custom fields of an IM user profile (UTF-8 text), "" when absent.
 */
public class UserProfileHelper {

    public static String getCustomValue(V2TIMUserFullInfo profile, String key) {
        if (profile == null || profile.getCustomInfo() == null) {
            return "";
        }
        Map<String, byte[]> custom = profile.getCustomInfo();
        byte[] value = custom.get(key);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }
}
