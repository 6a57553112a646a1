package com.jallazo.busniess.im.log;

import android.text.TextUtils;

import com.jallazo.business.AppContext;

/**
 * Where IM media is kept on the device, and the marking of member names in group tips.
 */
public class AudioCache {

    private static final String ROOT = AppContext.getContext().getFilesDir().getAbsolutePath() + "/im/";

    /**
     * Voice messages played in the chat list.
     */
    public static final String SOUND_DIR = ROOT + "record/";
    public static final String SOUND_DOWNLOAD_DIR = ROOT + "record/download/";
    public static final String IMAGE_DOWNLOAD_DIR = ROOT + "image/download/";
    public static final String VIDEO_DOWNLOAD_DIR = ROOT + "video/download/";
    public static final String FILE_DOWNLOAD_DIR = ROOT + "file/download/";

    /**
     * The names, escaped and coloured as html, for tips shown with Html.fromHtml.
     */
    public static String formatMemberNames(String names) {
        return "<font color=\"#5B6B92\">" + TextUtils.htmlEncode(names == null ? "" : names) + "</font>";
    }
}
