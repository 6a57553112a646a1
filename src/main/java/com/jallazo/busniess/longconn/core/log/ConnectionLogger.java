package com.jallazo.busniess.longconn.core.log;

import android.util.Log;

import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the latest link events (time-stamped, at most MAX_RECORDS) for diagnosis and uploads the
 * pushed messages the server marks for reporting.
 */
public class ConnectionLogger {
    private static final String TAG = "LongConn";
    private static final int MAX_RECORDS = 100;

    private final LinkedList<String> records = new LinkedList<>();

    public synchronized void record(String event) {
        String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date()) + " " + event;
        records.addLast(line);
        if (records.size() > MAX_RECORDS) {
            records.removeFirst();
        }
        Log.i(TAG, line);
    }

    public void logEvent(String event) {
        record(event);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }

    /** Uploads one received message (its JSON text) to the error log. */
    public void report(String message) {
        ErrorReport report = new ErrorReport();
        report.setEvent("long_conn_message");
        report.setContent(message);
        ErrorReporter.report(report);
    }
}
