/*
 * Shows a chat-room background from a URL, using an animated SVGA view or an image view depending
 * on the URL's type. When the URL is empty or loading fails, it falls back to a drawable chosen by
 * backgroundType. setBackground and showDefaultBackground both call hideBackgrounds first, so only
 * one of the two child views is visible at a time.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalronix.SVGAImageView;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.image.WebpLoadCallback;
import com.jallazo.lib.common.utils.StringUtils;

public class RoomBgView extends RelativeLayout {
    private SVGAImageView svgaView;
    private ImageView normalView;

    /**
     * Read by showDefaultBackground, including from load-failure callbacks, so setBackground
     * stores it before any load starts.
     */
    private int backgroundType;

    public RoomBgView(Context context) {
        this(context, null);
    }

    public RoomBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // room_bg_view must contain svga_bg and normal_bg; both stay hidden until a background is
        // set.
        inflate(getContext(), R.layout.room_bg_view, this);
        svgaView = findViewById(R.id.svga_bg);
        normalView = findViewById(R.id.normal_bg);
    }

    public void setBackground(String url, int backgroundType) {
        this.backgroundType = backgroundType;
        hideBackgrounds();
        // Checked in this order: empty, SVGA, WebP; any other URL goes through the generic image
        // loader.
        if (StringUtils.isEmpty(url)) {
            showDefaultBackground();
        } else if (StringUtils.isSvga(url)) {
            svgaView.setVisibility(VISIBLE);
            // The callback receives false on failure, which switches to the default background.
            com.zalronix.h.a(svgaView, url, new ValueCallback<Boolean>() {
                @Override
                public void onValue(Boolean result) {
                    if (!result) {
                        showDefaultBackground();
                    }
                }
            });
        } else if (StringUtils.isWebp(url)) {
            normalView.setVisibility(VISIBLE);
            // Only onFailed acts; on success the loaded WebP is left as it is.
            ImageLoader.load(normalView, url, -1, new WebpLoadCallback() {
                @Override
                public void onReady() {

                }

                @Override
                public void onResourceReady(WebpDrawable drawable) {

                }

                @Override
                public void onFailed() {
                    showDefaultBackground();
                }
            });
        } else {
            normalView.setVisibility(VISIBLE);
            ImageLoader.load(getContext(), normalView, url, new RequestListener() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    showDefaultBackground();
                    // Returning false lets Glide carry on with its normal handling of the failure
                    // or of the loaded resource.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        }
    }

    public void showDefaultBackground() {
        hideBackgrounds();
        normalView.setVisibility(VISIBLE);
        // Types 2, 3 and 4 each select their own drawable; any other value, including 0, uses this
        // one.
        int bgRes = R.drawable.bg_chat_room_background_cp_three;
        if (backgroundType == 2) {
            bgRes = R.drawable.bg_chat_room_background_cp_five;
        } else if (backgroundType == 3) {
            bgRes = R.drawable.bg_chat_room_background_small_dark;
        } else if (backgroundType == 4) {
            bgRes = R.drawable.bg_chat_room_background_small_dark_nine;
        }
        normalView.setImageResource(bgRes);
    }

    public void hideBackgrounds() {
        // Clears the SVGA view's drawable and hides both views, so nothing from the previous
        // background remains visible.
        svgaView.a(false);
        svgaView.setImageDrawable(null);
        svgaView.setVisibility(GONE);
        normalView.setVisibility(GONE);
    }
}
