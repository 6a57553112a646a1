// Stand-in for the unserved v5kf customer-service SDK: init checks the site and app ids and answers the callback.
package com.v5kf.client.lib;

import android.content.Context;
import android.text.TextUtils;

public class V5ClientAgent {
    private static String siteId;
    private static String appId;

    public static void a(Context context, String siteId, String appId, com.v5kf.client.lib.a.c callback) {
        if (context == null || TextUtils.isEmpty(siteId) || TextUtils.isEmpty(appId)) {
            callback.b("site id and app id are required");
            return;
        }
        V5ClientAgent.siteId = siteId;
        V5ClientAgent.appId = appId;
        callback.a("init ok");
    }
}
