/*
 * Callback that receives one JSON array of data.
 */
package com.jallazo.busniess.udp.callback;

import org.json.JSONArray;

public interface ArrayListener {
    void onDataArray(JSONArray array);
}
