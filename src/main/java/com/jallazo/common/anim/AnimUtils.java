package com.jallazo.common.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.jallazo.business.ui.DensityUtils;

/**
 * Small attention animations on views.
 */
public class AnimUtils {

    /**
     * Shakes the view sideways a few times and returns the started animator, so a caller can
     * tell whether it still runs.
     */
    public static ObjectAnimator shake(View view) {
        float offset = DensityUtils.dipToPx(6);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                0, -offset, offset, -offset, offset, -offset / 2, offset / 2, 0);
        animator.setDuration(500);
        animator.start();
        return animator;
    }
}
