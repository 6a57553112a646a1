package com.jallazo.business.app.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.state.AppFlags;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.main.startup.PrivacyPolicyStorage;
import com.jallazo.device.DeviceInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static view of the current session: the signed-in user (from AccountManager), the app and device
 * values sent with requests, and whether the user has consented so the app may start its services.
 */
public class UserSession {

    private static AccountManager account() {
        return AccountManager.getInstance(AppContext.getContext());
    }

    // ================== 隐私政策 ==================

    /**
     * SDKs and background services may start only after the privacy policy was accepted.
     */
    public static boolean isInitAllowed() {
        Context context = AppContext.getContext();
        return context != null && PrivacyPolicyStorage.isPolicyAccepted(context);
    }

    // ================== 登录用户 ==================

    public static boolean isLoggedIn() {
        return AppContext.getContext() != null && account().isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static String getAccid() {
        return account().getAccid();
    }

    public static String getAccId() {
        return getAccid();
    }

    public static String getCurrentAccid() {
        return getAccid();
    }

    public static String getAccountId() {
        return getAccid();
    }

    public static String getUserId() {
        return getAccid();
    }

    public static String getUid() {
        return getAccid();
    }

    public static String getImUserId() {
        return account().getImUserId();
    }

    public static String getDisplayId() {
        return account().getDisplayId();
    }

    public static String getInviteCode() {
        return account().getInviteCode();
    }

    public static String getNickName() {
        return account().getNickName();
    }

    public static String getUserRole() {
        return account().getUserType();
    }

    public static String getLoginToken() {
        return account().getLoginToken();
    }

    public static String getToken() {
        return getLoginToken();
    }

    public static String getLastLoginToken() {
        return account().getLastLoginToken();
    }

    /**
     * "1" while nobody is signed in, so a login request tells the server it comes from a visitor.
     */
    public static String getFromVisitor() {
        return isLoggedIn() ? "0" : "1";
    }

    /**
     * The region the user gave in the profile.
     */
    public static String getPosition() {
        return account().getAccountInfo() == null || account().getAccountInfo().getPlace() == null
                ? "" : account().getAccountInfo().getPlace();
    }

    /**
     * The session holds no gift switches from the server, so the defaults hold: giving gifts is on
     * ("1"), the CP gift pay switch is off ("0") and the app type is the plain one ("0").
     */
    public static String getGiftGiveSwitch() {
        return "1";
    }

    public static String getCpGiftPaySwitch() {
        return "0";
    }

    public static String getAppType() {
        return "0";
    }

    /**
     * Whether this build talks to the test servers (AppContext's debug mode).
     */
    public static boolean isDebug() {
        return AppContext.isDebugMode();
    }

    // ================== 应用与设备 ==================

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion() {
        return getVersion();
    }

    public static String getOs() {
        return "android";
    }

    public static String getQid() {
        Context context = AppContext.getContext();
        return context == null ? "" : AppFlags.getAppQid(context);
    }

    /**
     * The channel the app was installed from.
     */
    public static String getFrom() {
        return getQid();
    }

    public static String getAppTypeId() {
        Context context = AppContext.getContext();
        return context == null ? "" : context.getString(R.string.apptypeid);
    }

    public static String getDeviceId() {
        String id = DeviceInfo.getDeviceId(AppContext.getContext());
        return id == null ? "" : id;
    }

    public static String getSmDeviceId() {
        return getDeviceId();
    }

    public static String getShumeiDeviceId() {
        return getDeviceId();
    }

    /**
     * The ShareInstall app key that share links and logins name; test servers use their own key.
     */
    public static String getShareKey(boolean testServer) {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        return context.getString(testServer ? R.string.share_install_key_test : R.string.share_install_key);
    }

    public static String getShareKey() {
        return getShareKey(false);
    }

    public static String getSiAppKey(boolean testServer) {
        return getShareKey(testServer);
    }

    /**
     * Fresh map of the values every request carries; callers may add to it.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accid", getAccid());
        params.put("appver", getAppVersion());
        params.put("os", getOs());
        params.put("qid", getQid());
        params.put("apptypeid", getAppTypeId());
        params.put("smDeviceId", getDeviceId());
        return params;
    }

    /**
     * The install attribution ShareInstall reported (saved by the app initializer), as a flat map.
     */
    public static Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        String values = PreferenceHelper.getString("key_shareinstall_values", "");
        if (TextUtils.isEmpty(values)) {
            return params;
        }
        try {
            JSONObject json = new JSONObject(values);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
