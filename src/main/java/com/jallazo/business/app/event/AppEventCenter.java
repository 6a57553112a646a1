package com.jallazo.business.app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * The app's in-process event bus. Observers (java.util.Observer) get each posted event in
 * update(), always on the main thread: a post from the main thread is delivered at once, a post
 * from another thread is handed to the main looper.
 */
public class AppEventCenter extends Observable {

    private static final AppEventCenter INSTANCE = new AppEventCenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppEventCenter() {
    }

    public static AppEventCenter getInstance() {
        return INSTANCE;
    }

    public void post(final EventMessage event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    public void post(int type) {
        post(type, null);
    }

    public void post(int type, Object data) {
        AppEvent event = new AppEvent();
        event.setType(type);
        event.setData(data);
        post(event);
    }

    public void postEvent(int type) {
        post(type, null);
    }

    public void postWithArg(int type, Object data) {
        post(type, data);
    }

    public void notifyEvent(int type) {
        post(type, null);
    }

    public void notifyEvent(int type, Object data) {
        post(type, data);
    }

    public void sendEvent(int type) {
        post(type, null);
    }

    public void sendEvent(int type, Object data) {
        post(type, data);
    }

    public void dispatch(int type) {
        post(type, null);
    }

    public void dispatch(int type, Object data) {
        post(type, data);
    }

    private void deliver(EventMessage event) {
        setChanged();
        notifyObservers(event);
    }
}
