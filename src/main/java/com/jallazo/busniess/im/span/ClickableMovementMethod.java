package com.jallazo.busniess.im.span;

import com.jallazo.busniess.im.spans.SpanLinkMovement;

/**
 * Lets the clickable nicknames of a room message receive taps.
 */
public class ClickableMovementMethod {

    public static SpanLinkMovement getInstance() {
        return SpanLinkMovement.sharedInstance();
    }
}
