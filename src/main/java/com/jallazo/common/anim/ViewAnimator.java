/*
 * Cross-fades two views over a given duration.
 */
package com.jallazo.common.anim;

import android.view.View;

/**
 * Swaps two views by fading one out and the other in.
 */
public class ViewAnimator {

    public static void crossFade(final View out, View in, long duration) {
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(duration).start();
        out.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(View.GONE);
                // Alpha goes back to 1 after hiding, so a later VISIBLE shows the view fully
                // opaque.
                out.setAlpha(1f);
            }
        }).start();
    }
}
