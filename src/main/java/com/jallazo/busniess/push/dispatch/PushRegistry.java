package com.jallazo.busniess.push.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.jallazo.business.push.PushHelper;

/**
 * Registers this install with the push service and binds its client id to the session on the
 * server, so pushes reach this device.
 */
public class PushRegistry {

    public static void bind(Context context) {
        PushManager.getInstance().initialize(context);
        String clientId = PushManager.getInstance().getClientid(context);
        if (!TextUtils.isEmpty(clientId)) {
            PushHelper.bindClient(clientId);
        }
    }
}
