/*
 * Turns one failed login into an error report with event "login_failure": the result code as code,
 * the login type as content, and token and openId joined as "token,openId" in extra, then hands it
 * to ErrorReporter.
 */
package com.jallazo.busniess.login.report;

import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;

/**
 * Sends failed logins to the error log.
 */
public class LoginReporter {
    private static final int TYPE_LOGIN_FAILURE = 3;

    public static void reportFailure(String resultCode, String loginType, String token, String openId) {
        ErrorReport report = new ErrorReport();
        report.setType(TYPE_LOGIN_FAILURE);
        report.setEvent("login_failure");
        report.setCode(resultCode);
        report.setContent(loginType);
        report.setExtra(token + "," + openId);
        ErrorReporter.report(report);
    }
}
