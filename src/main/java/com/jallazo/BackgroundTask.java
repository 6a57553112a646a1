package com.jallazo;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;

/**
 * ANR log task: every CHECK_MS it asks the main thread to answer; when the main thread has not
 * answered by the next check, the main thread's stack is sent to the error log once per block.
 */
public class BackgroundTask implements Runnable {
    private static final long CHECK_MS = 5000L;
    private static final int TYPE_ANR = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean answered = true;

    private final Runnable answer = new Runnable() {
        @Override
        public void run() {
            answered = true;
        }
    };

    @Override
    public void run() {
        boolean reported = false;
        while (!Thread.currentThread().isInterrupted()) {
            if (answered) {
                answered = false;
                reported = false;
                mainHandler.post(answer);
            } else if (!reported) {
                reported = true;
                report(Looper.getMainLooper().getThread().getStackTrace());
            }
            try {
                Thread.sleep(CHECK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void report(StackTraceElement[] stack) {
        StringBuilder detail = new StringBuilder();
        for (StackTraceElement element : stack) {
            detail.append(element).append('\n');
        }
        ErrorReport report = new ErrorReport();
        report.setType(TYPE_ANR);
        report.setMessage("main thread blocked for " + CHECK_MS + " ms");
        report.setDetail(detail.toString());
        ErrorReporter.report(report);
    }
}
