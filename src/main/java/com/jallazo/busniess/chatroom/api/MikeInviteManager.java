/*
 * Schedules and shows an invitation dialog asking the current user to take a seat in the audio
 * room. onLiveInfoChanged weighs the role permission, the login token, the sub live type and, for
 * role "0", family membership, then either posts message 1 ten seconds ahead or cancels it. The
 * main-thread handler re-checks room state when the message fires and builds the JSON that
 * showInviteDialog reads. stopChecking cancels a pending message, and at most one dialog is kept,
 * with a new one replacing any that is showing.
 */
package com.jallazo.busniess.chatroom.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.InviteUpperSeatDialog;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class MikeInviteManager {
    /**
     * Not volatile; getInstance is synchronized instead.
     */
    private static MikeInviteManager instance;
    private InviteUpperSeatDialog inviteDialog;
    /**
     * Bound to the main looper so handleMessage, and the dialog it creates, run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    // Repeated onLiveInfoChanged calls can queue several copies; clearing them
                    // here means one firing shows one dialog.
                    handler.removeMessages(1);
                    String roomId = RoomStateManager.getInstance().getCurrentRoomId();
                    // State is re-read after the delay, so a user who left the room or took a seat
                    // in the meantime is not invited.
                    if (TextUtils.isEmpty(roomId)) {
                        return;
                    }
                    LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo == null) {
                        return;
                    }
                    if (RoomStateManager.getInstance().isSelfOnSeat(roomId)) {
                        return;
                    }
                    JSONObject object = new JSONObject();
                    String roleAvatarPermission = AccountManager.getInstance(AppContext.getContext()).getRoleAvatarPermission();
                    // Role "1" sees either the card text or the gold price: with 2 cards the card
                    // message is set and the gold field is empty; with 0 cards and a gold cost of
                    // 100 the card message is empty and the gold field is "100".
                    if (TextUtils.equals("1", roleAvatarPermission)) {
                        object.put("upMikeCardMessage", liveInfo.getUpMikeCardNum() > 0 ? "（您拥有上麦卡，可免费上麦）" : "");
                        object.put("upMikeGoldCoinMessage", liveInfo.getUpMikeCardNum() <= 0 ? liveInfo.getUpMikeGoldNum() + "" : "");
                    } else if (TextUtils.equals("0", roleAvatarPermission)) {
                        object.put("upMikeCardMessage", "");
                        object.put("upMikeGoldCoinMessage", "");
                    }
                    object.put("inviteMessage", "主持人邀请你上麦开黑组CP");
                    // Targeting the user's own accid lets the check in showInviteDialog pass.
                    object.put("targetAccid", UserSession.getAccid());
                    object.put("roomId", roomId);
                    showInviteDialog(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MikeInviteManager() {
    }

    public static synchronized MikeInviteManager getInstance() {
        if (instance == null) {
            instance = new MikeInviteManager();
        }
        return instance;
    }

    public void showInviteDialog(JSONObject data) {
        // The dialog is attached only to a live audio room activity found in the stack, not to
        // whatever is on top.
        Activity activity = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        String targetAccid = data.optString("targetAccid");
        if (StringUtils.isEmpty(targetAccid)) return;
        // A substring match, so a target string listing several accids still matches when it
        // includes the user's own.
        if (!targetAccid.contains(UserSession.getAccid())) return;
        // The old dialog is dismissed before the field is overwritten, so only one invite is ever
        // visible.
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        inviteDialog = InviteUpperSeatDialog.create(activity);
        inviteDialog.bindData(data);
        inviteDialog.show();
    }

    public void onLiveInfoChanged(LiveInfo liveInfo) {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        String roleAvatarPermission = accountManager.getRoleAvatarPermission();
        String token = accountManager.getToken();
        final boolean tokenEmpty = StringUtils.isEmpty(token);
        // Nothing is scheduled or cancelled unless a seat is free for this role.
        if (RoomStateManager.hasVacantSeatFor(liveInfo.getId(), roleAvatarPermission)) {
            if (TextUtils.equals("1", roleAvatarPermission)) {
                // Without a token the invite is always scheduled; with one, sub live type 1
                // cancels, type 2 schedules, and any other type leaves a pending message
                // untouched.
                if (tokenEmpty) {
                    handler.sendEmptyMessageDelayed(1, 10000L);
                } else {
                    if (liveInfo.getSubLiveType() == 1) {
                        handler.removeMessages(1);
                    } else if (liveInfo.getSubLiveType() == 2) {
                        handler.sendEmptyMessageDelayed(1, 10000L);
                    }
                }
            } else if (TextUtils.equals("0", roleAvatarPermission)) {
                // The family check is asynchronous; liveInfo and tokenEmpty are captured for when
                // the result arrives.
                FamilyApi.checkHasFamily(new ValueCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean hasFamily) {
                        // Family members are never invited; otherwise a token plus sub live type 1
                        // cancels, and every other case schedules.
                        if (hasFamily) {
                            handler.removeMessages(1);
                        } else {
                            if (!tokenEmpty) {
                                if (liveInfo.getSubLiveType() == 1) {
                                    handler.removeMessages(1);
                                    return;
                                }
                            }
                            handler.sendEmptyMessageDelayed(1, 10000L);
                        }

                    }
                });
            }
        }
    }

    /**
     * Used when room attributes change, so an invite computed from old state does not fire.
     */
    public void stopChecking(){
        handler.removeMessages(1);
    }
}
