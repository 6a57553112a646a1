/*
 * Listens on the long connection for "CP_GET_REWARD" messages and, when the current user is one of
 * the two paired users, shows a reward dialog over the top activity with both avatars and the
 * reward icon. A lazily created singleton holds a single listener object, so register and
 * unregister add and remove that same object, and no reward dialog appears until register has been
 * called.
 */
package com.jallazo.busniess.chatroom.api;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.gift.dialog.RewardCpGiftDialog;
import com.jallazo.busniess.udp.callback.MessageListener;
import com.jallazo.busniess.longconn.LongConnManager;

import org.json.JSONObject;

public class CpRewardManager {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile CpRewardManager instance;

    private final MessageListener rewardListener = new MessageListener() {
        @Override public void onOpen() { }
        @Override public void onClose() { }
        @Override
        public void onMessage(JSONObject jsonObject, String from) {
            if (jsonObject == null) return;
            // The message type arrives in from; every other type is ignored.
            if ("CP_GET_REWARD".equals(from)) {
                Activity topActivity = ActivityStack.getTopActivity();
                // Without a usable activity there is nothing to host the dialog, so the message is
                // dropped.
                if (ActivityUtils.isActivityInvalid(topActivity)) return;
                JSONObject user1 = jsonObject.optJSONObject("user1");
                JSONObject user2 = jsonObject.optJSONObject("user2");
                JSONObject reward = jsonObject.optJSONObject("reward");
                String headImage1 = "";
                String accid1 = "";
                String headImage2 = "";
                String accid2 = "";
                if (user1 != null) {
                    accid1 = user1.optString("accid");
                    headImage1 = user1.optString("headImage");
                }
                if (user2 != null) {
                    accid2 = user2.optString("accid");
                    headImage2 = user2.optString("headImage");
                }
                // Rewards for other pairs are dropped: the signed-in accid must equal accid1 or
                // accid2.
                if (!TextUtils.equals(UserSession.getAccid(), accid1)
                        && !TextUtils.equals(UserSession.getAccid(), accid2)) {
                    return;
                }
                String rewardIcon = "";
                if (reward != null) {
                    rewardIcon = reward.optString("static_icon");
                }
                // A fresh dialog is created for each qualifying message.
                RewardCpGiftDialog rewardDialog = RewardCpGiftDialog.create(topActivity);
                rewardDialog.showReward(headImage1, headImage2, rewardIcon);
                rewardDialog.show();
            }
        }
    };

    public void register() {
        // removeListener in unregister matches this same field, so both calls must go through one
        // instance.
        LongConnManager.getInstance().addListener(rewardListener);
    }

    public void unregister() {
        LongConnManager.getInstance().removeListener(rewardListener);
    }

    public static CpRewardManager getInstance() {
        if (instance == null) {
            synchronized (CpRewardManager.class) {
                if (instance == null) instance = new CpRewardManager();
            }
        }
        return instance;
    }
}
