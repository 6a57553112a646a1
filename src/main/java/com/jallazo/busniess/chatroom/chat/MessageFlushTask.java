/*
 * Marks the Runnable that MessageBuffer posts to its Handler.
 */
package com.jallazo.busniess.chatroom.chat;

public interface MessageFlushTask extends Runnable {
}
