package com.jallazo.business.app.util;

import com.jallazo.business.app.session.UserSession;

/**
 * Short static access to the signed-in user's ids and gift switch.
 */
public class AccountUtils {

    public static String getAccid() {
        return UserSession.getAccid();
    }

    public static String getCurrentAccid() {
        return UserSession.getAccid();
    }

    public static String getUid() {
        return UserSession.getAccid();
    }

    /**
     * "1" when the user may give gifts, "0" to hide the give button.
     */
    public static String getGiftFlag() {
        return UserSession.getGiftGiveSwitch();
    }
}
