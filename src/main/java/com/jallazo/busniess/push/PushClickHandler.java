/*
 * Handles a notification tap: it reports a click tagged hot or cold, then opens the push target in
 * place when the main activity is shown, or otherwise starts the app's launch activity carrying
 * the push bundle under push_data.
 */
package com.jallazo.busniess.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.business.push.PushHelper;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.share.WakeUpLauncher;

/**
 * 点击页面跳转逻辑处理类
 */
public class PushClickHandler
{
    private static PushClickHandler instance;

    private PushClickHandler()
    {
    }

    public static synchronized PushClickHandler getInstance()
    {
        if (instance == null)
        {
            instance = new PushClickHandler();
        }
        return instance;
    }

    /**
     * 处理通知栏点击
     * @param bundle 推送携带的数据
     * */
    public void handlePushClick(Context context, Bundle bundle)
    {
        String str = WakeUpLauncher.isMainActivityShown() ? "hot" : "cold";
        PushHelper.reportBootAction("clk", str);
        if (WakeUpLauncher.isMainActivityShown())
        {
            // 应用已在前台时直接跳转
            H5Navigator.openPushTarget(context);
        }
        else
        {
            // 打开启动页
            Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required because the context may not be an activity, such as a receiver
            // or service.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("push_data", bundle);
            context.startActivity(localIntent);
        }
    }

}
