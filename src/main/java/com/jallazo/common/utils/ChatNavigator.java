/*
 * Opens the one-to-one chat page, the two kinds of group chat page, and the targets of
 * pass-through jump messages. Single chats go through startSingleChat, which fetches the peer's
 * profile asynchronously and launches SingleChatActivity from the success callback. Group chats
 * launch at once and pick their page from groupType. Both paths first finish an already open chat
 * page of the same kind when an audio room page is in ActivityStack. handleJumpAction maps a jump
 * type and its JSON extras onto H5Navigator, the audio room, the user detail page or
 * openGroupChat, passing AppContext.getContext() in every case.
 */
package com.jallazo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class ChatNavigator {

    /**
     * Delegates with an empty roomId. The accId given here is kept as long as it is not empty.
     */
    public static void openSingleChat(Context context, String id, String accId, String chatName) {
        openSingleChatWithSource(context, id, accId, chatName, "");
    }

    /**
     * 打开单聊页面
     *
     * @param context
     * @param id
     * @param chatName
     * @param roomId
     * @param enterAudioRoom 是否直接要打开语音房
     */
    public static void openSingleChatWithAudio(Context context, String id, String chatName, String roomId, boolean enterAudioRoom) {
        // Passes an empty accId, so startSingleChat takes it from the "AccId" custom string of the
        // fetched profile.
        startSingleChat(context, id, "", chatName, roomId, enterAudioRoom);
    }

    public static void openSingleChatWithSource(Context context, String id, String accId, String chatName, String roomId) {
        startSingleChat(context, id, accId, chatName, roomId, false);
    }

    /**
     * Shared by all three public single-chat entry points. It validates the id, clears a stale
     * chat page, fills a type-1 ChatInfo and defers the launch until the profile fetch returns.
     */
    private static void startSingleChat(Context context, String id, String accId, String chatName, String roomId, boolean enterAudioRoom) {
        // A null or empty id can't be looked up or opened, so a toast is shown and nothing is
        // launched.
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.im_str_chat_error));
            return;
        }
        // This runs only while an audio room page is in the stack. It finishes the existing single
        // chat page found there, so the new chat does not stack on top of an older one.
        if (ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName()) != null) {
            Activity chapActivity = ActivityStack.findActivity(SingleChatActivity.class.getCanonicalName());
            if (chapActivity != null) {
                chapActivity.finish();
            }
        }
        Intent intent = new Intent();
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(1);
        chatInfo.setId(id);
        chatInfo.setChatName(chatName);
        chatInfo.setAccId(accId);
        chatInfo.setRoomId(roomId);
        chatInfo.setEnterAudioRoom(enterAudioRoom);
        // The launch happens inside onSuccess, so the page opens only after the profile fetch
        // reports success. chatInfo and intent are captured by the callback and finished there.
        ImSelfInfoManager.fetchUserInfo(id, new ValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onSuccess(V2TIMUserFullInfo data) {
                // A caller-supplied accId wins. Only an empty one is replaced by the profile's
                // "AccId" custom string.
                if (StringUtils.isEmpty(chatInfo.getAccId())) {
                    chatInfo.setAccId(ImSelfInfoManager.getCustomString(data, "AccId"));
                }
                // A null profile still opens the chat, just without head URL and gender.
                if (data != null) {
                    String faceUrl = data.getFaceUrl();
                    int gender = data.getGender();
                    chatInfo.setHeadUrl(faceUrl);
                    chatInfo.setGender(gender);
                }
                intent.putExtra("chatInfo", chatInfo);
                intent.setClass(context, SingleChatActivity.class);
                // 添加新的任务栈
                if (!(context instanceof Activity)) {
                    // Android refuses startActivity from a non-Activity context unless this flag
                    // is set.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    public static void openGroupChat(Context context, String groupId, String groupName, String groupType) {
        openGroupChatWithSource(context, groupId, groupName, groupType, "");
    }

    /**
     * Launches synchronously. groupType picks between the small-group page and the family group
     * page, and enterSource travels as its own extra next to the GroupInfo.
     */
    public static void openGroupChatWithSource(Context context, String groupId, String groupName, String groupType, String enterSource) {
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.showToast("数据异常!");
            return;
        }
        // This mirrors the single-chat case: with an audio room open, the already open page of the
        // same group kind is finished first.
        if (ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName()) != null) {
            Activity chapActivity;
            // groupType为"2"时对应家族小组聊天
            if (TextUtils.equals("2", groupType)) {
                chapActivity = ActivityStack.findActivity(FamilySmallGroupChatActivity.class.getCanonicalName());
            } else {
                chapActivity = ActivityStack.findActivity(GroupFamilyChatActivity.class.getCanonicalName());
            }
            if (chapActivity != null) {
                chapActivity.finish();
            }
        }
        Intent intent = new Intent();
        GroupInfo chatInfo = new GroupInfo();
        chatInfo.setType(2);
        chatInfo.setId(groupId);
        chatInfo.setChatName(groupName);
        chatInfo.setGroupName(groupName);
        chatInfo.setGroupType(groupType);
        intent.putExtra("chatInfo", chatInfo);
        // openGroupChat passes an empty string here.
        intent.putExtra("enterSource", enterSource);
        // groupType为"2"时对应家族小组聊天
        if (TextUtils.equals("2", groupType)) {
            intent.setClass(context, FamilySmallGroupChatActivity.class);
        } else {
            intent.setClass(context, GroupFamilyChatActivity.class);
        }
        // 添加新的任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 透传消息跳转类型处理
     *
     * @param jumpType                1= h5页面（values传地址）2=语音房(values传roomId)3=个人主页（values传accId），4=家族群组
     * @param jumpMessageExtrasObject 需要透传过去的扩展字段
     */
    public static void handleJumpAction(int jumpType, JSONObject jumpMessageExtrasObject, String accId) {
        // Each case catches its own exceptions and only prints them, so a null extras object or a
        // failing navigation is dropped without opening anything.
        switch (jumpType) {
            case 1:
                try {
                    // optString returns an empty string when "values" is absent, and that empty
                    // value is still passed to the navigator.
                    String values = jumpMessageExtrasObject.optString("values");
                    H5Navigator.openUrl(AppContext.getContext(), values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    String values = jumpMessageExtrasObject.optString("values");
                    // The value is 0 for ordinary senders. It is 3 when accId is an administrator
                    // and 4 for the assistant account; the administrator check is tested first, so
                    // an account matching both gets 3.
                    int roomIsForbidden = 0;
                    if (AdminAccounts.isAdministrator(accId)) {
                        roomIsForbidden = 3;
                    } else if (AdminAccounts.isWocAssistant(accId)) {
                        roomIsForbidden = 4;
                    }
                    ChatRoomAudioActivity.enterRoomDirect(AppContext.getContext(), values, roomIsForbidden);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    String values = jumpMessageExtrasObject.optString("values");
                    Bundle bundle = new Bundle();
                    // The target account id is handed to UserDetailActivity under the "tagaccid"
                    // bundle key.
                    bundle.putString("tagaccid", values);
                    ActivityNavigator.openActivity(AppContext.getContext(), UserDetailActivity.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    // A missing groupId becomes an empty string, which openGroupChatWithSource
                    // turns into an error toast instead of a launch.
                    String groupId = jumpMessageExtrasObject.optString("groupId");
                    String groupName = jumpMessageExtrasObject.optString("groupName");
                    String groupType = jumpMessageExtrasObject.optString("groupType");
                    openGroupChat(AppContext.getContext(), groupId, groupName, groupType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Unknown jump types are ignored.
            default:
                break;
        }
    }
}
