package com.jallazo.business.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs a parameter text for carrying inside a message: Base64 of its UTF-8 bytes, on one line.
 */
public class ParamEncoder {

    public static String encode(String text) {
        return text == null ? "" : Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
