package com.jallazo.busniess.chatroom.manager;

import android.text.TextUtils;

import com.jallazo.busniess.chatroom.api.RoomMessageBuilder;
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
}
