/*
 * Built entirely in code as a horizontal row: a square avatar sized by DensityUtils.dipToPx(24),
 * then a 13-size text label, with the click listener on the whole row. A tap does something only
 * after bind has stored an account id. The posted event carries no data, so the id only decides
 * whether the event is sent at all. bind also loads the avatar as a circle, with a default head
 * drawable passed to ImageLoader.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.xyz.wocwoc.R;

/**
 * Title-bar entry of a single chat with someone who is no friend yet: the other's avatar and
 * "加好友". A tap asks the chat page (event 51) to offer the make-friends gift.
 */
public class AddFriendView extends LinearLayout {

    private final ImageView avatarView;
    private String accId;

    public AddFriendView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtils.dipToPx(24);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(ResourceUtils.getString(R.string.im_str_add_friend));
        textView.setTextColor(Color.parseColor("#111111"));
        textView.setTextSize(13);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = DensityUtils.dipToPx(4);
        addView(textView, textParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before bind, or after bind with a null id, taps are ignored.
                if (accId != null) {
                    AppEventCenter.getInstance().post(51);
                }
            }
        });
    }

    public void bind(String accId, String headUrl) {
        this.accId = accId;
        // Each bind reloads the avatar into the same view, so rebinding to another user replaces
        // the image.
        ImageLoader.loadCircleImage(getContext(), avatarView, headUrl, R.drawable.default_circle_head);
    }
}
