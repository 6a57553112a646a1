package com.jallazo.lib.common.b;

import com.jallazo.lib.common.utils.JsonUtils;

/**
 * Bean to JSON text, as the prop beans store themselves.
 */
public class i {

    public static String a(Object model) {
        return model == null ? "" : JsonUtils.toJson(model);
    }
}
