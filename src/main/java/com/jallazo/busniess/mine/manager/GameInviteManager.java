/*
 * Builds the invite_play request from the target accid and the game circle id, and turns the
 * answer into a ResultCallback<Boolean>. Code "0" leads to onSuccess; everything else leads to
 * onFailure with the code and message. The busy flag lives in the singleton, so every caller in
 * the process shares it.
 */
package com.jallazo.busniess.mine.manager;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏圈"一起玩"邀请. 一次只进行一个邀请请求: 请求返回(或 resetState)之前, 新的邀请直接失败.
 * 回调的 Boolean 为服务端返回的 data.result.
 */
public class GameInviteManager {

    /**
     * volatile, so that a thread passing the unlocked check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile GameInviteManager instance;

    private boolean inviting;

    private GameInviteManager() {
    }

    public static GameInviteManager getInstance() {
        if (instance == null) {
            synchronized (GameInviteManager.class) {
                if (instance == null) {
                    instance = new GameInviteManager();
                }
            }
        }
        return instance;
    }

    public void requestPlay(String accid, String gameCircleId, final ResultCallback<Boolean> callback) {
        if (inviting) {
            callback.onFailure(-1, "上一个邀请还未结束");
            return;
        }
        inviting = true;
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);
        params.put("id", gameCircleId);
        HttpClient.request(com.jallazo.business.app.config.UrlConfig.indexUrl + "/client/game_circle/invite_play", params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing and before any callback runs, so the callback itself may
                // start the next invite.
                inviting = false;
                String code = "-1";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("message");
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data object and a missing result key both give
                        // onSuccess(false), not a failure.
                        callback.onSuccess(data != null && data.optBoolean("result"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a code other than "0" or for a body that is not JSON; in the second
                // case the code is still "-1".
                callback.onFailure(StringUtils.toInt(code), message);
            }
        });
    }

    /**
     * 放弃当前邀请, 之后可以立即发起新的邀请
     */
    public void resetState() {
        inviting = false;
    }
}
