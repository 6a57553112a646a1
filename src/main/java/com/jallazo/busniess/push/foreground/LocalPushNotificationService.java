/*
 * Service that puts up a notification for a live room while it runs. Callers use startNotification
 * with a LiveInfo, which passes the room name and id as extras, and onStartCommand hands them to
 * PushNotificationManager.showRoomForeground. stopNotification stops the service by class.
 */
package com.jallazo.busniess.push.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.business.AppContext;
import com.jallazo.busniess.push.PushNotificationManager;

/**
 * 前台服务
 */
public class LocalPushNotificationService extends Service{


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, such as on a system restart, is skipped so no notification is built from
        // missing extras.
        if (intent != null) {
            String name = intent.getStringExtra("name");
            String liveId = intent.getStringExtra("id");
            PushNotificationManager.getInstance().showRoomForeground(this, name, liveId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void startNotification(LiveInfo liveInfo) {
        // Null input is a no-op.
        if (liveInfo == null) {
            return;
        }
        try {
            Intent intent = new Intent(AppContext.getContext(), LocalPushNotificationService.class);
            intent.putExtra("name", liveInfo.getName());
            intent.putExtra("id", liveInfo.getId());
            // From Android O on, background starts must use startForegroundService, which obliges
            // the service to enter the foreground shortly after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContext.getContext().startForegroundService(intent);
            } else {
                AppContext.getContext().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopNotification() {
        try {
            Intent intent = new Intent(AppContext.getContext(), LocalPushNotificationService.class);
            AppContext.getContext().stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
