/*
 * Returns the network operator name from TelephonyManager, or null when the telephony service is
 * unavailable; the name itself may be empty.
 */
package com.sh.sdk.shareinstall.autologin.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class OperatorUtil {
    public static String getOperatorName(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = null;
        if(telephonyManager != null){
            operatorName = telephonyManager.getNetworkOperatorName();
        }

        return operatorName;

    }
}
