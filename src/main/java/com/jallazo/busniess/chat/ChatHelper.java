package com.jallazo.busniess.chat;

import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.manager.GameDataConverter;
import com.jallazo.busniess.im.manager.MessageSender;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

/**
 * Sends a line of chat text into the IM group of the voice room the user is in. Nothing is sent
 * when the user is in no room. After release() a send that is still running reports nothing.
 */
public class ChatHelper {
    private SendCallback callback;

    /**
     * @param keepInRoom true keeps the sent message in the room's message list as well
     */
    public void send(String text, final boolean keepInRoom, SendCallback callback) {
        RoomStateManager roomState = RoomStateManager.getInstance();
        String roomId = roomState.getCurrentRoomId();
        LiveInfo liveInfo = StringUtils.isEmpty(roomId) ? null : roomState.getLiveInfo(roomId);
        if (liveInfo == null || StringUtils.isEmpty(liveInfo.getChannelId())) {
            return;
        }
        this.callback = callback;
        final ChatMessage message = GameDataConverter.createTextMessage(roomId, text);
        MessageSender.sendGroupMessage(message, liveInfo.getChannelId(), new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (ChatHelper.this.callback == null) {
                    return;
                }
                if (keepInRoom) {
                    RoomStateManager.getInstance().addMessage(message);
                }
                ChatHelper.this.callback.onSuccess();
            }
        });
    }

    public void release() {
        callback = null;
    }

    public interface SendCallback {
        void onSuccess();
    }
}
