/*
 * Keeps two in-memory caches of per-user status, room presence and love-bell state, keyed by
 * invite code, and fills them from batched HTTP requests. The refresh methods split conversation
 * ids into comma-separated batches, and each request parses the JSON reply and merges the parsed
 * entries into the matching cache. A counter shared by each refresh's callbacks posts app event 38
 * once all its batches have answered. The get methods only read the cache, matching a
 * conversation's id against stored invite codes, while requestLoveBellStatus falls back to a fetch
 * on a miss.
 */
package com.jallazo.busniess.im.conversation.manager;

import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.bean.RoomStatus;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConversationStatusManager {

    /**
     * Created lazily by getInstance; one instance serves the whole process.
     */
    private static ConversationStatusManager instance;
    /**
     * Computed once at class initialization as 60 000 ms ahead on the elapsedRealtime clock, which
     * counts from boot and ignores wall-clock changes.
     */
    public static long cacheExpireTime = SystemClock.elapsedRealtime() + 60*1000;
    /**
     * Copy-on-write lists, so merges made from HTTP callbacks cannot throw
     * ConcurrentModificationException in code reading the same list.
     */
    private CopyOnWriteArrayList<RoomStatus> roomStatuses = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<LoveBellStatus> loveBellStatuses = new CopyOnWriteArrayList<>();

    private ConversationStatusManager() {
    }

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized ConversationStatusManager getInstance() {
        if (instance == null) {
            instance = new ConversationStatusManager();
        }
        return instance;
    }

    /**
     * Linear scan returning the first cached entry whose invite code equals the conversation id,
     * or null if that id has not been fetched yet; it never starts a request.
     */
    public RoomStatus getRoomStatus(ConversationInfo conversationInfo) {
        for (int i = 0; i < roomStatuses.size(); i++) {
            RoomStatus status = roomStatuses.get(i);
            if (TextUtils.equals(status.getInviteCode(), conversationInfo.getId())) {
                return status;
            }
        }
        return null;
    }

    /**
     * Same cache-only lookup as getRoomStatus, over the love-bell cache.
     */
    public LoveBellStatus getLoveBellStatus(ConversationInfo conversationInfo) {
        for (int i = 0; i < loveBellStatuses.size(); i++) {
            LoveBellStatus status = loveBellStatuses.get(i);
            if (TextUtils.equals(status.getInviteCode(), conversationInfo.getId())) {
                return status;
            }
        }
        return null;
    }

    /**
     * Answers straight from the cache when the user is already there, with no request.
     */
    public void requestLoveBellStatus(final String userId, final ResultCallback<LoveBellStatus> callback) {
        for (int i = 0; i < loveBellStatuses.size(); i++) {
            LoveBellStatus status = loveBellStatuses.get(i);
            if (TextUtils.equals(status.getInviteCode(), userId)) {
                if (callback != null) {
                    callback.onSuccess(status);
                }
                return;
            }
        }

        // On a miss, userId is sent as a one-item invite-code list; once the reply is merged, the
        // cache is scanned again for that user.
        requestLoveBellStatuses(userId, new ResultCallback<List<LoveBellStatus>>() {
            @Override
            public void onSuccess(List<LoveBellStatus> list) {
                for (int i = 0; i < loveBellStatuses.size(); i++) {
                    LoveBellStatus status = loveBellStatuses.get(i);
                    if (TextUtils.equals(status.getInviteCode(), userId)) {
                        if (callback != null) {
                            callback.onSuccess(status);
                        }
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * inviteCodes is a comma-separated list, as built by refreshRoomStatuses.
     */
    public void requestRoomStatuses(String inviteCodes, final ResultCallback<List<RoomStatus>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetInviteCodes", inviteCodes);

        HttpClient.request(UrlConfig.batchUserInRoomStatusUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                // These defaults are what onFailure receives if the reply cannot be parsed before
                // code and msg are read.
                String code = "";
                String msg = "网络异常!";

                try {
                    JSONObject json = new JSONObject(res);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");

                    // Only the code "200" counts as success; any other code, or any exception
                    // during parsing, falls through to onFailure.
                    if (TextUtils.equals(code, "200")) {
                        List<RoomStatus> statuses = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object or array still counts as success, with an empty
                        // list that the merge ignores.
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("userInRoomStatuses");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getJSONObject throws on an element that is not an object,
                                    // which sends the whole batch to onFailure and leaves the
                                    // cache unchanged.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    RoomStatus roomStatus = new RoomStatus();
                                    roomStatus.setInRoom(jsonObject.optString("inRoom"));
                                    roomStatus.setRoomId(jsonObject.optString("roomId"));
                                    roomStatus.setInviteCode(jsonObject.optString("inviteCode"));
                                    statuses.add(roomStatus);
                                }
                            }
                        }
                        // The cache is merged before the callback runs, so a callback that reads
                        // the cache sees the new values.
                        mergeRoomStatuses(statuses, roomStatuses);
                        if (callback != null) {
                            callback.onSuccess(statuses);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * Same request, parse and merge flow as requestRoomStatuses, against the love-bell endpoint
     * and cache.
     */
    public void requestLoveBellStatuses(String inviteCodes, final ResultCallback<List<LoveBellStatus>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("inviteCodes", inviteCodes);

        HttpClient.request(UrlConfig.loveBellStatusUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String res) {
                String code = "";
                String msg = "网络异常!";

                try {
                    JSONObject json = new JSONObject(res);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");

                    if (TextUtils.equals(code, "200")) {
                        List<LoveBellStatus> statuses = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("loveBellUserStatusList");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    LoveBellStatus status = new LoveBellStatus();
                                    // remainTime is made absolute on the elapsedRealtime clock,
                                    // e.g. remainTime 30000 read at elapsedRealtime 1000000 gives
                                    // 1030000.
                                    status.setExpireTime(jsonObject.optLong("remainTime") + SystemClock.elapsedRealtime());
                                    status.setInviteCode(jsonObject.optString("inviteCode"));
                                    // Friend only when isFriend is exactly "1".
                                    status.setFriend(TextUtils.equals("1", jsonObject.optString("isFriend")));
                                    statuses.add(status);
                                }
                            }
                        }
                        mergeLoveBellStatuses(statuses, loveBellStatuses);
                        if (callback != null) {
                            callback.onSuccess(statuses);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    // Replaces cached entries with the same invite code, then appends the remaining new ones.
    private void mergeRoomStatuses(List<RoomStatus> newStatuses, List<RoomStatus> totalStatuses) {
        if (newStatuses.size() == 0) {
            return;
        }

        // Walks the new list backwards so removing the current entry cannot shift entries still to
        // be visited. Example: new [A, B] with cache [B0] puts B in B0's slot and removes it from
        // new, then A is appended, giving [B, A].
        for (int i = newStatuses.size() - 1; i >= 0; i--) {
            RoomStatus status = newStatuses.get(i);

            for (int j = 0; j < totalStatuses.size(); j++) {
                RoomStatus totalStatus = totalStatuses.get(j);
                if (TextUtils.equals(status.getInviteCode(), totalStatus.getInviteCode())) {
                    totalStatuses.set(j, status);
                    // RoomStatus does not override equals, so remove drops this exact object. The
                    // inner loop keeps scanning, so every cached duplicate of the code is
                    // replaced.
                    newStatuses.remove(status);
                }
            }
        }

        // What remains are codes not cached before, appended at the end.
        totalStatuses.addAll(newStatuses);
    }

    // Replaces cached entries with the same invite code, then appends the remaining new ones.
    private void mergeLoveBellStatuses(List<LoveBellStatus> newStatuses, List<LoveBellStatus> totalStatuses) {
        if (newStatuses.size() == 0) {
            return;
        }

        // Same backward walk as mergeRoomStatuses; LoveBellStatus also lacks equals, so removal is
        // by identity.
        for (int i = newStatuses.size() - 1; i >= 0; i--) {
            LoveBellStatus status = newStatuses.get(i);

            for (int j = 0; j < totalStatuses.size(); j++) {
                LoveBellStatus totalStatus = totalStatuses.get(j);
                if (TextUtils.equals(status.getInviteCode(), totalStatus.getInviteCode())) {
                    totalStatuses.set(j, status);
                    newStatuses.remove(status);
                }
            }
        }

        totalStatuses.addAll(newStatuses);
    }

    // Requests ids in batches of 100 and posts event 38 once every batch has answered.
    public void refreshRoomStatuses(List<ConversationInfo> infos) {
        List<String> batches = new ArrayList<>();
        String batchStr = "";
        int curSize = 0;
        for (int i = 0; i < infos.size(); i++) {
            ConversationInfo info = infos.get(i);
            // Special accounts are never sent, so they never get a cached status.
            if (AdminAccounts.isSpecialAccount(info.getId())) {
                continue;
            }
            // A full batch is closed before the 101st id is added; 250 eligible ids give batches
            // of 100, 100 and 50.
            if (curSize >= 100) {
                batches.add(batchStr);
                batchStr = "";
                curSize = 0;
            }
            // Each id is followed by a comma, so every batch string ends with one, e.g. "a,b,".
            batchStr += info.getId() + ",";
            curSize++;
        }
        // If every id was skipped, or infos was empty, there are no batches, so no request is made
        // and event 38 is never posted.
        if (!TextUtils.isEmpty(batchStr)) {
            batches.add(batchStr);
        }
        final int total = batches.size();
        // One-element array so the anonymous callbacks can increment it. Failures count too, so
        // the event still fires when some batches fail.
        final int[] counter = {0};
        for (int i = 0; i < batches.size(); i++) {
            requestRoomStatuses(batches.get(i), new ResultCallback<List<RoomStatus>>() {
                @Override
                public void onSuccess(List<RoomStatus> list) {
                    counter[0]++;
                    if (counter[0] == total) {
                        AppEventCenter.getInstance().notifyEvent(38);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    counter[0]++;
                    if (counter[0] == total) {
                        AppEventCenter.getInstance().notifyEvent(38);
                    }
                }
            });
        }
    }

    // Requests ids in batches of 100 and posts event 38 once every batch has answered.
    public void refreshLoveBellStatuses(List<ConversationInfo> infos) {
        // Same batching as refreshRoomStatuses, with the same skipping of special accounts and the
        // same 100-id limit.
        List<String> batches = new ArrayList<>();
        String batchStr = "";
        int curSize = 0;
        for (int i = 0; i < infos.size(); i++) {
            ConversationInfo info = infos.get(i);
            if (AdminAccounts.isSpecialAccount(info.getId())) {
                continue;
            }
            if (curSize >= 100) {
                batches.add(batchStr);
                batchStr = "";
                curSize = 0;
            }
            batchStr += info.getId() + ",";
            curSize++;
        }
        if (!TextUtils.isEmpty(batchStr)) {
            batches.add(batchStr);
        }
        final int total = batches.size();
        // Failures count as answers here as well, so event 38 follows the last reply, whether it
        // succeeds or fails.
        final int[] counter = {0};
        for (int i = 0; i < batches.size(); i++) {
            requestLoveBellStatuses(batches.get(i), new ResultCallback<List<LoveBellStatus>>() {
                @Override
                public void onSuccess(List<LoveBellStatus> list) {
                    counter[0]++;
                    if (counter[0] == total) {
                        AppEventCenter.getInstance().notifyEvent(38);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    counter[0]++;
                    if (counter[0] == total) {
                        AppEventCenter.getInstance().notifyEvent(38);
                    }
                }
            });
        }
    }

    /**
     * After this, every get method returns null until a refresh or request fills the caches again.
     */
    public void clear() {
        roomStatuses.clear();
        loveBellStatuses.clear();
    }
}
