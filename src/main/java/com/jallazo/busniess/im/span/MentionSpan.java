package com.jallazo.busniess.im.span;

import android.content.Context;

import com.jallazo.busniess.im.spans.ColorActionSpan;

/**
 * A clickable nickname in a room message; a tap opens the user's profile in the room.
 */
public class MentionSpan extends ColorActionSpan {

    public MentionSpan(Context context, String accid, int color) {
        super(null, accid, color);
    }
}
