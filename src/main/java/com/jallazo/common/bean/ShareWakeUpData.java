package com.jallazo.common.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a share link that woke the app, carried to MainActivity.
 */
public class ShareWakeUpData implements Serializable {
    private HashMap<String, String> paramsMap;

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap == null ? null : new HashMap<>(paramsMap);
    }
}
