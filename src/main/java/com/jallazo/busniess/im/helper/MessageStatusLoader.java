package com.jallazo.busniess.im.helper;

import android.os.SystemClock;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.convert.ConversationLevelUtils;

/**
 * Status marks of a conversation row: its CP level and its match tag.
 */
public class MessageStatusLoader {

    public static String getCpLevel(String inviteCode) {
        return ConversationLevelUtils.getCpLevel(inviteCode);
    }

    /**
     * True while the conversation is a running love-bell match.
     */
    public static boolean hasConversationTag(String inviteCode) {
        ConversationInfo info = new ConversationInfo();
        info.setId(inviteCode);
        LoveBellStatus status = ConversationStatusManager.getInstance().getLoveBellStatus(info);
        return status != null && status.getExpireTime() > SystemClock.elapsedRealtime();
    }
}
