// Stand-in for the unserved xm common SDK: told the install attribution (channel, raw data).
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoListener {
    void callback(String channel, String data);
}
