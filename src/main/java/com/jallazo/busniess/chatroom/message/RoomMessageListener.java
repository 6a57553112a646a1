package com.jallazo.busniess.chatroom.message;

import com.jallazo.busniess.chatroom.listener.ChatRoomListener;

import org.json.JSONObject;

/**
 * 交友房页面的房间消息: the pushes of ChatRoomListener plus the friend-room notices (mic invite,
 * room name, reward notice, kick notice, family invite), each with the message data object.
 * Every callback is an empty no-op, so a subclass overrides only the events it needs.
 */
public abstract class RoomMessageListener extends ChatRoomListener {

    public void onFriendInvite(JSONObject msgObj) {

    }

    public void onRoomNameChanged(JSONObject msgObj) {

    }

    public void onNotice(JSONObject msgObj) {

    }

    public void onKickNotice(JSONObject msgObj) {

    }

    public void onFamilyInvite(JSONObject msgObj) {

    }
}
