package com.jallazo.business.common.init;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.config.UrlConfig;

/**
 * Common setup of every start: loads the service addresses (UrlConfig) that every request reads.
 * It sends nothing, so it runs before the privacy consent.
 */
public class CommonInit {

    public static void init() {
        UrlConfig.init(AppContext.getContext(), AppContext.isDebugMode());
    }
}
