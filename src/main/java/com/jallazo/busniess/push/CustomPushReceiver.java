/*
 * Receives notification taps as broadcasts and acts by action: key_st_push only reports a hot or
 * cold click, and key_push_getui, the action PushNotificationManager sets on message
 * notifications, opens the key_push_data payload through PushLauncher. A null intent or any other
 * action does nothing.
 */
package com.jallazo.busniess.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.push.PushHelper;
import com.jallazo.business.ui.PrivacyConfig;
import com.jallazo.busniess.push.dispatch.PushLauncher;
import com.jallazo.common.share.WakeUpLauncher;

public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent intent) {
        if (null == intent) {
            return;
        }
        String intentAction = intent.getAction();
        if ("key_st_push".equals(intentAction)) {
            // Hot means the main activity is already shown.
            String isAppStatus = WakeUpLauncher.isMainActivityShown() ? "hot" : "cold";
            PushHelper.reportBootAction("clk", isAppStatus);
            if (PrivacyConfig.privacyDialogShown) {
                return;
            }
            if (!UserSession.isLoggedIn()) {
                return;
            }
        } else if ("key_push_getui".equals(intentAction)) {
            // 点击个推通知后打开推送内容
            PushLauncher.launchFromPush(c, intent.getStringExtra("key_push_data"), true);
        }
    }

}
