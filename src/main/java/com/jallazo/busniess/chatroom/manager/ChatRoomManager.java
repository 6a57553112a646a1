/*
 * Gives chat-room code one entry point for room state: live info, seats, host and chat listeners
 * are read and written in RoomStateManager, and ownership is decided by RoomManager. Apart from
 * the two static fields that throttle the join message, it keeps no room state of its own.
 */
package com.jallazo.busniess.chatroom.manager;

import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天室房间状态: reads and writes the state kept by RoomStateManager.
 */
public class ChatRoomManager {

    /**
     * The last "joined the room" message: its channel and elapsedRealtime, to send it at most once
     * a minute per channel.
     */
    public static String lastEnterMessageChannelId;
    public static long lastEnterMessageTime;

    private static final ChatRoomManager INSTANCE = new ChatRoomManager();

    public static ChatRoomManager getInstance() {
        return INSTANCE;
    }

    private RoomStateManager state() {
        return RoomStateManager.getInstance();
    }

    public void addMessageListener(ChatRoomListener listener) {
        state().addChatListener(listener);
    }

    public LiveInfo getLiveInfo(String roomId) {
        return state().getLiveInfo(roomId);
    }

    public void putLiveInfo(String roomId, LiveInfo liveInfo) {
        state().putLiveInfo(roomId, liveInfo);
    }

    public void clearRoom(String roomId) {
        state().clearRoom(roomId);
    }

    /**
     * As a CopyOnWriteArrayList, iterating the list walks a snapshot, so seat changes made during
     * a redraw loop do not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<Seat> getSeats(String roomId) {
        return state().getLiveMikes(roomId);
    }

    /**
     * Returns the same list as getSeats.
     */
    public CopyOnWriteArrayList<Seat> getMikeSeats(String roomId) {
        return getSeats(roomId);
    }

    public Seat getSeat(String roomId, String key) {
        return state().getSeat(roomId, key);
    }

    public SeatUser getHostUser(String roomId) {
        return state().getCompereUser(roomId);
    }

    public boolean hasEmptySeat(String roomId) {
        return state().hasEmptySeat(roomId);
    }

    /**
     * True when getSeat finds a seat using accid as the key.
     */
    public boolean isOnSeat(String roomId, String accid) {
        return getSeat(roomId, accid) != null;
    }

    public boolean isRoomOwner(String roomId, String accid) {
        return RoomManager.getInstance().isRoomOwner(roomId, accid);
    }
}
