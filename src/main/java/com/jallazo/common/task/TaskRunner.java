package com.jallazo.common.task;

import android.content.Context;

/**
 * Runs a long-lived app task on its own daemon thread; the caller starts the returned thread.
 */
public class TaskRunner {

    public static Thread run(Context context, Runnable task) {
        Thread thread = new Thread(task, context.getPackageName() + ":" + task.getClass().getSimpleName());
        thread.setDaemon(true);
        return thread;
    }
}
