/*
 * Configures Bugly crash reporting with the app channel, a fixed version string and the app id
 * from resources. updateUserId tags later reports with the session's user id.
 */
package com.jallazo.common.utils;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.state.AppFlags;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.lib.common.utils.StringUtils;

public class CrashReportHelper {

    /**
     * This is synchronized on the class, so concurrent callers cannot initialise Bugly at the same
     * time. The false argument turns off Bugly's debug mode.
     */
    synchronized public static void initCrashReport(Context context) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppFlags.getAppChannel(context));  //设置渠道
        strategy.setAppVersion("1.1.1");
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.bugly_appId), false, strategy);
    }

    // 更新用户id
    public static void updateUserId() {
        String userId = UserSession.getUserId();
        if (!StringUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }

}
