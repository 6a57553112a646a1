/*
 * Exposes the SDK's public entry points through one lazily created instance. Every method only
 * forwards to the single ShareInstallManager instance. The synchronized methods make callers wait
 * on this object, so two threads cannot run init, reporting or data queries through it at the same
 * time.
 */
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;

import com.sh.sdk.shareinstall.core.ShareInstallManager;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;
import com.sh.sdk.shareinstall.listener.OnReportRegisterListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;

/**
 * SDK初始化、获取数据等接口
 */

public class ShareInstall {

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private ShareInstall() {
    }

    private static ShareInstall mInstance;

    /**
     * @return ShareInstall
     */
    public static ShareInstall getInstance() {
        // Double-checked: the outer test skips locking once the instance exists, and the inner
        // test stops two threads that both saw null from each creating an instance.
        if (null == mInstance) {
            synchronized (ShareInstall.class) {
                if (null == mInstance) {
                    mInstance = new ShareInstall();
                }
            }
        }
        return mInstance;
    }

    /**
     * SDK初始化
     *
     * @param context Context
     */
    public void init(Context context) {
        // Delegates to the three-argument init with an empty key and no listener, so no init
        // result is reported back.
        init(context, "", null);
    }

    /**
     * SDK初始化
     *
     * @param listener SDKInitListener
     */
    public synchronized void init(Context context, SDKInitListener listener) {
        // Same as the three-argument form called with an empty key.
        ShareInstallManager.getInstance().init(context, "", listener);
    }

    /**
     * SDK初始化
     *
     * @param sdkKey   SDK密钥
     * @param listener SDKInitListener
     */
    public synchronized void init(Context context, String sdkKey, SDKInitListener listener) {
        ShareInstallManager.getInstance().init(context, sdkKey, listener);
    }

    /**
     * 上报注册
     *
     * @param listener OnReportRegisterListener
     */
    public synchronized void reportRegister(OnReportRegisterListener listener) {
        ShareInstallManager.getInstance().reportRegister(listener);
    }

    /**
     * 判断应用是否是第一次安装
     *
     * @return true第一次安装 false非第一次安装
     */
    public synchronized boolean isFirstInstall() {
        return ShareInstallManager.getInstance().isFirstInstall();
    }

    /**
     * 获取安装数据
     */
    public synchronized void getInstallParams(AppGetInstallListener listener) {
        ShareInstallManager.getInstance().getInstallParams(listener);
    }

    /**
     * 获取唤醒数据
     *
     * @param intent Intent
     */
    public synchronized void getWakeUpParams(Intent intent, AppGetWakeUpListener listener) {
        ShareInstallManager.getInstance().getWakeUpParams(intent, listener);
    }


}
