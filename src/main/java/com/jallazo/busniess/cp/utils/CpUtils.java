/*
 * Maps a CP level to its display name, tag background and icon uri. Every public method goes
 * through isLevel, so the range check lives in one place, and the alias methods return exactly
 * what getCpLevelName or getCpTagBg return for the same number.
 */
package com.jallazo.busniess.cp.utils;

import com.jallazo.business.AppContext;
import com.jallazo.business.ui.ResourceUriUtils;
import com.xyz.wocwoc.R;

/**
 * CP 等级 1-5: names, tag backgrounds and level icons. Other values have no name ("") and no
 * resource (0).
 */
public class CpUtils {

    private static final int[] TAG_BACKGROUNDS = {R.drawable.cp_tag1, R.drawable.cp_tag2, R.drawable.cp_tag3,
            R.drawable.cp_tag4, R.drawable.cp_tag5};
    private static final int[] LEVEL_ICONS = {R.drawable.cp_level_icon1, R.drawable.cp_level_icon2,
            R.drawable.cp_level_icon3, R.drawable.cp_level_icon4, R.drawable.cp_level_icon5};

    /**
     * Valid levels run from 1 to the table length, five here; LEVEL_ICONS is indexed after this
     * same check, so both tables must stay the same length.
     */
    private static boolean isLevel(int level) {
        return level >= 1 && level <= TAG_BACKGROUNDS.length;
    }

    public static String getCpLevelName(int level) {
        if (!isLevel(level)) {
            return "";
        }
        // Levels are 1-based, so level 3 reads entry 2 of cp_level_names; the array must list the
        // names in level order.
        return AppContext.getContext().getResources().getStringArray(R.array.cp_level_names)[level - 1];
    }

    public static String getCpTypeName(int type) {
        return getCpLevelName(type);
    }

    public static String getCpName(int type) {
        return getCpLevelName(type);
    }

    public static String getBadgeTitle(int level) {
        return getCpLevelName(level);
    }

    /**
     * Follows the partner's name, e.g. "的心动CP".
     */
    public static String getCpDesc(int type) {
        return isLevel(type) ? AppContext.getContext().getString(R.string.cp_desc, getCpLevelName(type)) : "";
    }

    public static int getCpTagBg(int type) {
        // For example, 3 gives cp_tag3, while 0 or 6 gives 0, which callers must treat as no
        // background.
        return isLevel(type) ? TAG_BACKGROUNDS[type - 1] : 0;
    }

    public static int getCpLevelBackground(int level) {
        return getCpTagBg(level);
    }

    public static int getBadgeBgRes(int level) {
        return getCpTagBg(level);
    }

    /**
     * The level icon as an image uri, "" for other values.
     */
    public static String getCpLevelIcon(int level) {
        return isLevel(level) ? ResourceUriUtils.getResourceUri(LEVEL_ICONS[level - 1]) : "";
    }
}
