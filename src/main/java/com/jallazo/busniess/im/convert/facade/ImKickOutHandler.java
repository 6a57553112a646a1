package com.jallazo.busniess.im.convert.facade;

import com.jallazo.busniess.im.conversation.ConversationManager;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Ends the IM session of an account the server has banned.
 */
public class ImKickOutHandler {

    public static void handleKickOut() {
        ConversationManager.getInstance().release();
        V2TIMManager.getInstance().logout(null);
    }
}
