package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * CP levels of the current user's conversations, by the other side's invite code, as the long
 * connection reports them. They are kept on the device so the list shows them after a restart.
 */
public class ConversationLevelUtils {

    private static final String KEY_LEVELS = "conversation_cp_levels";

    private static final Map<String, String> levels = new HashMap<>();
    private static boolean loaded;

    public static synchronized void saveCpLevel(String inviteCode, String level) {
        load();
        levels.put(inviteCode, level);
        store();
    }

    public static synchronized void removeCpLevel(String inviteCode) {
        load();
        if (levels.remove(inviteCode) != null) {
            store();
        }
    }

    /**
     * The relation with the other side ended, and its level with it.
     */
    public static void clearRelation(String inviteCode) {
        removeCpLevel(inviteCode);
    }

    /**
     * "" when the conversation has no level.
     */
    public static synchronized String getCpLevel(String inviteCode) {
        load();
        String level = levels.get(inviteCode);
        return level == null ? "" : level;
    }

    /**
     * True while some conversation has a positive level.
     */
    public static synchronized boolean hasCpLevel() {
        load();
        for (String level : levels.values()) {
            if (StringUtils.parseInt(level) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the kept levels again; the callback gets true when they differ from those in memory.
     */
    public static void refreshLevels(ValueCallback<Boolean> callback) {
        boolean changed;
        synchronized (ConversationLevelUtils.class) {
            Map<String, String> before = new HashMap<>(levels);
            loaded = false;
            load();
            changed = !before.equals(levels);
        }
        if (callback != null) {
            callback.onResult(changed);
        }
    }

    /**
     * Forgets the levels in memory; the kept ones are read again on next use.
     */
    public static synchronized void clear() {
        levels.clear();
        loaded = false;
    }

    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        levels.clear();
        String json = PreferenceHelper.getString(KEY_LEVELS, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                levels.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void store() {
        PreferenceHelper.putString(KEY_LEVELS, new JSONObject(levels).toString());
    }
}
