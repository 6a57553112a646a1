// Stand-in for the unserved China Mobile number-auth SDK: the sign-in service reads this device's line (number and SIM operator) and issues a token for it.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.security.MessageDigest;

public class AuthnHelper {
    private static final String SUCCESS = "103000";
    private static AuthnHelper instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String number;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * The timeout is ignored in this stub, while the SDK uses it to bound how long an
     * authentication call may run before failing.
     */
    public void setOverTime(long timeout) {
    }

    /**
     * operatortype: 1 China Mobile, 2 Unicom, 3 Telecom, "" unknown; networktype: 0 none, 1 mobile data, 2 wifi.
     */
    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = telephony == null ? "" : telephony.getSimOperator();
            String operator = "";
            if ("46000".equals(sim) || "46002".equals(sim) || "46007".equals(sim) || "46008".equals(sim)) {
                operator = "1";
            } else if ("46001".equals(sim) || "46006".equals(sim) || "46009".equals(sim)) {
                operator = "2";
            } else if ("46003".equals(sim) || "46005".equals(sim) || "46011".equals(sim)) {
                operator = "3";
            }
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            String networkType = network == null || !network.isConnected() ? "0"
                    : network.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
            result.put("operatortype", operator);
            result.put("networktype", networkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Pre-fetch: the masked number of a China Mobile line on mobile data. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        JSONObject result = checkLine(appId);
        if (result == null) {
            result = answer(SUCCESS, "securityphone", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
        deliver(listener, result);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        deliver(listener, tokenAnswer(appId, appKey));
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        deliver(listener, tokenAnswer(appId, appKey));
    }

    private JSONObject tokenAnswer(String appId, String appKey) {
        JSONObject result = checkLine(appId);
        // Unlike the SDK, which gets the token from the operator's server over mobile data, this
        // stub hashes the app id, key and the device's own number locally, so the same three
        // values give the same token.
        return result != null ? result : answer(SUCCESS, "token", sha256(appId + ":" + appKey + ":" + number));
    }

    /** Null when the line can be served, else the failure answer. */
    private JSONObject checkLine(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return answer("103101", "desc", "appid 无效");
        }
        JSONObject network = getNetworkType(context);
        if (!"1".equals(network.optString("operatortype")) || !"1".equals(network.optString("networktype"))) {
            return answer("200027", "desc", "非移动数据网络或非移动号码");
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            number = telephony.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        if (number != null && number.startsWith("+86")) {
            number = number.substring(3);
        }
        if (number == null || number.length() != 11) {
            return answer("200005", "desc", "取号失败");
        }
        return null;
    }

    private static JSONObject answer(String code, String key, String value) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", code);
            result.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void deliver(final TokenListener listener, final JSONObject result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
