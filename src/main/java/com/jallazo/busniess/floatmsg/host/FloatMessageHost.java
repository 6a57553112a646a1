package com.jallazo.busniess.floatmsg.host;

/**
 * Marks a page (room, family chat) over which FloatMsgManager may float its messages. A room page
 * names its room, a chat page its chat; each page overrides the one it has.
 */
public interface FloatMessageHost {

    default String getRoomId() {
        return "";
    }

    default String getChatId() {
        return "";
    }
}
