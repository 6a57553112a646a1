package com.jallazo.busniess.im.log;

import android.text.TextUtils;

/**
 * The official IM accounts: the IM administrator and the app's assistant accounts. Chats with
 * them take no replies and are skipped by room-status lookups.
 */
public class AdminAccounts {

    public static final String ADMINISTRATOR = "administrator";
    public static final String WOC_ASSISTANT = "woc_assistant";
    public static final String WOC_ASSISTANT_01 = "woc_assistant01";

    public static boolean isAdministrator(String accid) {
        return TextUtils.equals(ADMINISTRATOR, accid);
    }

    public static boolean isWocAssistant(String accid) {
        return TextUtils.equals(WOC_ASSISTANT, accid);
    }

    public static boolean isWocAssistant01(String accid) {
        return TextUtils.equals(WOC_ASSISTANT_01, accid);
    }

    public static boolean isSpecialAccount(String accid) {
        return isAdministrator(accid) || isWocAssistant(accid) || isWocAssistant01(accid);
    }
}
