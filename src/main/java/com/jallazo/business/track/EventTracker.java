/*
 * Every public method ends in log(), and most differ only in the action string they pass.
 * onPageStart and onPageEnd share PAGE_START_TIMES and must be called in that order for each page
 * to yield a duration. Only that map is shared state, and it is locked on itself.
 */
package com.jallazo.business.track;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracking points (点位): each call builds one event from its action, point id and optional value
 * and hands it to log(). The analytics service that used to receive them is not part of the app,
 * so log() writes the event to the log.
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    /** Start time of each page between onPageStart and onPageEnd. */
    private static final Map<String, Long> PAGE_START_TIMES = new HashMap<>();

    /**
     * The LinkedHashMap keeps the order action, id, value, time. For example,
     * log("click","btn",null) prints {action=click, id=btn, time=...}. A null value leaves out the
     * value key, but a null eventId is still put in as null.
     */
    public static void log(String action, String eventId, String value) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("action", action);
        event.put("id", eventId);
        if (value != null) {
            event.put("value", value);
        }
        // The timestamp is wall-clock time, while page durations use elapsedRealtime, which clock
        // changes do not affect.
        event.put("time", String.valueOf(System.currentTimeMillis()));
        Log.d(TAG, event.toString());
    }

    public static void onPageStart(String page) {
        // The lock guards the shared map against callers on other threads. A second start for the
        // same page before its end replaces the earlier start time.
        synchronized (PAGE_START_TIMES) {
            PAGE_START_TIMES.put(page, SystemClock.elapsedRealtime());
        }
        log("page_start", page, null);
    }

    /** Logs the page's time on screen in milliseconds, or no value without a matching start. */
    public static void onPageEnd(String page) {
        Long start;
        synchronized (PAGE_START_TIMES) {
            // remove() pairs each start with one end only, so a repeated onPageEnd finds no start.
            start = PAGE_START_TIMES.remove(page);
        }
        // For example, a start at elapsed 5000 ms and an end at 8200 ms logs the value "3200".
        log("page_end", page, start == null ? null : String.valueOf(SystemClock.elapsedRealtime() - start));
    }

    public static void onEvent(String eventId) {
        log("event", eventId, null);
    }

    public static void onEvent(String eventId, String value) {
        log("event", eventId, value);
    }

    /**
     * Same as onEvent(eventId, value); the event and report variants below all log the action
     * "event".
     */
    public static void onEventWithValue(String eventId, String value) {
        log("event", eventId, value);
    }

    public static void track(String eventId) {
        log("event", eventId, null);
    }

    public static void track(String eventId, String value) {
        log("event", eventId, value);
    }

    public static void trackEvent(String eventId) {
        log("event", eventId, null);
    }

    public static void trackEvent(String eventId, String value) {
        log("event", eventId, value);
    }

    public static void trackEventWithExtra(String eventId, String value) {
        log("event", eventId, value);
    }

    public static void report(String eventId) {
        log("event", eventId, null);
    }

    public static void report(String eventId, String value) {
        log("event", eventId, value);
    }

    public static void trackClick(String eventId) {
        log("click", eventId, null);
    }

    public static void trackClickWithExtra(String eventId, String value) {
        log("click", eventId, value);
    }

    public static void trackClickWithParam(String eventId, String value) {
        log("click", eventId, value);
    }

    public static void trackClickWithValue(String eventId, String value) {
        log("click", eventId, value);
    }

    public static void reportClick(String eventId) {
        log("click", eventId, null);
    }

    public static void reportClick(String eventId, String value) {
        log("click", eventId, value);
    }

    /**
     * "go_click" and "milestone_click" are actions apart from plain "click", so they are counted
     * separately.
     */
    public static void trackGoClick(String eventId) {
        log("go_click", eventId, null);
    }

    public static void trackMilestoneClick(String eventId) {
        log("milestone_click", eventId, null);
    }

    public static void trackShow(String eventId) {
        log("show", eventId, null);
    }

    public static void trackShow(String eventId, String value) {
        log("show", eventId, value);
    }

    public static void reportShow(String eventId) {
        log("show", eventId, null);
    }

    public static void reportShow(String eventId, String value) {
        log("show", eventId, value);
    }

    /**
     * "skill_show" is kept apart from "show".
     */
    public static void trackSkillShow(String eventId) {
        log("skill_show", eventId, null);
    }

    public static void trackExposure(String eventId) {
        log("exposure", eventId, null);
    }

    public static void trackExposureWithValue(String eventId, String value) {
        log("exposure", eventId, value);
    }

    /**
     * trackExpose logs the same "exposure" as trackExposure and reportExposure.
     */
    public static void trackExpose(String eventId) {
        log("exposure", eventId, null);
    }

    public static void reportExposure(String eventId) {
        log("exposure", eventId, null);
    }

    public static void trackClose(String eventId) {
        log("close", eventId, null);
    }

    public static void trackCancel(String eventId) {
        log("cancel", eventId, null);
    }

    /**
     * "leave" and "action" below are actions that StatisticsTracker has no method for.
     */
    public static void trackLeave(String eventId) {
        log("leave", eventId, null);
    }

    public static void trackAction(String eventId) {
        log("action", eventId, null);
    }

}
