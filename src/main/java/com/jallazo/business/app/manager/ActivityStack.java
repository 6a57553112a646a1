package com.jallazo.business.app.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open pages in start order, the newest last. BaseActivity adds a page when it is
 * created and removes it when it is destroyed. Pages are held weakly, and finishing or destroyed
 * pages are never returned.
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(Activity activity) {
        if (activity != null) {
            activities.add(new WeakReference<>(activity));
        }
    }

    public synchronized void remove(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity item = activities.get(i).get();
            if (item == null || item == activity) {
                activities.remove(i);
            }
        }
    }

    /**
     * Drops every entry whose page is gone, finishing or destroyed.
     */
    public synchronized void clearAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!isAlive(activities.get(i).get())) {
                activities.remove(i);
            }
        }
    }

    /**
     * Live pages, the newest last.
     */
    private synchronized List<Activity> alive() {
        List<Activity> result = new ArrayList<>();
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (isAlive(activity)) {
                result.add(activity);
            }
        }
        return result;
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * The newest live page, or null.
     */
    public static Activity getTopActivity() {
        List<Activity> list = instance.alive();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    /**
     * The live page just below the top one, or null.
     */
    public static Activity getPreviousActivity() {
        List<Activity> list = instance.alive();
        return list.size() < 2 ? null : list.get(list.size() - 2);
    }

    /**
     * The newest live page of the class with this canonical name, or null.
     */
    public static Activity findActivity(String className) {
        List<Activity> list = instance.alive();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass().getCanonicalName().equals(className)) {
                return list.get(i);
            }
        }
        return null;
    }

    public static boolean hasActivity(String className) {
        return findActivity(className) != null;
    }

    /**
     * Whether a page of this class is open, e.g. whether the main page was reached.
     */
    public static boolean isActivityShown(String className) {
        return hasActivity(className);
    }

    /**
     * Finishes the pages above the newest page of this class. Nothing happens when no such page is
     * open.
     */
    public static void finishToActivity(String className) {
        if (!hasActivity(className)) {
            return;
        }
        List<Activity> list = instance.alive();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity.getClass().getCanonicalName().equals(className)) {
                break;
            }
            activity.finish();
        }
    }

    /**
     * Finishes every page that is not of this class.
     */
    public static void finishOthers(String className) {
        for (Activity activity : instance.alive()) {
            if (!activity.getClass().getCanonicalName().equals(className)) {
                activity.finish();
            }
        }
    }
}
