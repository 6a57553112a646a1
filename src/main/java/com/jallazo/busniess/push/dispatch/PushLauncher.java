/*
 * Turns push payloads given as JSON strings into a visible notification or into navigation.
 * showPushNotification displays the message and reports receipt. launchFromPush and handle report
 * the click and then either open the payload url in an H5 page or, in launchFromPush's case,
 * restart the app's launcher activity with the payload attached. Reports tag each action "hot"
 * when the main activity is shown and "cold" otherwise. Each method catches parsing and routing
 * exceptions, so a malformed payload only prints a stack trace.
 */
package com.jallazo.busniess.push.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.svglibrary.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.push.PushHelper;
import com.jallazo.business.ui.PrivacyConfig;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.push.PushNotificationManager;
import com.jallazo.common.share.WakeUpLauncher;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class PushLauncher {

    public static void showPushNotification(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String pushId = jsonObject.optString("pushId");
            // A missing or empty title falls back to the app name, while content may stay empty.
            if (TextUtils.isEmpty(title)) {
                title = ResourceUtils.getString(R.string.app_name);
            }
            String content = jsonObject.optString("content");
            // The whole original JSON is attached to the notification so a later click can route
            // on it.
            PushNotificationManager.getInstance().showMessageNotification(AppContext.getContext(), content, title, data);
            PushHelper.reportPushAction(pushId, "recv",
                    WakeUpLauncher.isMainActivityShown() ? "hot" : "cold");
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void launchFromPush(Context context, String data, boolean receiver) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String url = jsonObject.optString("url");
            String pushType = jsonObject.optString("push_type");
            String liveId = jsonObject.optString("liveId");
            String cover = jsonObject.optString("cover");
            String pushId = jsonObject.optString("pushId");
            String taskId = jsonObject.optString("taskId");
            String messageId = jsonObject.optString("messageId");
            String actionId = jsonObject.optString("actionId");
            String invitecode = jsonObject.optString("invitecode");
            String nickyName = jsonObject.optString("nickname");

            // Click reporting happens before the privacy check, so a click is reported even when
            // navigation is then suppressed.
            if (receiver) {
                PushHelper.reportPushAction(pushId, "clk",
                        WakeUpLauncher.isMainActivityShown() ? "hot" : "cold");
                try{
                    // actionId is converted from its string form, and the inner catch keeps a
                    // feedback failure from stopping navigation.
                    PushManager.getInstance().sendFeedbackMessage(
                            context,taskId,messageId, StringUtils.toInt(actionId));
                }catch (Exception e){}
            }
            if (PrivacyConfig.privacyDialogShown) {
                return;
            }
            // Direct H5 navigation happens only when the main activity is already shown; for
            // example, push_type "1" on a cold start takes the launcher branch instead.
            if ("1".equals(pushType) && WakeUpLauncher.isMainActivityShown()) {
                H5Navigator.openH5Page(context, url);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("push_getui_data", data);
                // NEW_TASK lets this run from a non-activity context, and the raw payload travels
                // under "push_data" then "push_getui_data" for the launched activity to read. A
                // null launch intent would throw on the next line and be caught by the outer
                // catch.
                Intent mainIntentNew = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                mainIntentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntentNew.putExtra("push_data", bundle);
                context.startActivity(mainIntentNew);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The routing after start-up that launchFromPush defers to: push_type "1" opens its url in H5;
     * any other payload leaves the app where it is. It never relaunches the app. receiver=true also
     * reports "clk".
     */
    public static void handle(Context context, String data, boolean receiver) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (receiver) {
                PushHelper.reportPushAction(jsonObject.optString("pushId"), "clk",
                        WakeUpLauncher.isMainActivityShown() ? "hot" : "cold");
            }
            if ("1".equals(jsonObject.optString("push_type"))) {
                H5Navigator.openH5Page(context, jsonObject.optString("url"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
