/*
 * Receives push SDK callbacks. Pass-through payloads are tagged with task, message and action ids
 * and shown through PushLauncher; a new client id is saved as push_cid and announced as app event
 * 21; a vendor device token has its prefix stripped, is saved with a type code and is uploaded
 * through OfflinePushTokenManager. The remaining callbacks do nothing.
 */
package com.jallazo.busniess.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.push.dispatch.PushLauncher;

import org.json.JSONObject;

public class GeTuiIntentService extends GTIntentService {

    private final String xiaomiPrefix = "XM_";
    private final String oppoPrefix = "OP_";
    private final String huaweiPrefix = "HW_";
    private final String vivoPrefix = "VV_";
    private final String meizuPrefix = "MZ_";

    /**
     * 透传
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String data = new String(payload);
            // If the payload is not JSON, the caught exception leaves data as the raw string
            // without the added ids.
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("taskId", msg.getTaskId());
                jsonObject.put("messageId", msg.getMessageId());
                jsonObject.put("actionId", "60002");

                data = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PushLauncher.showPushNotification(data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        PreferenceHelper.putString("push_cid", clientId);
        AppEventCenter.getInstance().notifyEvent(21);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {


    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveDeviceToken(Context context, String tokenId) {
        super.onReceiveDeviceToken(context, tokenId);
        try {
            // Stays 0 for an empty token or unknown prefix, in which case nothing is stored or
            // uploaded and any earlier token remains.
            int thirdType = 0;
            if (!TextUtils.isEmpty(tokenId)) {
                if (tokenId.startsWith(xiaomiPrefix)) {
                    // replace removes every occurrence of the prefix, not only the leading one;
                    // for example "XM_abc" is stored as "abc" with type 100.
                    tokenId = tokenId.replace(xiaomiPrefix, "");
                    thirdType = 100;
                } else if (tokenId.startsWith(oppoPrefix)) {
                    tokenId = tokenId.replace(oppoPrefix, "");
                    // The type codes are not in prefix order; they must match the values
                    // OfflinePushTokenManager checks, which are 100 through 104.
                    thirdType = 102;
                } else if (tokenId.startsWith(huaweiPrefix)) {
                    tokenId = tokenId.replace(huaweiPrefix, "");
                    thirdType = 101;
                } else if (tokenId.startsWith(vivoPrefix)) {
                    tokenId = tokenId.replace(vivoPrefix, "");
                    thirdType = 104;
                } else if (tokenId.startsWith(meizuPrefix)) {
                    tokenId = tokenId.replace(meizuPrefix, "");
                    thirdType = 103;
                }
            }
            if (thirdType != 0) {
                PreferenceHelper.putString("push_thirdTypeToken", tokenId);
                // Saving first matters because uploadPushToken reads the token and type back from
                // PreferenceHelper.
                PreferenceHelper.putInt("push_thirdTypeTokenType", thirdType);
                OfflinePushTokenManager.getInstance().uploadPushToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
