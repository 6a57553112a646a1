/*
 * Connects the generic conversation option menu to one conversation. Pinning and the notify switch
 * are handed to the caller's listener. Delete and mark-read call the IM helpers here, and the
 * listener is asked to refresh only after the SDK reports success. Errors from either call are
 * dropped, so the list stays as it was.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.ConversationUtil;
import com.jallazo.busniess.im.convert.MessageUtils;
import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * Long-press menu of a conversation: pin or unpin, mark read, delete. Deleting and marking read
 * are done here, and the listener then refreshes the list.
 */
public class ConversationActionDialog extends MessageOptionDialog {

    public interface ActionListener {
        void onSetTop();

        void onCancelTop();

        void onRefresh();

        void onOptionChecked(boolean isOptionChecked);
    }

    /**
     * The listener must not be null, because every option calls it without a check.
     */
    public ConversationActionDialog(@NonNull Context context, final ConversationInfo info, final ActionListener listener) {
        super(context, info, new MessageOptionListener() {
            @Override
            public void onTopClicked() {
                // This uses the pin state the info had when the dialog was built: a pinned
                // conversation asks to unpin and an unpinned one asks to pin.
                if (info.isTop()) {
                    listener.onCancelTop();
                } else {
                    listener.onSetTop();
                }
            }

            @Override
            public void onNotifyChanged(boolean enabled) {
                listener.onOptionChecked(enabled);
            }

            @Override
            public void onDeleteClicked() {
                // The group flag is passed along because group and one-to-one conversations are
                // deleted through different SDK paths.
                ConversationUtil.deleteConversation2(info.getId(), info.isGroup(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        listener.onRefresh();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
            }

            @Override
            public void onAllReadClicked() {
                // Both branches share one callback, so group and one-to-one read marks refresh the
                // list the same way.
                V2TIMCallback refresh = new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        listener.onRefresh();
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                };
                if (info.isGroup()) {
                    MessageUtils.markGroupMessageRead(info.getId(), refresh);
                } else {
                    MessageUtils.markC2CMessageRead(info.getId(), refresh);
                }
            }
        });
    }
}
