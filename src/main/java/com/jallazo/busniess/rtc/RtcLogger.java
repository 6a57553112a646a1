/*
 * Sends each regular file in the app's files/rtc_log directory as an ErrorReport with the event
 * "rtc_log", the file name as the message and the file's tail as the content. upload only resolves
 * the directory on the calling thread. Listing, reading and reporting all run on
 * BackgroundExecutor.
 */
package com.jallazo.busniess.rtc;

import android.content.Context;

import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Uploads the RTC SDK log files (files/rtc_log) to the error log, the last MAX_BYTES of each.
 */
public class RtcLogger {
    private static final int MAX_BYTES = 64 * 1024;
    private static RtcLogger instance;

    public static synchronized RtcLogger getInstance() {
        if (instance == null) {
            instance = new RtcLogger();
        }
        return instance;
    }

    private RtcLogger() {
    }

    public void upload(Context context) {
        final File dir = new File(context.getFilesDir(), "rtc_log");
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File[] files = dir.listFiles();
                // listFiles gives null when the directory is missing or cannot be read, and then
                // nothing is reported.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    ErrorReport report = new ErrorReport();
                    report.setEvent("rtc_log");
                    report.setMessage(file.getName());
                    report.setContent(readTail(file));
                    ErrorReporter.report(report);
                }
            }
        });
    }

    private static String readTail(File file) {
        // A 100,000-byte file skips 100,000 − 65,536 = 34,464 bytes and keeps 65,536 of them,
        // while a 10,000-byte file skips 0 and keeps all of it.
        long skip = Math.max(0, file.length() - MAX_BYTES);
        // The cast to int holds because the length is at most MAX_BYTES.
        byte[] buffer = new byte[(int) (file.length() - skip)];
        try (InputStream in = new FileInputStream(file)) {
            in.skip(skip);
            int read = 0;
            // read can return fewer bytes than asked, so the loop repeats until the buffer is full
            // or the stream ends, and only the bytes actually read are decoded.
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // The cut can fall inside a multi-byte character, and the decoder then replaces that
            // character.
            return new String(buffer, 0, read, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the file is still reported, with empty content.
            return "";
        }
    }
}
