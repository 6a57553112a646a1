package com.jallazo.busniess.im.spans;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;

/**
 * A mentioned user ("@name") in a chat message, by account id and invite code; a tap opens the
 * user's profile. The text is dark
 * on one's own bubble and blue on others'.
 */
public class AccountSpan extends ClickableSpan {

    private final String accid;
    private final boolean self;

    public AccountSpan(String accid, String inviteCode, boolean self) {
        this.accid = accid;
        this.self = self;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Bundle bundle = new Bundle();
        bundle.putString("tagaccid", accid);
        ActivityNavigator.start(widget.getContext(), UserDetailActivity.class, bundle);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(self ? Color.parseColor("#111111") : Color.parseColor("#2D7BFF"));
        ds.setUnderlineText(false);
    }
}
