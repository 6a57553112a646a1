/*
 * Wraps the IM SDK's conversation manager for one-to-one and group chats. Each method builds the
 * SDK conversation ID from a peer or group ID, calls the SDK asynchronously and relays the outcome
 * to a caller callback, which may be null. getConversationAttribute also reads the JSON in the
 * last message's custom element to fill a MessageRoundAttribute with the last message ID, its
 * type, its reply type and a derived send type. No state is kept between calls.
 */
package com.jallazo.busniess.im.convert;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.family.BannedAccountHandler;
import com.jallazo.busniess.im.message.MessageRoundAttribute;

import org.json.JSONObject;

public class ConversationUtil {
    /**
     * 删除会话
     */
    public static void deleteConversation2(String id, boolean isGroup, V2TIMCallback listener) {
        // The SDK conversation ID is the raw ID prefixed by chat kind, e.g. id "1001" gives
        // "group_1001" for a group and "c2c_1001" otherwise.
        String conversationId = String.format(isGroup ? "group_%s" : "c2c_%s", id);
        // The result arrives later through the SDK callback, not before this method returns; the
        // inner callback exists so that a null listener is tolerated.
        V2TIMManager.getConversationManager().deleteConversation(conversationId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (listener != null) listener.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) listener.onError(code, desc);
            }
        });
    }

    /**
     * 获取全部未读计数
     */
    public static void getTotalUnreadCount(V2TIMValueCallback<Long> listener) {
        // The total across all conversations, as reported by the SDK, is passed through unchanged.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                notifySuccess(aLong);
            }

            private void notifySuccess(Long aLong) {
                if (listener != null) listener.onSuccess(aLong);
            }

            @Override
            public void onError(int code, String desc) {
                if (listener != null) listener.onError(code, desc);
            }
        });
    }


    /**
     * Loads one conversation and derives a MessageRoundAttribute from its last message; the
     * listener gets onSuccess on both the success and the error path.
     */
    public static void getConversationAttribute(String id, boolean isGroup
            , DataCallback<MessageRoundAttribute> listener) {
        // Same ID scheme as deleteConversation2, so both methods address the same conversation for
        // the same id and flag.
        String conversationId = String.format(isGroup ? "group_%s" : "c2c_%s", id);
        V2TIMManager.getConversationManager().getConversation(conversationId, new V2TIMValueCallback<V2TIMConversation>() {

            @Override
            public void onSuccess(V2TIMConversation v2TIMConversation) {
                onConversationLoaded(v2TIMConversation);
            }

            private void onConversationLoaded(V2TIMConversation v2TIMConversation) {
                MessageRoundAttribute conversationAttribute = new MessageRoundAttribute();

                V2TIMMessage lastV2TIMMessage = v2TIMConversation.getLastMessage();
                // 消息类型
                int messageType = 0;
                // 回复消息类型
                int replyMessageType = 0;

                // With no last message, the type is marked -1 and every other field keeps its
                // default.
                if (lastV2TIMMessage == null) {
                    conversationAttribute.setLastMessageType(-1);
                } else {
                    conversationAttribute.setLastMessage(lastV2TIMMessage);
                    // Only a custom element carries the JSON; when none is found, the last message
                    // type and reply type are not set here at all.
                    V2TIMElem elem = ChatMessage.findCustomElem(lastV2TIMMessage);
                    if (elem instanceof V2TIMCustomElem) {
                        V2TIMCustomElem customElem = (V2TIMCustomElem) elem;
                        // Decoded with the platform default charset; the keys read below match
                        // ones that buildExtraElem in MessageBuilder writes.
                        String tipsJsonString = new String(customElem.getData());
                        JSONObject tipsJsonObject = BannedAccountHandler.parseJsonOrNull(tipsJsonString);
                        // Unparseable data leaves the mId unset and both types at 0, and those
                        // zeros are still stored below.
                        if (tipsJsonObject != null) {
                            conversationAttribute.setLastV2Mid(tipsJsonObject.optString("mId"));
                            // optInt yields 0 when the key is missing or not numeric.
                            messageType = tipsJsonObject.optInt("messageType");
                            replyMessageType = tipsJsonObject.optInt("replyMessageType");
                        }

                        conversationAttribute.setLastMessageType(messageType);
                        conversationAttribute.setReplyLastMessageType(replyMessageType);
                    }

                    // 自己发送的最后一条消息
                    if (lastV2TIMMessage.isSelf()) {
                        // The user's own last message always gets send type 0.
                        conversationAttribute.setSendMessageType(0);
                    } else {
                        // For a peer's last message, type 1 maps to send type 2; otherwise a
                        // non-zero reply type is copied, else 0. E.g. messageType 3 with
                        // replyMessageType 4 gives 4.
                        if (conversationAttribute.getLastMessageType() == 1) {
                            conversationAttribute.setSendMessageType(2);
                        } else {
                            if (conversationAttribute.getReplyLastMessageType() != 0) {
                                conversationAttribute.setSendMessageType(conversationAttribute.getReplyLastMessageType());
                            } else {
                                conversationAttribute.setSendMessageType(0);
                            }
                        }
                    }

                }
                if (listener != null) {
                    // Called only after every field has been filled.
                    listener.onSuccess(conversationAttribute);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // Errors are not passed on: the code and desc are dropped and the listener
                // receives a new, empty attribute through onSuccess.
                if (listener != null) {
                    listener.onSuccess(new MessageRoundAttribute());
                }
            }
        });
    }
}
