/*
 * Routes a wake-up request to its target. The "gowhere" value becomes an intent tag. When
 * MainActivity is showing, the tag is handled at once; otherwise the tag and the whole parameter
 * map go into the launch intent, so the restarted app can act on them.
 */
package com.jallazo.common.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.common.bean.ShareWakeUpData;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Map;

public class WakeUpLauncher {

    public static boolean isMainActivityShown() {
        return ActivityStack.isActivityShown(MainActivity.class.getCanonicalName());
    }

    private static void launchAppWithData(Context context, int intentTag, Bundle bundle) {
        // Starts the app's own launcher activity. FLAG_ACTIVITY_NEW_TASK is needed because context
        // may not be an Activity. The tag goes into the bundle, which is attached as the extra
        // "wake_up_data".
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("intent_tag",intentTag);
        intent.putExtra("wake_up_data",bundle);
        context.startActivity(intent);
    }

    /**
     * Returns true only for tag 31 with a non-null map. It then joins the room by the
     * "anchorInviteCode" value, which is null if the key is absent.
     */
    public static boolean handleChatRoomPush(Context context, int intentTag, Map<String, String> maps) {
        boolean isExecuted = true;
        switch (intentTag) {
            case 31:
                if (maps != null) {
                    String shareInviteCode = maps.get("anchorInviteCode");
                    ChatRoomAudioActivity.joinRoom(context, shareInviteCode, 19, true);
                } else {
                    isExecuted = false;
                }
                break;
            default:
                isExecuted = false;
                break;
        }
        return isExecuted;
    }

    public static void handleWakeUp(Context context, Map<String, String> paramsMap) {
        if (context == null) {
            return;
        }
        //控制跳转目标
        String goWhere = paramsMap.get("gowhere");
        //携带数据
        ShareWakeUpData data = new ShareWakeUpData();
        data.setParamsMap(paramsMap);
        int intentTag = StringUtils.parseInt(goWhere);
        //MainActivity 已在运行时直接处理，否则重新拉起应用并携带数据
        if (isMainActivityShown()) {
            // The boolean result is ignored, so tags other than 31 do nothing while MainActivity
            // is shown.
            handleChatRoomPush(context,intentTag,paramsMap);
        } else {
            // The bundle carries the data under "wake_data", and launchAppWithData adds the tag
            // under "intent_tag".
            Bundle bundle = new Bundle();
            bundle.putSerializable("wake_data",data);
            launchAppWithData(context, intentTag, bundle);
        }
    }
}
