/*
 * Holds process-wide values in static fields that callers set and read. Nothing here fills them,
 * so each getter returns null or false until its setter has run. setInitialized only records a
 * flag and checks none of the other fields.
 */
package com.jallazo.business;

import android.app.Application;
import android.content.Context;

/**
 * 全局上下文
 */
public class AppContext {
    private static Application application;
    /**
     * Set separately from application with no link between them, so the two can hold unrelated
     * objects or one can stay null.
     */
    private static Context context;
    private static boolean debugMode;
    private static String processName;
    private static boolean initialized;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setDebugMode(boolean debugMode) {
        AppContext.debugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setProcessName(String processName) {
        AppContext.processName = processName;
    }

    public static String getProcessName() {
        return processName;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        AppContext.initialized = initialized;
    }
}
