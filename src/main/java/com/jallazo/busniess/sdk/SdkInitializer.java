/*
 * Sets up the common SDK in two stages. preInit2 builds a config from app resources, app flags and
 * a four-key params object, then pre-initializes the common manager with the application. init2
 * then completes that manager's init and starts the log manager.
 */
package com.jallazo.busniess.sdk;

import android.app.Application;
import android.content.Context;

import com.xm.thirdsdk.ashum.ShuMeiParamConfig;
import com.xm.xmcommon.XMCommonConfig;
import com.xm.xmcommon.XMCommonManager;
import com.xm.xmcommon.interfaces.IAttributionInfoListener;
import com.xm.xmlog.XMLogManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.state.AppFlags;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.sdk.params.XmCustomParams;
import com.jallazo.lib.common.utils.BackgroundExecutor;

/**
 * 用于模块初始化相关的管理
 */
public class SdkInitializer {

    public static void preInit2(Application application) {
        // Resources are read through the application context, so lookups do not depend on any
        // activity.
        Context context = application.getApplicationContext();
        String typeId = context.getResources().getString(R.string.apptypeid);
        ShuMeiParamConfig shuMeiParamConfig = buildShuMeiParamConfig(context);

        XmCustomParams customParams = new XmCustomParams();
        // Test mode is off, and the SDK is handed the app's own background executor.
        XMCommonConfig config = new XMCommonConfig.Builder()
                .setAppTypeId(typeId)
                .setAppQid(AppFlags.getAppQid(context))
                .setSmallVer(AppFlags.getSmallVersion(context))
                .setTest(false)
                .setCustomParams(customParams)
                .setShuMeiParamConfig(shuMeiParamConfig)
                .setExecutorService(BackgroundExecutor.getExecutor())
                .setAttributionInfoListener(new IAttributionInfoListener() {
                    // Both arguments are ignored; any attribution result just restarts polling.
                    @Override
                    public void callback(String s, String s1) {
                        //应用归因
                        PollingManager.resetPolling();
                    }
                })
                .build();
        //初始化公共类，配置相关参数
        XMCommonManager.getInstance().preInit(application, config);
    }

    public static void init2() {
        // Completes setup on the singleton that preInit2 configured, then starts logging.
        XMCommonManager.getInstance().init();
        //初始化log管理类
        XMLogManager.getInstance().init();
    }

    /**
     * 数美配置
     */
    private static ShuMeiParamConfig buildShuMeiParamConfig(Context context) {
        // Four keys, each read from a string resource in the svglibrary module.
        ShuMeiParamConfig shuMeiParamConfig = new ShuMeiParamConfig();
        shuMeiParamConfig.setOrganization(context.getString(com.svglibrary.R.string.shumei_organization));
        shuMeiParamConfig.setAppid(context.getString(com.svglibrary.R.string.shumei_appid));
        shuMeiParamConfig.setPublishKey(context.getString(com.svglibrary.R.string.shumei_publishKey));
        shuMeiParamConfig.setAinfoKey(context.getString(com.svglibrary.R.string.shumei_ainfoKey));
        return shuMeiParamConfig;
    }
}
