package com.sh.sdk.shareinstall.support;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Waits for the SDK's init. Listeners registered before it ends are told when it ends; listeners
 * registered later are told at once. A failed init may be retried, and waiting listeners hear
 * the retry's outcome.
 */
public class CloudConfigRegister {
    private static final CloudConfigRegister instance = new CloudConfigRegister();

    private final CopyOnWriteArrayList<OnCloudConfigListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Boolean ready;

    public static CloudConfigRegister getInstance() {
        return instance;
    }

    public void registerCloudConfigListener(OnCloudConfigListener listener) {
        listeners.add(listener);
        if (ready != null) {
            notify(listener, ready);
        }
    }

    public void unRegisterCloudConfigListener(OnCloudConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Called when the SDK's init ends.
     */
    public void setConfigResult(boolean success) {
        ready = success;
        for (OnCloudConfigListener listener : listeners) {
            notify(listener, success);
        }
    }

    private static void notify(OnCloudConfigListener listener, boolean success) {
        if (success) {
            listener.onGetConfigSuccess();
            listener.onSuccess();
        } else {
            listener.onError();
        }
    }

    public interface OnCloudConfigListener {
        void onSuccess();

        void onGetConfigSuccess();

        void onError();
    }
}
