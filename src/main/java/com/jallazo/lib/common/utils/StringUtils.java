/*
 * String helpers in four groups: empty and blank checks, lenient int, long and double parsing that
 * falls back to a default instead of throwing, url and path tests, and span-based coloring plus
 * regex extraction of #topics# and @names. The int helpers all go through toInt(Object, int), and
 * the two extractors share findAll. None of them throws on null input.
 */
package com.jallazo.lib.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String checks, lenient number parsing, url helpers and text highlighting.
 */
public class StringUtils {

    /**
     * Matches do not overlap: "#a#b#" gives only "a", because the closing '#' of the first match
     * is consumed.
     */
    private static final Pattern HASH_TAG = Pattern.compile("#([^#]+)#");
    private static final Pattern AT_NAME = Pattern.compile("@([^@\\s]+)");
    /**
     * A fraction needs digits after the dot: "3.5 of 10" gives "3.5" and "10", while "1." gives
     * only "1".
     */
    private static final Pattern DIGITS = Pattern.compile("\\d+(\\.\\d+)?");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence str) {
        // trim() strips every character up to ' ', so a string of control characters also counts
        // as blank.
        return str == null || str.toString().trim().length() == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Numbers give their int value; anything else is parsed from its text, and what does not
     * parse gives defaultValue.
     */
    public static int toInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            // Numbers are truncated toward zero by intValue(): 3.9 gives 3. A Long outside int
            // range keeps only its low 32 bits.
            return ((Number) value).intValue();
        }
        try {
            // Text must be a whole integer: " 12 " gives 12, but the string "3.5" gives
            // defaultValue. The Double 3.5 gives 3.
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * This helper and all the single-argument int helpers below use 0 as the default.
     */
    public static int toInt(Object value) {
        return toInt(value, 0);
    }

    public static int parseInt(Object value) {
        return toInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int parseIntOrDefault(Object value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static int objectToInt(Object value) {
        return toInt(value, 0);
    }

    public static int intValue(Object value) {
        return toInt(value, 0);
    }

    /**
     * Same rules as toInt, but with long width and a fixed default of 0.
     */
    public static long parseLong(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * The text as a decimal number, 0 when it is not one.
     */
    public static double toNumber(String value) {
        if (isBlank(value)) {
            return 0;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" (1000.0) and "NaN".
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isUrl(String str) {
        if (isEmpty(str)) {
            return false;
        }
        String lower = str.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isHttpUrl(String str) {
        return isUrl(str);
    }

    /**
     * An absolute file path or a file:// address.
     */
    public static boolean isLocalPath(String str) {
        if (isEmpty(str)) {
            return false;
        }
        return str.startsWith("file://") || (str.startsWith(File.separator) && new File(str).exists());
    }

    public static boolean isSvga(String url) {
        return hasExtension(url, ".svga");
    }

    public static boolean isWebp(String url) {
        return hasExtension(url, ".webp");
    }

    private static boolean hasExtension(String url, String extension) {
        if (isEmpty(url)) {
            return false;
        }
        String path = url;
        // The query is cut off before the extension test, so "a.svga?v=2" counts as svga.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.toLowerCase().endsWith(extension);
    }

    /**
     * Appends "a=1&b=2" style params to the url's query, starting it with '?' when there is none.
     */
    public static String appendParams(String url, String params) {
        if (isEmpty(params)) {
            return url;
        }
        if (isEmpty(url)) {
            // An empty url returns the params alone, with no '?' in front.
            return params;
        }
        // "p?x=1" gets '&', "p?" or "p?x=1&" gets nothing, and "p" gets '?'. For example,
        // "h/p?x=1" with "y=2" gives "h/p?x=1&y=2".
        String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
        return url + separator + params;
    }

    public static String appendQuery(String url, String params) {
        return appendParams(url, params);
    }

    /**
     * Colors every occurrence of key in text. A SpannableStringBuilder passed in is changed in
     * place and returned, so calls can be chained.
     */
    public static SpannableStringBuilder highlight(CharSequence text, String key, int color) {
        // Any other CharSequence, null included, is copied into a new builder, so only a passed
        // SpannableStringBuilder is changed in place.
        SpannableStringBuilder builder = text instanceof SpannableStringBuilder
                ? (SpannableStringBuilder) text : new SpannableStringBuilder(text == null ? "" : text);
        if (isEmpty(key)) {
            return builder;
        }
        // Spans do not change the characters, so indexes found in this snapshot stay valid while
        // spans are added.
        String content = builder.toString();
        int start = content.indexOf(key);
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole key, so matches never overlap: "aaa" with key
            // "aa" gets one span, covering 0 to 2.
            start = content.indexOf(key, start + key.length());
        }
        return builder;
    }

    /**
     * Colors the numbers in the text, for example "3" and "10" in "已完成3/10".
     */
    public static CharSequence colorText(String text, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(nullToEmpty(text));
        // The matcher reads the builder itself; adding spans leaves its text unchanged, so the
        // scan is not disturbed.
        Matcher matcher = DIGITS.matcher(builder);
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static CharSequence colorize(String text, int color) {
        return colorText(text, color);
    }

    /**
     * The topics written as "#topic#", without the '#' marks.
     */
    public static List<String> findTags(String text) {
        return findAll(HASH_TAG, text);
    }

    public static List<String> extractHashTags(String text) {
        return findAll(HASH_TAG, text);
    }

    /**
     * The names written as "@name", without the '@'; a name ends at whitespace or the next '@'.
     */
    public static List<String> findAtNames(String text) {
        return findAll(AT_NAME, text);
    }

    public static List<String> parseAtAccounts(String text) {
        return findAll(AT_NAME, text);
    }

    private static List<String> findAll(Pattern pattern, String text) {
        List<String> result = new ArrayList<>();
        // Null or empty text gives a new empty list, never null.
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Group 1 is the text inside the markers, so '#' and '@' are left out.
            result.add(matcher.group(1));
        }
        return result;
    }
}
