package com.jallazo.lib.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for work off the main thread. Threads are made on demand and end after a minute
 * idle, so long blocking tasks (such as socket readers) do not starve short ones.
 */
public class BackgroundExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
