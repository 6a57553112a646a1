/*
 * Hands every observer and event to the AppEventCenter singleton and keeps nothing of its own, so
 * registering through this class or through the center reaches the same observer list.
 */
package com.jallazo.business.app.event;

import java.util.Observer;

/**
 * Another name for the app's event bus: observers and events go to AppEventCenter.
 */
public class AppEventBus {

    private static final AppEventBus INSTANCE = new AppEventBus();

    public static AppEventBus getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        AppEventCenter.getInstance().addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        AppEventCenter.getInstance().deleteObserver(observer);
    }

    public void post(AppEvent event) {
        AppEventCenter.getInstance().post(event);
    }

    public void post(int type) {
        AppEventCenter.getInstance().post(type);
    }

    /**
     * The center wraps type and data in a new AppEvent; postData and notifyEvent(type) are the
     * same posts under other names.
     */
    public void post(int type, Object data) {
        AppEventCenter.getInstance().post(type, data);
    }

    public void postData(int type, Object data) {
        AppEventCenter.getInstance().post(type, data);
    }

    public void notifyEvent(int type) {
        AppEventCenter.getInstance().post(type);
    }
}
