/*
 * Handles pushes from the long connection and turns them into local actions. The listener first
 * maps the type string to a small case number, then acts on that number. Depending on the case, it
 * updates the stored couple relation in AccountManager and ConversationLevelUtils, shows a toast,
 * tip or reward dialog on the top activity, or queues a float message. Relation changes announce
 * themselves through app event 38. Nothing arrives until register has attached the listener to
 * LongConnManager.
 */
package com.jallazo.busniess.longconn;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.cp.notice.TipDialogHolder;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.floatmsg.FloatMsgManager;
import com.jallazo.busniess.gift.dialog.RewardEggsGiftDialog;
import com.jallazo.busniess.im.convert.ConversationLevelUtils;
import com.jallazo.busniess.udp.callback.MessageListener;

import org.json.JSONObject;

/**
 * @Description im推送消息处理
 */
public class ImPushDispatcher {
    /**
     * Lazily created inside the synchronized getInstance, so at most one dispatcher exists.
     */
    private static ImPushDispatcher instance = null;

    public static synchronized ImPushDispatcher getInstance() {
        if (instance == null) {
            instance = new ImPushDispatcher();
        }
        return instance;
    }

    private ImPushDispatcher() {
    }

    /**
     * Attaches the one listener object below to LongConnManager; until this runs no push reaches
     * the switches.
     */
    public synchronized void register() {
        LongConnManager.getInstance().addListener(listener);
    }

