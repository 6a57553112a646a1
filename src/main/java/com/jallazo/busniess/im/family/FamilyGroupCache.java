/*
 * Process-wide singleton holding the user's family groups, filled either from preferences saved
 * under a key built from the invite code or from a server request that also rewrites that saved
 * copy. Lookup methods scan the list by group id, and the group type string decides the answer:
 * "1" marks a family group and "2" a family chat room. Both load paths build a new list first and
 * swap it into the shared list only after parsing finishes, so a parse error leaves the old
 * contents in place.
 */
package com.jallazo.busniess.im.family;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyGroupCache {
    /**
     * Copy-on-write list, so callers holding it from getGroups can iterate while another thread
     * replaces the contents, without a concurrent modification error.
     */
    private CopyOnWriteArrayList<FamilyGroupInfo> groups = new CopyOnWriteArrayList<>();

    private static FamilyGroupCache instance;

    private FamilyGroupCache() {
    }

    /**
     * Created lazily on the first call; synchronized so that concurrent first calls share one
     * instance.
     */
    public static synchronized FamilyGroupCache getInstance() {
        if (instance == null) {
            instance = new FamilyGroupCache();
        }
        return instance;
    }

    /**
     * Only the first entry with a matching id decides the result; an id not in the list gives
     * false.
     */
    public synchronized boolean isFamilyGroup(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId, groups.get(i).getGroupId())) {
                return TextUtils.equals(groups.get(i).getGroupType(), "1");
            }
        }
        return false;
    }


    public synchronized boolean isFamilyChatRoom(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId, groups.get(i).getGroupId())) {
                return TextUtils.equals(groups.get(i).getGroupType(), "2");
            }
        }
        return false;
    }

    /**
     * Removes only the first matching entry; an unknown id leaves the list unchanged.
     */
    public synchronized void removeGroup(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId, groups.get(i).getGroupId())) {
                groups.remove(i);
                break;
            }
        }
    }

    public synchronized boolean containsGroup(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId, groups.get(i).getGroupId())) {
                return true;
            }
        }
        return false;
    }


    public void loadFromCache() {
        // The key ends with the invite code, so each user has a separate saved copy; when nothing
        // is saved, the empty default fails to parse and the catch keeps the current list.
        String result = PreferenceHelper.getString("key_my_family" + UserSession.getInviteCode(), "");
        try {
            List<FamilyGroupInfo> groups = new ArrayList<>();
            JSONObject data = new JSONObject(result);
            JSONArray groupsArray = data.optJSONArray("groups");
            if (groupsArray != null) {
                for (int i = 0; i < groupsArray.length(); i++) {
                    groups.add(FamilyApi.parseGroupInfo(groupsArray.optJSONObject(i)));
                }
            }
            // Reached only after every group has parsed, so a failure part-way never clears the
            // cache.
            this.groups.clear();
            this.groups.addAll(groups);
        } catch (Exception e) {
            // no usable cached data; keep the current list
        }
    }

    /**
     * On code "200" it saves the data object, replaces the cached groups and calls onSuccess. A
     * different code, a parse error or a missing data object falls through to onFailure with the
     * code as an int and the server message or a fixed default.
     */
    public void fetchGroups(final ResultCallback<List<FamilyGroupInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        HttpClient.get(UrlConfig.listUserGroupsUrl, map, new HttpCallback() {
            @Override
            public void onResponse(String url) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject result = new JSONObject(url);
                    code = result.optString("code");
                    msg = result.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        List<FamilyGroupInfo> groups = new ArrayList<>();
                        JSONObject data = result.optJSONObject("data");
                        // The raw data object is saved before the groups are parsed, for
                        // loadFromCache to read later.
                        PreferenceHelper.putString("key_my_family" + UserSession.getInviteCode(), data.toString());
                        JSONArray groupsArray = data.optJSONArray("groups");
                        if (groupsArray != null) {
                            for (int i = 0; i < groupsArray.length(); i++) {
                                groups.add(FamilyApi.parseGroupInfo(groupsArray.optJSONObject(i)));
                            }
                        }
                        FamilyGroupCache.this.groups.clear();
                        FamilyGroupCache.this.groups.addAll(groups);
                        if (callback != null) {
                            callback.onSuccess(groups);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-200 code or an exception; with a null callback, both failure
                // and success end silently.
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });

    }

    /**
     * Returns the live list itself, so changes made through it alter the cache.
     */
    public CopyOnWriteArrayList<FamilyGroupInfo> getGroups() {
        return groups;
    }

}
