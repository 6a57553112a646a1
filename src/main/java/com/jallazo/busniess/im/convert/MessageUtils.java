/*
 * Static helpers over the Tencent IM V2TIMManager message manager. Sending goes through
 * sendMessage2, which picks the one-to-one or group path. The one-to-one path attaches push info
 * built from the current account's nickname, invite code and head image. The group path attaches
 * push info with push turned off. The remaining helpers forward history loading, local deletion,
 * local insertion and read-marking straight to the SDK. Each wraps the caller's callback so that a
 * null callback is accepted and the result is simply dropped.
 */
package com.jallazo.busniess.im.convert;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageListGetOption;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MessageUtils {
    /**
     * Only one of receiver and groupID is ever non-null in the sendRaw call this leads to. The
     * returned string is the message ID the SDK hands back.
     */
    public static String sendMessage2(ChatMessage message, String targetId, boolean isGroup,
                                      V2TIMSendCallback<V2TIMMessage> callback) {
        if (isGroup) {
            return sendGroupMessage(message, targetId, callback);
        } else {
            return sendC2CMessage(message, targetId, callback);
        }
    }

    public static String sendC2CMessage(ChatMessage message, String targetUserId,
                                        V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMOfflinePushInfo pushInfo = buildOfflinePushInfo(message);
        // Sends with priority 0 and onlineUserOnly false, so offline users are still covered by
        // the push info built here.
        return sendRaw(message.getMessage(), targetUserId, null, 0, false, pushInfo, callback);
    }

    public static String sendGroupMessage(ChatMessage message, String targetGroupId,
                                          V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMOfflinePushInfo pushInfo = getMutedPushInfo(message);
        // Group sends use getMutedPushInfo, which has disablePush(true), so they carry no offline
        // notification.
        return sendRaw(message.getMessage(), null, targetGroupId, 0, false, pushInfo, callback);
    }

    private static String sendRaw(V2TIMMessage imMessage, String receiver, String groupID, int priority,
                                  boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                  V2TIMSendCallback<V2TIMMessage> callback) {

        // The ID is returned right away; whether delivery succeeded is reported later through
        // callback.
        String msgID = V2TIMManager.getMessageManager()
                .sendMessage(imMessage, receiver, groupID, priority, onlineUserOnly, offlinePushInfo,
                        callback);
        return msgID;
    }

    public static void getHistoryMessageList2(V2TIMMessageListGetOption option,
                                              V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // Wrapping the caller's callback means the SDK always gets a non-null listener, even when
        // callback is null.
        V2TIMManager.getMessageManager().getHistoryMessageList(option, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                if (callback != null) {
                    callback.onSuccess(v2TIMMessages);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static void deleteLocalMessage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Overloads without a callback pass null, so the outcome and any error code are discarded.
     */
    public static void insertC2CMessage(V2TIMMessage message, String sender, String receiver) {
        insertC2CMessage(message, sender, receiver, null);
    }

    public static void insertC2CMessage(V2TIMMessage message, String sender, String receiver,
                                        V2TIMValueCallback<V2TIMMessage> callback) {
        // sender and receiver go to the SDK unchanged; no push info is involved because the
        // message is only stored locally.
        V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, sender, receiver, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (callback != null) {
                    callback.onSuccess(v2TIMMessage);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static void insertGroupMessage(V2TIMMessage message, String sender, String receiver) {
        insertGroupMessage(message, sender, receiver, null);
    }

    public static void insertGroupMessage(V2TIMMessage message, String sender, String receiver,
                                          V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, sender, receiver, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (callback != null) {
                    callback.onSuccess(v2TIMMessage);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Convenience form that ignores the outcome.
     */
    public static void markAllMessagesRead() {
        markAllMessagesRead(null);
    }

    public static void markAllMessagesRead(V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markAllMessageAsRead(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Same pattern as markAllMessagesRead, scoped to one user ID.
     */
    public static void markC2CMessageRead(String userId) {
        markC2CMessageRead(userId, null);
    }

    public static void markC2CMessageRead(String userId, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Same pattern, scoped to one group ID.
     */
    public static void markGroupMessageRead(String groupId) {
        markGroupMessageRead(groupId, null);
    }

    public static void markGroupMessageRead(String groupId, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static V2TIMOfflinePushInfo getMutedPushInfo(ChatMessage message) {
        // As in buildOfflinePushInfo, a message with no push info gets a fresh instance.
        V2TIMOfflinePushInfo pushInfo = message.getMessage().getOfflinePushInfo();
        if (pushInfo == null) {
            pushInfo = new V2TIMOfflinePushInfo();
        }
        // Push is disabled and the ignore-iOS-badge flag is set, the opposite of the values
        // buildOfflinePushInfo sets.
        pushInfo.disablePush(true);
        pushInfo.setIgnoreIOSBadge(true);
        return pushInfo;
    }

    /**
     * The title is im_str_offline_push_title formatted with the sender's own nickname. The desc
     * depends on the send status: for status 128 it is read from custom data, otherwise it is the
     * payload as a string. The ext carries the sender's invite code, nickname and head image as
     * JSON bytes.
     */
    public static V2TIMOfflinePushInfo buildOfflinePushInfo(ChatMessage message) {
        V2TIMOfflinePushInfo pushInfo = message.getMessage().getOfflinePushInfo();
        if (pushInfo == null) {
            pushInfo = new V2TIMOfflinePushInfo();
        }
        pushInfo.disablePush(false);
        pushInfo.setIgnoreIOSBadge(false);
        // Every one-to-one push uses the fixed OPPO channel ID "channel_notify_im".
        pushInfo.setAndroidOPPOChannelID("channel_notify_im");
        String userNick = AccountManager.getInstance(AppContext.getContext()).getNickName();
        HashMap<String, String> extData = new HashMap<>();
        String title = ResourceUtils.getFormattedString(R.string.im_str_offline_push_title, userNick);
        String desc = null;
        // custom messages: only gift messages get a dedicated push text
        if (message.getSendStatus() == 128) {
            try {
                V2TIMElem elem = message.getElem();
                JSONObject json;
                if (elem instanceof V2TIMCustomElem) {
                    V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                    // The raw bytes are decoded with the platform default charset. Non-JSON data
                    // throws and is caught below, which leaves desc null.
                    json = new JSONObject(new String(customElem.getData()));
                } else {
                    json = message.getExtJson();
                }

                if (json != null) {
                    // optInt yields 0 when msgType is absent, so only an explicit 1 sets desc; any
                    // other value keeps desc null.
                    int msgType = json.optInt("msgType");
                    if (msgType == 1) {
                        desc = ResourceUtils.getString(R.string.im_str_tag_gift_tag_msg);
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing leaves desc null, so the generic text is used below.
                e.printStackTrace();
            }
        } else {
            desc = String.valueOf(message.getPayload());
        }
        pushInfo.setTitle(title);
        // A null or empty desc falls back to im_str_push_new_message. For example, a status-128
        // message whose msgType is 2 gets that generic text.
        pushInfo.setDesc(TextUtils.isEmpty(desc) ? ResourceUtils.getString(R.string.im_str_push_new_message) : desc);

        // The ext keys fromInviteCode, fromNickName and fromHeadImg hold the sending account's
        // values, not the receiver's.
        extData.put("fromInviteCode", AccountManager.getInstance(AppContext.getContext()).getInviteCode());
        extData.put("fromNickName", userNick);
        extData.put("fromHeadImg", AccountManager.getInstance(AppContext.getContext()).getHeadImg());
        try {
            // If serialization throws, the ext stays unset, but the push info is still returned
            // with its title and desc.
            pushInfo.setExt(JsonUtils.toJson((Object) extData).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pushInfo;
    }
}
