package com.jallazo.lib.common.utils;

/**
 * Cleans names that come from other platforms: emoji and other characters outside the basic
 * plane, and control characters, are dropped; surrounding blanks are trimmed.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c)) {
                continue;
            }
            result.append(c);
        }
        return result.toString().trim();
    }
}
