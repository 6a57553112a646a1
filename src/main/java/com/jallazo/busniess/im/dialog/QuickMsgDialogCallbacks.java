package com.jallazo.busniess.im.dialog;

import com.jallazo.busniess.im.bean.QuickMsgInfo;

/**
 * Results of the quick reply dialogs.
 */
public class QuickMsgDialogCallbacks {

    /**
     * A quick reply was added.
     */
    public interface QuickMsgPickListener {
        void onPick(QuickMsgInfo msg);
    }

    /**
     * The remark of a voice quick reply was saved.
     */
    public interface QuickMsgEditListener {
        void onRemarkEdited(QuickMsgInfo msg);
    }
}