    /**
     * Adding a push type needs an entry in both switches: one to map its string to a number, one
     * to act on that number.
     */
    private MessageListener listener = new MessageListener() {
        // Open and close need no action here; only onMessage does anything.
        @Override
        public void onOpen() {

        }

        @Override
        public void onMessage(JSONObject data, String msgType) {
            // Stays -1 for any unlisted type string, and -1 matches no case below, so unknown
            // pushes are ignored.
            int type = -1;
            switch (msgType) {
                case "CP_RELATION_CHANGE":
                    type = 0;
                    break;
                case "FAMILY_PUNISH":
                    type = 1;
                    break;
                case "CP_POOL_TASK_COMPLETE":
                    type = 2;
                    break;
                case "FLOAT_MESSAGE":
                    type = 3;
                    break;
                case "USER_GET_REWARD_DIALOG":
                    type = 4;
                    break;
                default:
                    break;
            }

            switch (type) {
                case 0:
                    // The JSON-reading cases return early on null data before calling optString.
                    if (data == null) {
                        return;
                    }
                    // The branches below compare fromInviteCode with the current user's code to
                    // find the other side of the relation.
                    String inviteCode = data.optString("fromInviteCode");
                    String toInviteCode = data.optString("toInviteCode");
                    // Type "1": if the user is the sender, the other side is toInviteCode. E.g.
                    // from "A" (the user) to "B" clears B's relation and posts event 38. An empty
                    // resulting code skips both steps.
                    if (TextUtils.equals("1", data.optString("type"))) {
                        if (TextUtils.equals(inviteCode, UserSession.getInviteCode())) {
                            inviteCode = toInviteCode;
                        }
                        if (!TextUtils.isEmpty(inviteCode)) {
                            ConversationLevelUtils.clearRelation(inviteCode);
                            AppEventCenter.getInstance().post(38);
                        }
                    } else if (TextUtils.equals("2", data.optString("type"))) {//cp
                        // Every type "2" push clears the apply flag and sets hasCp, even when
                        // cpLevel is missing.
                        if (AccountManager.getInstance(AppContext.getContext()).isCpApplying()) {
                            AccountManager.getInstance(AppContext.getContext()).setCpApplying(false);
                        }
                        AccountManager.getInstance(AppContext.getContext()).setHasCp(true);
                        // optInt gives 0 for a missing or non-numeric field, so partner details
                        // are stored only for a positive level.
                        int cpLevel = data.optInt("cpLevel");
                        if (cpLevel > 0) {
                            String nick, accid, headImg;
                            // Nickname, accid and head image are taken from the side opposite the
                            // current user, and the level is saved under that side's invite code.
                            if (TextUtils.equals(inviteCode, UserSession.getInviteCode())) {
                                nick = data.optString("toNickname");
                                accid = data.optString("toAccid");
                                headImg = data.optString("toHeadImage");
                                ConversationLevelUtils.saveCpLevel(toInviteCode, "" + cpLevel);
                            } else {
                                nick = data.optString("fromNickname");
                                accid = data.optString("fromAccid");
                                headImg = data.optString("fromHeadImage");
                                ConversationLevelUtils.saveCpLevel(inviteCode, "" + cpLevel);
                            }
                            AccountManager.getInstance(AppContext.getContext()).setCpNickname(nick);
                            AccountManager.getInstance(AppContext.getContext()).setCpLevel(cpLevel);
                            AccountManager.getInstance(AppContext.getContext()).setCpAccid(accid);
                            AccountManager.getInstance(AppContext.getContext()).setCpHeadImage(headImg);
                            AppEventCenter.getInstance().post(38);
                        }
                    } else if (TextUtils.equals("3", data.optString("type"))) {//退亲
                        // Removes the level saved for the other side. The account fields are reset
                        // only once no saved level remains.
                        if (TextUtils.equals(inviteCode, UserSession.getInviteCode())) {
                            ConversationLevelUtils.removeCpLevel(toInviteCode);
                        } else {
                            ConversationLevelUtils.removeCpLevel(inviteCode);
                        }
                        if (!ConversationLevelUtils.hasCpLevel()) {
                            AccountManager.getInstance(AppContext.getContext()).setHasCp(false);
                            AccountManager.getInstance(AppContext.getContext()).setCpNickname("");
                            AccountManager.getInstance(AppContext.getContext()).setCpAccid("");
                            AccountManager.getInstance(AppContext.getContext()).setCpHeadImage("");
                            AccountManager.getInstance(AppContext.getContext()).setCpLevel(0);
                        }
                        // Posted for every type "3" push, whether or not the account fields were
                        // reset.
                        AppEventCenter.getInstance().post(38);
                    }
                    break;
                case 1:
                    if (data == null) {
                        return;
                    }
                    final String punishType = data.optString("punishType");
                    final String toAccid = data.optString("toAccid");
                    String toastMsg = data.optString("toastMsg");
                    final String groupId = data.optString("groupId");
                    // Only punishments aimed at the logged-in account are handled; all others are
                    // dropped.
                    if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccid(), toAccid)) {
                        Activity activity = ActivityStack.getTopActivity();
                        // The toast shows only while a group chat or family screen is on top; the
                        // event below fires on any screen.
                        if (activity instanceof GroupChatBaseActivity || activity instanceof FamilyDetailsActivity
                                || activity instanceof FamilySettingActivity) {
                            ToastUtils.show(toastMsg);
                        }
                        // punishType "1" also posts event 43 carrying the groupId.
                        if (TextUtils.equals(punishType, "1")) {
                            AppEventCenter.getInstance().postWithArg(43, groupId);
                        }
                    }
                    break;
                case 2:
                    if (data == null) {
                        return;
                    }
                    String message = data.optString("message");
                    String message2 = data.optString("message2");
                    // Both texts must be non-empty. With no top activity the tip is dropped, not
                    // queued.
                    if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message2)) {
                        Activity act = ActivityStack.getTopActivity();
                        if (act != null) {
                            TipDialogHolder.instance.with(act).show(message, message2);
                        }
                    }
                    break;
                case 3:
                    // Hands the payload to FloatMsgManager's queue as received.
                    FloatMsgManager.getInstance().enqueue(data);
                    break;
                case 4://显示开奖
                    // The dialog is built from the raw payload on the top activity; nothing is
                    // shown when there is none.
                    Activity act = ActivityStack.getTopActivity();
                    if (act != null) {
                        RewardEggsGiftDialog.create(act, data).show();
                    }
                    break;
            }
        }

        @Override
        public void onClose() {

        }


    };

}
