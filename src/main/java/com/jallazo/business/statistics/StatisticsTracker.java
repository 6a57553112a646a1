/*
 * Static pass-through with no state: every method calls EventTracker.log with a fixed action
 * string, the caller's id and an optional value, so each call becomes one debug log line. Many
 * names are synonyms for one action. For example, onProfilePageShown logs the same "show" as
 * trackShow, and onSignatureClicked logs "click". The method chosen only fixes the action string.
 */
package com.jallazo.business.statistics;

import com.jallazo.business.track.EventTracker;

/**
 * Statistics points of the room, family, IM and profile pages; events go through EventTracker.
 */
public class StatisticsTracker {

    /**
     * One-argument forms pass a null value, so EventTracker leaves the value key out of the event.
     */
    public static void onEvent(String eventId) {
        EventTracker.log("event", eventId, null);
    }

    public static void onEvent(String eventId, String value) {
        EventTracker.log("event", eventId, value);
    }

    public static void track(String eventId) {
        EventTracker.log("event", eventId, null);
    }

    public static void track(String eventId, String value) {
        EventTracker.log("event", eventId, value);
    }

    /** An activity log from an H5 page: the activity id is the point id, the rest its value. */
    public static void track(String actEntryId, String actType, String actId, String materialId, String type) {
        // The activity id becomes the point id, and the other four are joined into one value
        // string. track("e1","2","a9","m3","1") logs id a9 with value
        // actentryid=e1&acttype=2&materialid=m3&type=1; a null argument shows up as the text
        // "null".
        EventTracker.log("activity", actId, "actentryid=" + actEntryId + "&acttype=" + actType
                + "&materialid=" + materialId + "&type=" + type);
    }

    public static void trackEvent(String eventId) {
        EventTracker.log("event", eventId, null);
    }

    /**
     * Logs one "page" event with no duration; EventTracker.onPageStart and onPageEnd time a page
     * instead.
     */
    public static void trackPage(String eventId) {
        EventTracker.log("page", eventId, null);
    }

    public static void onProfilePageShown(String eventId) {
        EventTracker.log("show", eventId, null);
    }

    public static void onSignatureClicked(String eventId) {
        EventTracker.log("click", eventId, null);
    }

    public static void trackClick(String eventId) {
        EventTracker.log("click", eventId, null);
    }

    public static void trackClick(String eventId, String value) {
        EventTracker.log("click", eventId, value);
    }

    public static void reportClick(String eventId) {
        EventTracker.log("click", eventId, null);
    }

    public static void reportClick(String eventId, String value) {
        EventTracker.log("click", eventId, value);
    }

    public static void reportClickEvent(String eventId) {
        EventTracker.log("click", eventId, null);
    }

    public static void trackShow(String eventId) {
        EventTracker.log("show", eventId, null);
    }

    public static void trackShow(String eventId, String value) {
        EventTracker.log("show", eventId, value);
    }

    public static void reportShow(String eventId) {
        EventTracker.log("show", eventId, null);
    }

    public static void reportShow(String eventId, String value) {
        EventTracker.log("show", eventId, value);
    }

    /**
     * "exposure" is a separate action from "show", so the two are counted apart in the log.
     */
    public static void trackExposure(String eventId) {
        EventTracker.log("exposure", eventId, null);
    }

    public static void trackExposure(String eventId, String value) {
        EventTracker.log("exposure", eventId, value);
    }

    public static void reportExposure(String eventId) {
        EventTracker.log("exposure", eventId, null);
    }

    public static void reportExposure(String eventId, String value) {
        EventTracker.log("exposure", eventId, value);
    }

    public static void trackClose(String eventId) {
        EventTracker.log("close", eventId, null);
    }

    public static void reportClose(String eventId) {
        EventTracker.log("close", eventId, null);
    }

    /**
     * Logs "close", the same as trackClose, so a dismiss and a close look alike in the log.
     */
    public static void trackDismiss(String eventId) {
        EventTracker.log("close", eventId, null);
    }

    /**
     * "cancel" is its own action, apart from "close".
     */
    public static void trackCancel(String eventId) {
        EventTracker.log("cancel", eventId, null);
    }
}
