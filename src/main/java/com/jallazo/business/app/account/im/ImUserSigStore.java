/*
 * Persists the IM user signature in preferences under one fixed key, logging and swallowing any
 * storage exception.
 */
package com.jallazo.business.app.account.im;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;

public class ImUserSigStore {

    public static void saveUserSig(String sig){
        try {
            PreferenceHelper.putString("im_tencent_user_sig", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getUserSig(){
        try {
            return PreferenceHelper.getString("im_tencent_user_sig", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reading throws; a missing key gives "" instead.
        return null;
    }

}
