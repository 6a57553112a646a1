/*
 * Names of preference files, each built from a namespace prefix string resource joined with a
 * module suffix.
 */
package com.jallazo.business.common.storage.prefs;

import com.jallazo.business.R;
import com.jallazo.business.ui.ResourceUtils;

public class PrefsKeys {

    /**
     * Resolved once when the class loads, so the string resource must be readable by then.
     */
    private static final String PREFIX = ResourceUtils.getString3(R.string.sp_namespace_prefix);

    /**
     * H5 模块 key
     */
    public final static String H5_MODULE_KEY = PREFIX + "h5_module";

    /**
     * 拉取存储
     */
    public final static String POLLING_MODULE_KEY = PREFIX + "polling_module";

    /**
     * 礼物 同步
     */
    public final static String GIFT_SYNC_MODULE_KEY = PREFIX + "gift_sync_module";

}
