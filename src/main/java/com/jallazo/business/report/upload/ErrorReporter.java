package com.jallazo.business.report.upload;

import android.text.TextUtils;
import android.util.Log;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.report.bean.ErrorReport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends error reports to the error log (UrlConfig.errorLogUrl). Each report is also written to the
 * log; nothing is sent while the url is not configured. The answer is not read.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    public static void report(ErrorReport report) {
        if (report == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(report.getType()));
        params.put("level", String.valueOf(report.getLevel()));
        putIfSet(params, "event", report.getEvent());
        putIfSet(params, "code", report.getCode());
        putIfSet(params, "message", report.getMessage());
        putIfSet(params, "detail", report.getDetail());
        putIfSet(params, "content", report.getContent());
        putIfSet(params, "extra", report.getExtra());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        Log.w(TAG, params.toString());
        if (TextUtils.isEmpty(UrlConfig.errorLogUrl)) {
            return;
        }
        HttpClient.post(UrlConfig.errorLogUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
            }
        });
    }

    /** A report about a message to the user toAccId (invite code toInviteCode). */
    public static void report(int type, int code, String message, String toAccId, String toInviteCode) {
        ErrorReport report = new ErrorReport();
        report.setType(type);
        report.setCode(String.valueOf(code));
        report.setMessage(message);
        report.setExtra(toAccId + "," + toInviteCode);
        report(report);
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
