/*
 * Maps the device's mobile carrier to a string code of "2", "3", "1", or "-1" when it cannot be
 * told. resolveOperatorType first asks AuthnHelper for the operator and network type. It falls
 * back to the SIM carrier name when that gives nothing usable.
 */
package com.sh.sdk.shareinstall.autologin;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.sh.sdk.shareinstall.autologin.util.OperatorUtil;

import org.json.JSONObject;

enum OperatorResolver {
    INSTANCE;

    /**
     * Compares the carrier name with three fixed names; an empty name or any other name gives
     * "-1".
     */
    private String resolveCarrierFromSim(Context context) {
        String carrierName = OperatorUtil.getOperatorName(context);
        if (TextUtils.isEmpty(carrierName)) {
            return "-1";
        }

        if ("中国移动".equals(carrierName)) {
            return "2";
        }
        if ("中国联通".equals(carrierName)) {
            return "3";
        }
        if ("中国电信".equals(carrierName)) {
            return "1";
        }
        return "-1";
    }

    protected String resolveOperatorType(Context context) {
        if (context == null) {
            return "-1";
        }
        JSONObject networkType = AuthnHelper
                .getInstance(context.getApplicationContext())
                .getNetworkType(context);
        String operatorType = networkType.optString("operatortype");
        String networkTypeCode = networkType.optString("networktype");

        // Falls back to the SIM name only when both fields are empty; for example, an operatortype
        // of "1" with no networktype still maps to "2".
        if (TextUtils.isEmpty(operatorType) && TextUtils.isEmpty(networkTypeCode)) {
            return resolveCarrierFromSim(context);
        }

        // A networktype of "0" or "2" returns "-1" whatever operatortype says.
        if (("0".equals(networkTypeCode) || "2".equals(networkTypeCode))) {
            return "-1";
        }

        if ("1".equals(operatorType)) {
            return "2";
        }
        if ("2".equals(operatorType)) {
            return "3";
        }
        if ("3".equals(operatorType)) {
            return "1";
        }

        // Any operatortype other than "1" to "3" falls back to the SIM carrier name.
        return resolveCarrierFromSim(context);
    }
}
