/*
 * Fills AppContext with the application, its context, the current process name and a debug flag
 * set off, all before AppInitializer.init, which runs last.
 */
package com.xyz.wocwoc;

import android.app.Application;

import com.jallazo.business.AppContext;
import com.jallazo.business.ui.ProcessUtils;
import com.jallazo.busniess.welcome.init.AppInitializer;

/**
 * 应用入口：设置全局上下文后交给 {@link AppInitializer}。
 */
public class WocWocApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.setApplication(this);
        AppContext.setContext(this);
        AppContext.setProcessName(ProcessUtils.getProcessName(this));
        AppContext.setDebugMode(false);
        AppInitializer.init(this);
    }
}
