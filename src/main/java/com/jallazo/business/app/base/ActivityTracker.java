/*
 * Decides whether the app is in the foreground by counting activities between onStart and onStop,
 * once register has attached the single tracker to the Application. Each start or stop runs
 * dispatchState, which fires a foreground or background transition when the count crosses zero and
 * then tells every state listener; resumes and pauses go to observers. A transition notifies the
 * weakly held ForegroundCallbacks and posts an AppEvent of type 4 carrying TRUE or FALSE, but only
 * while UserSession reports a logged-in user. All state is static and shared by the whole process.
 */
package com.jallazo.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities currently started, where above zero means foreground; e.g. A starts (1), B starts
     * (2), A stops (1), and the app stays in the foreground.
     */
    private static int startedCount = 0;
    /**
     * Last dispatched state; both start false, so the first dispatch calls the notify method for
     * whichever state applies.
     */
    private static boolean wasForeground, wasBackground;
    private static List<ActivityObserver> observers = new LinkedList<>();
    private static ActivityTracker instance;
    /**
     * Slots holding weak references, so this list does not keep a callback alive; slots freed by
     * collection or removal are reused, and the list never shrinks.
     */
    private static final List<ListenerHolder> foregroundCallbacks = new LinkedList<>();
    private static final List<ActivityStateListener> stateListeners = new LinkedList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        dispatchState(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).onResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (int i = 0; i < observers.size(); i++) {
            observers.get(i).onPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
        dispatchState(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static void dispatchState(Activity top) {
        boolean fg = isForeground();
        boolean bg = !fg;

        // Example: the count going 1 to 0 gives fg false and bg true; with wasBackground false the
        // background notice fires once, and later dispatches while still at 0 fire nothing.
        if (!wasForeground && fg) {
            notifyForeground(top);
        }
        if (!wasBackground && bg) {
            notifyBackground(top);
        }
        // The flags are updated even when the notify call returned early for a logged-out user, so
        // that missed transition is not delivered later.
        wasForeground = fg;
        wasBackground = bg;

        // State listeners hear every start and stop, not just transitions.
        for (int i = 0; i < stateListeners.size(); i++) {
            stateListeners.get(i).onStateChanged(top);
        }
    }

    /**
     * Synchronized on the class, as are addCallback and removeCallback, so the slot list is not
     * changed while it is walked; empty slots are skipped.
     */
    private static synchronized void notifyForeground(Activity top) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        for (ListenerHolder holder : foregroundCallbacks) {
            ForegroundCallback cb = holder.get();
            if (cb != null) {
                cb.onForeground(top);
            }
        }
        AppEvent appEvent = new AppEvent();
        appEvent.setType(4);
        appEvent.setData(Boolean.TRUE);
        AppEventCenter.getInstance().post(appEvent);
    }

    private static synchronized void notifyBackground(Activity top) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        for (ListenerHolder holder : foregroundCallbacks) {
            ForegroundCallback cb = holder.get();
            if (cb != null) {
                cb.onBackground(top);
            }
        }
        AppEvent appEvent = new AppEvent();
        appEvent.setType(4);
        appEvent.setData(Boolean.FALSE);
        AppEventCenter.getInstance().post(appEvent);
    }

    public interface ForegroundCallback {
        void onForeground(Activity activity);
        void onBackground(Activity activity);
        void onReset();
    }

    public interface ActivityStateListener {
        void onStateChanged(Activity activity);
    }

    public interface ActivityObserver {
        void onResumed(Activity activity);
        void onPaused(Activity activity);
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Double-checked creation, so only the first call registers the tracker, and later calls, even
     * with another Application, do nothing.
     */
    public static void register(Application app) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                    app.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    /**
     * Puts the callback into the first dead slot, else appends a new slot; duplicates are not
     * checked, so adding the same callback twice notifies it twice.
     */
    public static synchronized void addCallback(ForegroundCallback callback) {
        if (callback == null) {
            return;
        }
        int count = foregroundCallbacks.size();
        for (int i = 0; i < count; i++) {
            ListenerHolder holder = foregroundCallbacks.get(i);
            if (!holder.isAlive()) {
                holder.reset(callback);
                return;
            }
        }
        foregroundCallbacks.add(new ListenerHolder(callback));
    }

    /**
     * Clears every slot holding this exact callback, leaving those slots free for addCallback to
     * reuse.
     */
    public static synchronized void removeCallback(ForegroundCallback callback) {
        if (callback == null) {
            return;
        }
        int count = foregroundCallbacks.size();
        for (int i = 0; i < count; i++) {
            ListenerHolder holder = foregroundCallbacks.get(i);
            if (holder.get() == callback) {
                holder.clear();
            }
        }
    }

    /**
     * A reusable slot that counts as dead when cleared (ref null) or when its callback has been
     * garbage collected.
     */
    static class ListenerHolder {
        WeakReference<ForegroundCallback> ref;

        ListenerHolder(ForegroundCallback callback) {
            this.ref = new WeakReference<>(callback);
        }

        boolean isAlive() {
            return ref != null && ref.get() != null;
        }

        void reset(ForegroundCallback callback) {
            ref = new WeakReference<>(callback);
        }

        void clear() {
            ref = null;
        }

        ForegroundCallback get() {
            return ref == null ? null : ref.get();
        }
    }

    /**
     * Null and already-present observers (by equals) are ignored.
     */
    public static void addObserver(ActivityObserver observer) {
        if (observer == null) {
            return;
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(ActivityObserver observer) {
        if (observer == null) {
            return;
        }
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

}
