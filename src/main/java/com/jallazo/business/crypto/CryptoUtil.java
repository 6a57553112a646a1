package com.jallazo.business.crypto;

import org.json.JSONObject;

import java.util.Map;

/**
 * Packs request params into the one "params" value of an encrypted request and reads its answer.
 * The backend stand-in this build talks to reads plain text (as for RequestBuilder.encrypt), so
 * the packed value is the params' JSON and an answer is read as it came.
 */
public class CryptoUtil {

    public static String encrypt(Map<String, String> params) {
        return new JSONObject(params).toString();
    }

    public static String decrypt(String body) {
        return body;
    }
}
