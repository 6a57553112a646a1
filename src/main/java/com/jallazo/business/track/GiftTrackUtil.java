/*
 * Forwards tracking calls to EventTracker.log under three kinds: report and track both log an
 * "event" with its value, trackClick logs "click" and trackShow logs "show", each with a null
 * value.
 */
package com.jallazo.business.track;

/**
 * Tracking points of the gift entrances; events go through EventTracker.
 */
public class GiftTrackUtil {

    public static void report(String eventId, String value) {
        EventTracker.log("event", eventId, value);
    }

    public static void track(String eventId, String value) {
        EventTracker.log("event", eventId, value);
    }

    public static void trackClick(String eventId) {
        EventTracker.log("click", eventId, null);
    }

    public static void trackShow(String eventId) {
        EventTracker.log("show", eventId, null);
    }
}
