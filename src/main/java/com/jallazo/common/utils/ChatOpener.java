/*
 * Thin static entry points for opening chats. Every method ends in ChatNavigator.openSingleChat or
 * ChatNavigator.openGroupChat, and open and openGroup are aliases of openChat and openGroupChat.
 */
package com.jallazo.common.utils;

import android.content.Context;

import com.jallazo.busniess.im.layout.base.ChatInfo;

/**
 * Opens single and group chats through ChatNavigator.
 */
public class ChatOpener {

    /**
     * @param id IM id of the user (the invite code)
     */
    public static void openChat(Context context, String id, String accId, String chatName) {
        ChatNavigator.openSingleChat(context, id, accId, chatName);
    }

    public static void open(Context context, String id, String accId, String chatName) {
        openChat(context, id, accId, chatName);
    }

    /**
     * Unpacks the id, accId and chatName from chatInfo; a null chatInfo throws
     * NullPointerException.
     */
    public static void openChat(Context context, ChatInfo chatInfo) {
        openChat(context, chatInfo.getId(), chatInfo.getAccId(), chatInfo.getChatName());
    }

    public static void open(Context context, ChatInfo chatInfo) {
        openChat(context, chatInfo);
    }

    public static void openGroupChat(Context context, String groupId, String groupName, String groupType) {
        ChatNavigator.openGroupChat(context, groupId, groupName, groupType);
    }

    public static void openGroup(Context context, String groupId, String groupName, String groupType) {
        openGroupChat(context, groupId, groupName, groupType);
    }
}
