package com.jallazo.busniess.im.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.jallazo.business.app.event.AppEventCenter;

/**
 * A user's nickname in a room message, in its colour; a tap asks the open room (event 27) to show
 * that user's profile.
 */
public class ColorActionSpan extends ClickableSpan {

    private final String accid;
    private final int color;

    /**
     * roomId names the room of the message; the profile opens in the room on screen.
     */
    public ColorActionSpan(String roomId, String accid, int color) {
        this.accid = accid;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        AppEventCenter.getInstance().post(27, accid);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
