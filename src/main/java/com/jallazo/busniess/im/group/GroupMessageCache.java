package com.jallazo.busniess.im.group;

import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group messages that mention the current user, kept until the "@me" list is opened.
 */
public class GroupMessageCache {

    private static final CopyOnWriteArrayList<ChatMessage> atMessages = new CopyOnWriteArrayList<>();

    public static void addAtMessage(ChatMessage message) {
        if (message != null && !atMessages.contains(message)) {
            atMessages.add(message);
        }
    }

    /**
     * The live list, oldest first.
     */
    public static CopyOnWriteArrayList<ChatMessage> getMessages() {
        return atMessages;
    }

    public static void clearMessages() {
        atMessages.clear();
    }

    public static boolean isAtMessageEmpty() {
        return atMessages.isEmpty();
    }
}
