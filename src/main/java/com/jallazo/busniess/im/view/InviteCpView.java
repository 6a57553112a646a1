/*
 * A TextView configured in code with centered text, size 13 and equal padding on all sides. A tap
 * opens IntimateFriendActivity for the bound account. bind only stores the id, so rebinding
 * redirects later taps without changing the view.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.intimatefriend.IntimateFriendActivity;
import com.xyz.wocwoc.R;

/**
 * Title-bar entry of a single chat whose CP invitation is pending; a tap opens the CP page of the
 * other user.
 */
public class InviteCpView extends TextView {

    private String accId;

    public InviteCpView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(ResourceUtils.getString(R.string.im_str_invite_cp));
        setTextColor(Color.parseColor("#111111"));
        setTextSize(13);
        int padding = DensityUtils.dipToPx(4);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before bind are ignored. The third argument passed to start is always an
                // empty string here.
                if (accId != null) {
                    IntimateFriendActivity.start(getContext(), accId, "");
                }
            }
        });
    }

    public void bind(String accId) {
        this.accId = accId;
    }
}
