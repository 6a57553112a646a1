/*
 * Plays a one-shot pop on a view: scale from 0.5 to 1.2 on both axes while alpha goes from 1 to 0,
 * over 800 ms. Completion is reported through AnimEndListener.
 */
package com.jallazo.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The count-down pop: the view appears, grows from half size past its own and fades out.
 */
public class ViewAnimUtils {

    public interface AnimEndListener {
        void onAnimEnd();
    }

    public static void animate(View view, final AnimEndListener listener) {
        // The view is made visible first so the pop is seen even if it was hidden. It ends at
        // alpha 0 and scale 1.2, and nothing here resets those values.
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1.2f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1.2f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.setDuration(800);
        // AnimatorListenerAdapter calls onAnimationEnd after a cancel as well, so the listener
        // also hears about an interrupted pop.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        set.start();
    }
}
