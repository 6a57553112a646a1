package com.sh.sdk.shareinstall.support.net;

import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP implementations by type key. The host app sets them; a module registers the type it uses
 * and then takes the implementation.
 */
public class NetManager {
    private static final NetManager instance = new NetManager();

    private final ConcurrentHashMap<String, Object> impls = new ConcurrentHashMap<>();

    public static NetManager getInstance() {
        return instance;
    }

    public void setNetImpl(String type, Object impl) {
        impls.put(type, impl);
    }

    /**
     * True when the host app has set an implementation of this type.
     */
    public boolean registerNet(String type) {
        return impls.containsKey(type);
    }

    public Object getNetImpl(String type) {
        return impls.get(type);
    }
}
