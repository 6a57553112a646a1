/*
 * Each public method builds a JSON payload for one kind of custom message, puts it in an
 * IMMessageParams with the recipient, and hands it to sendCustom. sendCustom builds the IM message
 * and converts it to a ChatMessage for display. It posts that message before sending, updates its
 * position and posts it again when the send ends. The optional callback gets the result.
 */
package com.jallazo.busniess.im.convert;

import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.json.JSONObject;

/**
 * 发送卡片类自定义消息（分享房间、表情、游戏名片）。
 * The open chat page shows the message through event 36: once while it is sending, and again
 * with position 2 (sent) or 3 (failed).
 */
public class CardMessageSender {

    /**
     * 分享房间，msgType 12. type is the share source: 0 from the room, 1 from a single chat, 2 to
     * a family group.
     */
    public static void send(int type, ConversationInfo conversation, LiveInfo live, ValueCallback<Boolean> callback) {
        JSONObject json = new JSONObject();
        // If a put throws, the remaining fields are skipped, but the message is still sent with
        // the fields already added.
        try {
            json.put("msgType", 12);
            json.put("roomId", live.getId());
            json.put("room_name", live.getName());
            json.put("room_icon", live.getCover());
            json.put("share_source", type);
            json.put("anchorInviteCode", live.getInviteCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMMessageParams params = new IMMessageParams();
        // The conversation id serves as the recipient invite code, and the conversation's group
        // flag picks a group or single send.
        params.setToInviteCode(conversation.getId());
        params.setRoomId(live.getId());
        params.setData(json.toString());
        sendCustom(conversation.isGroup(), params, callback);
    }

    /**
     * 表情，msgType 3; game faces (type 4 猜拳, 5 骰子) carry their result.
     */
    public static void send(boolean isGroup, IMMessageParams params, SeriesFace face) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", 3);
            json.put("faceUrl", face.getUrl());
            json.put("faceName", face.getName());
            json.put("faceType", face.getFaceType());
            json.put("faceResult", face.getFaceResult());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The caller's params object is changed in place, so any data it held is overwritten by
        // the face payload.
        params.setData(json.toString());
        // With no callback, the caller learns the result only through the posted events.
        sendCustom(isGroup, params, null);
    }

    /**
     * 游戏名片，msgType 2; each game info goes under its key as a {title, id, name} string.
     */
    public static void sendCardMessage(ChatInfo chatInfo, GameCardBean card, ValueCallback<Boolean> callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", 2);
            json.put("gameIcon", card.getIcon());
            json.put("nickName", card.getNickName());
            json.put("nickNameExamine", card.getNickNameExamine());
            json.put("nickNameStatus", card.getNickNameStatus());
            if (card.getInfos() != null) {
                for (GameInfoBean info : card.getInfos()) {
                    JSONObject item = new JSONObject();
                    item.put("title", info.getTitle());
                    item.put("id", info.getId());
                    item.put("name", info.getName());
                    // Each game info is stored as a nested JSON string, not an object, under its
                    // own key; a key repeated in the list keeps only the last info.
                    json.put(info.getKey(), item.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IMMessageParams params = new IMMessageParams();
        params.setToInviteCode(chatInfo.getId());
        params.setToAccId(chatInfo.getAccId());
        params.setOtherSex(chatInfo.getGender());
        params.setRoomId(chatInfo.getRoomId());
        params.setData(json.toString());
        // Group or single send is decided by whether chatInfo is a GroupInfo.
        sendCustom(chatInfo instanceof GroupInfo, params, callback);
    }

    private static void sendCustom(boolean isGroup, IMMessageParams params, final ValueCallback<Boolean> callback) {
        ChatMessage built = MessageBuilder.createCustomMessage(params);
        final ChatMessage message = MessageConverter.convertSingle(built.getMessage(), isGroup);
        // A message the converter cannot turn into a ChatMessage fails at once with false, and
        // nothing is posted or sent.
        if (message == null) {
            if (callback != null) {
                callback.onValue(false);
            }
            return;
        }
        // Posted before sending so the page shows it straight away; the same object is posted
        // again below with its new position.
        AppEventCenter.getInstance().post(36, message);
        MessageUtils.sendMessage2(built, params.getToInviteCode(), isGroup, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage sent) {
                // The object posted first is updated and posted again, with 2 on success and 3 on
                // failure.
                message.setPosition(2);
                AppEventCenter.getInstance().post(36, message);
                if (callback != null) {
                    callback.onValue(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                message.setPosition(3);
                AppEventCenter.getInstance().post(36, message);
                if (callback != null) {
                    callback.onValue(false);
                }
            }
        });
    }
}
