/*
 * A horizontal row built in code: a 16 dp circular avatar, a level icon and a 10 sp white
 * single-line name. Both setters load the avatar and make the whole tag visible. setCpInfo shows
 * the name and hides the icon; setData shows the icon and hides the name, so at most one of the
 * two level parts appears at a time. The background is left to the caller.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.xyz.wocwoc.R;

/**
 * CP 标识: the partner's avatar followed by the CP level name or level icon, on the level
 * background the caller sets.
 */
public class CpTagView extends LinearLayout {
    private final ImageView avatarView;
    private final ImageView levelIconView;
    private final TextView nameView;

    public CpTagView(Context context) {
        this(context, null);
    }

    public CpTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dipToPx(2);
        // 2 dp on the left, top and bottom and 6 dp on the right, which leaves room after the last
        // shown child.
        setPadding(padding, padding, DensityUtils.dipToPx(6), padding);
        int avatarSize = DensityUtils.dipToPx(16);
        avatarView = new ImageView(context);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        levelIconView = new ImageView(context);
        // The icon's width follows its image, and its height is the avatar's 16 dp so both line up
        // in the row.
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, avatarSize);
        iconParams.leftMargin = padding;
        addView(levelIconView, iconParams);
        nameView = new TextView(context);
        nameView.setTextSize(10);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine();
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.leftMargin = padding;
        addView(nameView, nameParams);
    }

    private void bindAvatar(String headImage) {
        // default_circle_head is handed to ImageLoader together with the URL for the round avatar.
        ImageLoader.loadCircleImage(getContext(), avatarView, headImage, R.drawable.default_circle_head);
        // The tag is made visible as soon as an avatar is bound, even if the level name or icon
        // turns out empty. A hidden tag can therefore reappear with only its avatar.
        setVisibility(VISIBLE);
    }

    /**
     * Avatar and level name.
     */
    public void setCpInfo(String headImage, String levelName) {
        bindAvatar(headImage);
        levelIconView.setVisibility(GONE);
        nameView.setText(levelName);
        // A null or empty name collapses the text view, so its left margin leaves no gap either.
        nameView.setVisibility(TextUtils.isEmpty(levelName) ? GONE : VISIBLE);
    }

    /**
     * Avatar and level icon.
     */
    public void setData(String headImage, String levelIcon) {
        bindAvatar(headImage);
        nameView.setVisibility(GONE);
        // Same rule for the icon: with no URL the view is collapsed and no load is started.
        if (TextUtils.isEmpty(levelIcon)) {
            levelIconView.setVisibility(GONE);
        } else {
            levelIconView.setVisibility(VISIBLE);
            ImageLoader.load(getContext(), levelIconView, levelIcon);
        }
    }
}
