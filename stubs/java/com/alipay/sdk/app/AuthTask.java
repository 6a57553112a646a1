// Stand-in for the unserved Alipay SDK: authorisation needs the Alipay app, which this stand-in does not have; it answers with no result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /** Blocks until the user answers; here it answers at once that nothing was authorised. */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "");
        result.put("result", "");
        result.put("memo", "Alipay is not available");
        return result;
    }
}
