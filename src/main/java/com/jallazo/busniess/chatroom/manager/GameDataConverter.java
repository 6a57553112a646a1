package com.jallazo.busniess.chatroom.manager;

import android.text.TextUtils;

import com.jallazo.busniess.chatroom.api.RoomMessageBuilder;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.im.message2.ChatMessage;

/**
 * Builds the room chat messages of games and play modes through RoomMessageBuilder.
 */
public class GameDataConverter {

    /**
     * A user's chat text.
     */
    public static ChatMessage createTextMessage(String roomId, String text) {
        return RoomMessageBuilder.buildTextMessage(roomId, text);
    }

    /**
     * A notice shown to the whole room; summary is its short form and is not shown in the chat.
     */
    public static ChatMessage createSystemMessage(String roomId, String content, String summary) {
        return RoomMessageBuilder.buildPublicMessage(roomId, content);
    }

    /**
     * A play-mode notice (for the fleet: 1 created, 2 invite, 3 reminder, 4 departed).
     */
    public static ChatMessage buildMessage(String roomId, String content, String summary, int type) {
        return createSystemMessage(roomId, content, summary);
    }

    /**
     * The user's game card as chat text: game, system, area and rank.
     */
    public static ChatMessage createGameCardMessage(String roomId, String gameName, String system, String area,
                                                    String rank, int gameId) {
        StringBuilder text = new StringBuilder(gameName == null ? "" : gameName);
        for (String part : new String[]{system, area, rank}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(' ').append(part);
            }
        }
        return RoomMessageBuilder.buildTextMessage(roomId, text.toString());
    }

    /**
     * A notice in the current room.
     */
    public static ChatMessage toChatMessage(String content) {
        return RoomMessageBuilder.buildPublicMessage(RoomStateManager.getInstance().getCurrentRoomId(), content);
    }
}
