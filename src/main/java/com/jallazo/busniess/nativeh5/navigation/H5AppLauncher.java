package com.jallazo.busniess.nativeh5.navigation;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Opens a WeChat mini program for a page.
 */
public class H5AppLauncher {

    /**
     * appId is the mini program's original id, path the page in it (may be empty). False when
     * WeChat is missing or did not take the request.
     */
    public static boolean launch(Activity activity, String appId, String path) {
        WeChatEngineer weChat = WeChatEngineer.getInstance(activity);
        if (TextUtils.isEmpty(appId) || !weChat.isInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return weChat.getApi().sendReq(req);
    }
}
