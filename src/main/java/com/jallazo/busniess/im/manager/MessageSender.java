/*
 * Static entry for sending a ChatMessage to an IM group: it passes the message, group id and send
 * callback straight to MessageUtils.sendGroupMessage.
 */
package com.jallazo.busniess.im.manager;

import com.jallazo.busniess.im.convert.MessageUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

/**
 * Sends messages of rooms and other IM groups.
 */
public class MessageSender {

    public static void sendGroupMessage(ChatMessage message, String groupId, V2TIMSendCallback<V2TIMMessage> callback) {
        MessageUtils.sendGroupMessage(message, groupId, callback);
    }
}
