/*
 * Plays an entry banner for an audience member as an SVGA animation that slides in, holds and
 * slides out, then notifies one registered listener. playBanner loads the member's SVGA style with
 * their name and avatar; a missing member, prop or style, or a failed load, ends at once. The
 * playing flag is true from the start of a load until the animation or a failure ends it, and
 * isPlaying exposes that flag.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalronix.SVGAImageView;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.manager.SvgaBannerLoader;
import com.jallazo.lib.common.utils.StringUtils;

public class NobleBannerView extends RelativeLayout {
    private SVGAImageView svgaView;
    private boolean playing = false;
    /**
     * Receives true on every end path, including skipped and failed loads, so the value does not
     * tell a played banner from a skipped one.
     */
    private Callback<Boolean> endListener;

    public NobleBannerView(Context context) {
        this(context, null);
    }

    public NobleBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so the SVGA child is created once per instance.
     */
    public NobleBannerView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initSvgaView(context);
    }

    private void initSvgaView(Context context) {
        svgaView = new SVGAImageView(context);
        svgaView.setClearsAfterStop(false);
        svgaView.setScaleType(ImageView.ScaleType.FIT_START);

        // Fixed 375dp by 40dp size; the slide distances below are derived from this width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil2.dp2px(375), DensityUtil2.dp2px(40));
        svgaView.setLayoutParams(layoutParams);

        addView(svgaView);
    }

    public void playBanner(AudienceUser audienceUser) {
        if (audienceUser == null || audienceUser.getPropJoin() == null) {
            playing = false;
            if (endListener != null) {
                endListener.onCallback(true);
            }
            return;
        }

        String svgaAssetName = audienceUser.getPropJoin().getDynamicSvgaStyle();
        if (StringUtils.isEmpty(svgaAssetName)) {
            playing = false;
            if (endListener != null) {
                endListener.onCallback(true);
            }
            return;
        }

        String nickName = audienceUser.getNickName();
        String headImg = audienceUser.getHeadImg();

        // Set before the asynchronous load, so isPlaying already reports true while the asset is
        // loading.
        playing = true;
        SvgaBannerLoader.loadBanner(svgaView, svgaAssetName, nickName, headImg, new Callback() {
            @Override
            public void onCallback(Object obj) {
                onBannerResult((Boolean) obj);
            }

            public void onBannerResult(Boolean result) {
                if (result) {
                    // Slides in from three quarters of the width: with a width of 1125 px it
                    // starts at 843.75 px and decelerates to 0 over 600 ms while fading in.
                    ValueAnimator transXAnimator1 = ObjectAnimator.ofFloat(svgaView, "translationX", new float[]{svgaView.getLayoutParams().width * 3f / 4, 0f});
                    transXAnimator1.setInterpolator(new DecelerateInterpolator());
                    transXAnimator1.setDuration(600);

                    ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(svgaView, "alpha", new float[]{0f, 1f});
                    alphaAnimator.setInterpolator(new DecelerateInterpolator());
                    alphaAnimator.setDuration(600);

                    // After a 2500 ms delay it slides fully off to the left, from 0 to minus the
                    // width, over 600 ms.
                    ValueAnimator transXAnimator2 = ObjectAnimator.ofFloat(svgaView, "translationX", new float[]{0f, -svgaView.getLayoutParams().width});
                    transXAnimator2.setStartDelay(2500);
                    transXAnimator2.setInterpolator(new DecelerateInterpolator(2));
                    transXAnimator2.setDuration(600);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            playing = false;
                            if (endListener != null) {
                                endListener.onCallback(true);
                            }
                        }
                    });
                    // Slide-in and fade run together and the slide-out follows them, so the end
                    // listener fires after about 600 + 2500 + 600 = 3700 ms.
                    animatorSet.play(transXAnimator1).with(alphaAnimator).before(transXAnimator2);
                    animatorSet.start();
                } else {
                    playing = false;
                    if (endListener != null) {
                        endListener.onCallback(true);
                    }
                }
            }
        });
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setAnimationListener(Callback<Boolean> bannerListener) {
        this.endListener = bannerListener;
    }

    public boolean isPlaying() {
        return playing;
    }
}
