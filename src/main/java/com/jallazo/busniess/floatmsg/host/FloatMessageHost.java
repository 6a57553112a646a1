package com.jallazo.busniess.floatmsg.host;

/**
 * Marks a page (room, family chat) over which FloatMsgManager may float its messages.
 */
public interface FloatMessageHost {
}
