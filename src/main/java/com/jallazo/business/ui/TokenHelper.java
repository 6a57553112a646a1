package com.jallazo.business.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stable ids made from text: the MD5 of the text in lower-case hex, "" if it cannot be made.
 */
public class TokenHelper {

    public static String generateToken(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
