/*
 * Serializable bean holding three integer message-type codes, a V2TIMMessage and a string id;
 * setters store values as given, with no checks.
 */
package com.jallazo.busniess.im.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

public class MessageRoundAttribute implements Serializable {

    /**
     * All three type codes start at 0 until their setter runs, and any int is accepted.
     */
    private int lastMessageType = 0;
    private int replyLastMessageType = 0;
    private int sendMessageType = 0;
    /**
     * Null until setLastMessage is called; the getter hands back that same reference.
     */
    private V2TIMMessage lastMessage;
    /**
     * Null until set; nothing here keeps it consistent with lastMessage.
     */
    private String lastV2Mid;

    public int getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(int lastMessageType) {
        this.lastMessageType = lastMessageType;
    }

    public int getReplyLastMessageType() {
        return replyLastMessageType;
    }

    public void setReplyLastMessageType(int replyLastMessageType) {
        this.replyLastMessageType = replyLastMessageType;
    }

    public int getSendMessageType() {
        return sendMessageType;
    }

    public void setSendMessageType(int sendMessageType) {
        this.sendMessageType = sendMessageType;
    }


    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastV2Mid() {
        return lastV2Mid;
    }

    public void setLastV2Mid(String lastV2Mid) {
        this.lastV2Mid = lastV2Mid;
    }
}
