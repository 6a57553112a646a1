/*
 * Shows a round avatar image inside a RelativeLayout inflated from community_avatar_view. Its
 * width and height are set once at construction, and the picture is loaded by URL through
 * ImageLoader.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.view.widget.RoundCornerImageView;

public class AvatarView extends RelativeLayout {

    private RoundCornerImageView avatar;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.community_avatar_view, this);
        avatar = findViewById(R.id.iv_community_avatar);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.jallazo.wockaihei.R.styleable.AvatarView);
        // Index 0 of the AvatarView styleable is read as a pixel size, defaulting to 48dp as
        // converted by DensityUtil2.
        int avatarSize = typedArray.getDimensionPixelSize(0, DensityUtil2.dp(48));
        typedArray.recycle();
        setSize(avatar, avatarSize);
    }

    /**
     * Sets both dimensions of the view's existing layout params to the given pixel value, so the
     * inflated layout must already have given the view params.
     */
    private void setSize(View view, int dp) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = dp;
        lp.height = dp;
        view.setLayoutParams(lp);
    }

    public void setAvatar(String avatarUrl) {
        // The default_circle_head drawable is passed to ImageLoader along with the URL.
        ImageLoader.load(getContext(), avatar, avatarUrl, R.drawable.default_circle_head);
    }
}
