package com.jallazo.busniess.im.spans;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable spans of a text view receive taps; one instance serves every view.
 */
public class SpanLinkMovement extends LinkMovementMethod {

    private static SpanLinkMovement instance;

    public static SpanLinkMovement sharedInstance() {
        if (instance == null) {
            instance = new SpanLinkMovement();
        }
        return instance;
    }
}
