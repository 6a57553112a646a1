/*
 * A logging front end over the SDK's IMLog that prefixes every tag with "TUIKit-" and drops every
 * message while debugEnabled is false.
 */
package com.jallazo.busniess.im.log;

import com.tencent.imsdk.common.IMLog;

public class TuiLog extends IMLog{

    /**
     * Static flag, false by default; every method here checks it before forwarding.
     */
    private static boolean debugEnabled;

    private static String tagWithPrefix(String tag) {
        return "TUIKit-" + tag;
    }

    public static void logVerbose(String tag, String message) {
        if(debugEnabled)
            v(tagWithPrefix(tag), message);
    }
    public static void logInfo(String tag, String message) {
        if(debugEnabled)
            i(tagWithPrefix(tag), message);
    }

    public static void logWarn(String tag, String message) {
        if(debugEnabled)
            w(tagWithPrefix(tag), message);
    }

    /**
     * The throwable's message is appended right after the text with no separator; tr must be
     * non-null when logging is on.
     */
    public static void logWarnWithException(String tag, String message, Throwable tr) {
        if(debugEnabled)
            w(tagWithPrefix(tag), message+tr.getMessage());
    }

    public static void logError(String tag, String message) {
        if(debugEnabled)
            e(tagWithPrefix(tag), message);
    }


}
