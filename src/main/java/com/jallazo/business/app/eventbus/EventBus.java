/*
 * Registers and removes observers on the AppEventCenter singleton, the same list AppEventBus uses,
 * so an observer added here gets every event posted through either class.
 */
package com.jallazo.business.app.eventbus;

import com.jallazo.business.app.event.AppEventCenter;

import java.util.Observer;

/**
 * Another name for the app's event bus: observers register with AppEventCenter.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        AppEventCenter.getInstance().addObserver(observer);
    }

    public void deleteObserver(Observer observer) {
        AppEventCenter.getInstance().deleteObserver(observer);
    }
}
