package com.jallazo.common.navigation;

import android.content.Context;

import com.jallazo.common.utils.ChatNavigator;

/**
 * Opens the chat an invite or conversation points to, through ChatNavigator.
 */
public class InviteNavigator {

    public static void openChat(Context context, String id, String accId, String chatName) {
        ChatNavigator.openSingleChat(context, id, accId, chatName);
    }

    public static void openGroupChat(Context context, String groupId, String groupName, String groupType) {
        ChatNavigator.openGroupChat(context, groupId, groupName, groupType);
    }
}
