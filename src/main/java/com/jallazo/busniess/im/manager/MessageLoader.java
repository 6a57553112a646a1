package com.jallazo.busniess.im.manager;

import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.convert.ConversationLevelUtils;

/**
 * Loads the relation state shown with conversations: CP levels and friendship.
 */
public class MessageLoader {

    /**
     * Reloads the CP levels; the callback gets true when they changed.
     */
    public static void load(final Callback<Boolean> callback) {
        ConversationLevelUtils.refreshLevels(new ValueCallback<Boolean>() {
            @Override
            public void onResult(Boolean changed) {
                if (callback != null) {
                    callback.onCallback(changed);
                }
            }
        });
    }

    /**
     * True when the last loaded status of the conversation with this user says friends.
     */
    public static boolean isFriend(String inviteCode) {
        ConversationInfo info = new ConversationInfo();
        info.setId(inviteCode);
        LoveBellStatus status = ConversationStatusManager.getInstance().getLoveBellStatus(info);
        return status != null && status.isFriend();
    }
}
