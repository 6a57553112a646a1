/*
 * Base class with empty defaults for every chat-room callback, so a subclass overrides only the
 * ones it needs; ChatRoomMessageHandler calls them.
 */
package com.jallazo.busniess.chatroom.listener;

import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 消息服务端推
 */
public abstract class ChatRoomListener {
    /**
     * Receives chat items for subtypes 100 to 108 only.
     */
    public void onMessageReceived(ChatMessage message){

    }

    /**
     * Receives the message's data object, not the whole ext JSON.
     */
    public void onUserKicked(JSONObject extJson){

    }

    /**
     * Called when the IM SDK reports a forced offline.
     */
    public void  onReconnected(){

    }

    public void onBannedChanged(JSONObject jsonData){

    }

    public void onSeatAccidChanged(String changeAccid){

    }

    public void onSelfRoleChanged(String roomId,String userId){

    }

    public void onSeatsChanged(CopyOnWriteArrayList<Seat> seats,int changeType,String changeAccid){

    }

    public void onMicStatusChanged(JSONObject jsonData){

    }

    public void onRtcTypeChanged(String rtcType){

    }

    /**
     * Also called with two empty strings whenever a group member's info changes.
     */
    public void onToastShown(String anchorToast,String audienceToast){

    }

    public void onLiveStateChanged(JSONObject jsonData){

    }

    public void onRoomAttrChanged(JSONObject jsonData){

    }

    public void onPkChanged(JSONObject jsonData){

    }

    public void onLotteryChanged(JSONObject jsonData){

    }

    public void onRedPacketChanged(JSONObject jsonData){

    }

    public void onAudienceChanged(AudienceMemberDetails memberDetails){

    }
}
