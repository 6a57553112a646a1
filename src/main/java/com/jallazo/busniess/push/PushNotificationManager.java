/*
 * Posts the app's notifications on two lazily created channels: message notifications on a
 * high-importance channel with a custom sound, and an ongoing silent notification that keeps a
 * service in the foreground for a room. showMessageNotification picks an id from a rotating
 * counter and attaches a broadcast PendingIntent to CustomPushReceiver carrying the payload, so a
 * tap reaches that receiver's key_push_getui branch. cancelNotification removes a notification
 * recorded in pendingNotifications under its payload key. The singleton is created without
 * locking.
 */
package com.jallazo.busniess.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.busniess.push.model.PushPair;

import java.util.HashMap;
import java.util.Map;

public class PushNotificationManager {

    private static PushNotificationManager instance;
    private final String imChannelName = "消息推送";
    private final String imChannelDesc = "通知栏";
    private final String[] vivoModels = new String[]{"vivo Y31A", "vivo Y51", "vivo Y31", "vivo Y51e", "vivo Y51A", "vivo Y51t L", "vivo Y51n"};
    private NotificationManager imChannelManager;
    private final String deviceModel = "NX549J";

    // 房间通知
    private NotificationManager roomChannelManager;
    private String roomChannelName = "房间通知";
    private String roomChannelDesc = "聊天室进入通知";
    private String roomChannelId = "channel_notify_Id";

    /**
     * Starts at 0, so the first ids run 0 to 1014; on reaching 1015 the counter wraps to 1000 and
     * ids then cycle through 1000–1014.
     */
    private int notifyCounter;
    private int baseNotifyId = 1000;
    private int notifyIdRange = 15;//计数达到 baseNotifyId + notifyIdRange 后回到 baseNotifyId
    //Notify, CancelTime
    private Map<String, PushPair> pendingNotifications = new HashMap<>();

    private PushNotificationManager() {
    }

    public static PushNotificationManager getInstance() {
        if (null == instance) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    public void createChannels(Context context) {
        getImChannelManager(context);
        getRoomChannelManager(context);
    }

    private NotificationManager getImChannelManager(Context context) {
        if (null == imChannelManager) {
            imChannelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel settings are fixed when the channel is first created on a device, so
                // changing this sound, lights or vibration later does not alter an existing
                // channel; the id must match the one buildAndNotify uses.
                NotificationChannel channelIM = new NotificationChannel("channel_notify_im", imChannelName, NotificationManager.IMPORTANCE_HIGH);
                channelIM.setDescription(imChannelDesc);
                channelIM.enableLights(true);
                channelIM.enableVibration(true);
                Uri uri;
                uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.chat_message);
                channelIM.setSound(uri, null);
                imChannelManager.createNotificationChannel(channelIM);
            }
        }
        return imChannelManager;
    }


    /**
     * 房间通知栏
     */
    private NotificationManager getRoomChannelManager(Context context) {

        // 房间通知
        if (null == roomChannelManager) {
            roomChannelManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channelIM = new NotificationChannel(roomChannelId, roomChannelName, NotificationManager.IMPORTANCE_HIGH);
                channelIM.setDescription(roomChannelDesc);
                channelIM.enableLights(false);
                channelIM.enableVibration(false);
                // High importance still lets it pop up, while null sound and disabled vibration
                // keep it silent.
                channelIM.setSound(null, null);// 房间通知不响铃
                roomChannelManager.createNotificationChannel(channelIM);
            }
        }
        return roomChannelManager;
    }


    /**
     * 通知消息，不阻塞
     */
    public void showMessageNotification(Context context, String title, String msg, String extendParams) {
        int notifyId = notifyCounter++;
        //通知 ID 循环使用
        if (notifyCounter >= baseNotifyId + notifyIdRange) {
            notifyCounter = baseNotifyId;
        }
        // A fresh request code per notification keeps each PendingIntent separate; with a shared
        // code, FLAG_UPDATE_CURRENT would overwrite earlier notifications' payload with the newest
        // one.
        PendingIntent contentIntent = buildPendingIntent(context, "key_push_getui", (int) (System.currentTimeMillis() % Integer.MAX_VALUE), extendParams);
        buildAndNotify(context, title, msg, contentIntent, notifyId);
    }

    private void buildAndNotify(Context context, String title, String ticker, PendingIntent contentIntent, int notifyId) {
        // Ensures the channel exists before posting; on O and later a notification on a missing
        // channel is not shown.
        getImChannelManager(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_notify_im");
        Uri uri;
        uri = Uri.parse("android.resource://" + context.getApplicationContext().getPackageName() + "/" + R.raw.chat_message);
        // On O and later the channel's sound, vibration and importance apply and the builder's
        // sound, defaults and priority are ignored; they matter only on older devices.
        builder.setSound(uri);
        // Public visibility shows the full content on the lock screen when the lock message switch
        // is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PollingSwitches.isLockMessageEnabled()) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // The msg argument of showMessageNotification becomes the visible title and its title
        // argument the body text.
        Notification notification = builder
                .setContentTitle(ticker)//通知栏标题
                .setContentText(title)//通知栏内容
                .setSmallIcon(R.drawable.wocwoc_icon)//状态栏角标
                .setContentIntent(contentIntent)//意图
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)//点击后自动取消
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .build();
        // Assigning replaces every flag the builder set rather than adding to them.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        mNotificationManager.notify(notifyId, notification);
    }

    public void cancelNotification(String extendParams) {
        try {
            // Unknown keys are ignored; for a known one the pair's second value is set to 0 and
            // its first value is the notification id cancelled.
            if (pendingNotifications.containsKey(extendParams)) {
                PushPair pair = pendingNotifications.get(extendParams);
                pair.secondValue = 0;
                NotificationManager service = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                service.cancel(pair.firstValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示房间前台通知
    public void showRoomForeground(Service service, String title, String roomId) {
        getRoomChannelManager(service);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, roomChannelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        int requestCode = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        //点击后打开语音房间
        Intent resultIntent = new Intent(service, ChatRoomAudioActivity.class);
        //携带数据
        resultIntent.putExtra("room_id", roomId);
        resultIntent.putExtra("enter_source", 10);
        // FLAG_UPDATE_CURRENT with a fresh request code gives each room notification its own
        // intent carrying that room_id.
        PendingIntent pending = PendingIntent.getActivity(service, requestCode, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = builder
                .setContentTitle("正在房间中")//通知栏标题
                .setContentText("房间名【" + title + "】")//通知栏内容
                .setLargeIcon(BitmapFactory.decodeResource(AppContext.getApplication().getResources(), R.drawable.notify_audio_room))
                .setSmallIcon(R.drawable.wocwoc_icon)//状态栏角标
                .setContentIntent(pending)//意图
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setOngoing(true)
                .setLights(0, 0, 0)//关闭呼吸灯
                .setVibrate(new long[]{0L})// 取消震动
                .setSound(null)// 取消铃声
                .build();
        // Overwrites the builder's flags so the notification cannot be cleared while the service
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        // Id 2150 lies outside the message id range 0–1014, so message notifications never replace
        // the room notification.
        service.startForeground(2150, notification);
    }

    private PendingIntent buildPendingIntent(Context context, String action, int requestCode, String extendParams) {
        // The explicit component makes the broadcast reach CustomPushReceiver, whose
        // key_push_getui branch reads the key_push_data extra set here.
        Intent intent = new Intent(context, CustomPushReceiver.class);
        intent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString("key_push_data", extendParams);
        intent.putExtras(bundle);
        //FLAG_UPDATE_CURRENT 使 extra 保持为最新数据
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
