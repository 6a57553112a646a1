/*
 * show() first empties the layer, then adds a fresh FloatMsgBaseItem 80dp from the top and plays
 * an AnimatorSet of a slide-in followed by a delayed slide-out. The animator field links show()
 * and reset(), and the end callback clears it. The listener is read only when the set ends, so a
 * listener set mid-animation still gets called.
 */
package com.jallazo.busniess.floatmsg.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.floatmsg.bean.FloatMsgBean;

/**
 * The layer float messages cross, laid over a page's content. show() slides one message in from the
 * right, keeps it for its residence time and slides it out to the left; then the listener's
 * onFinished runs. reset() stops a message on screen (onCancelled) and clears the layer.
 */
public class FloatMsgContainer extends FrameLayout {

    /** Used when a message names no residence time. */
    private static final int DEFAULT_RESIDENCE_TIME = 3000;
    /**
     * Per slide, in ms; a full run lasts the residence time plus 1200ms, e.g. 3000 + 600 + 600 =
     * 4200ms by default.
     */
    private static final int SLIDE_TIME = 600;

    public interface AnimListener {
        void onFinished();

        void onCancelled();
    }

    private AnimListener animListener;
    private AnimatorSet animator;

    public FloatMsgContainer(Context context) {
        super(context);
    }

    public void setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
    }

    public void show(FloatMsgBean msg) {
        removeAllViews();
        final FloatMsgBaseItem item = new FloatMsgBaseItem(getContext());
        item.bind(msg);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.topMargin = DensityUtils.dipToPx(80);
        addView(item, params);

        int width = getResources().getDisplayMetrics().widthPixels;
        // Zero or negative residence times fall back to the default.
        int residence = msg.getResidence_time() > 0 ? msg.getResidence_time() : DEFAULT_RESIDENCE_TIME;
        // Starts a full screen width to the right, off screen.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(item, "translationX", width, 0f);
        slideIn.setDuration(SLIDE_TIME);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(item, "translationX", 0f, -width);
        slideOut.setDuration(SLIDE_TIME);
        // Delays only the slide-out, holding the message still in its place for the residence
        // time.
        slideOut.setStartDelay(residence);
        animator = new AnimatorSet();
        animator.playSequentially(slideIn, slideOut);
        animator.addListener(new AnimatorListenerAdapter() {
            // AnimatorSet calls onAnimationEnd after onAnimationCancel as well, so this flag is
            // how the end callback tells a cancel from a normal finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(item);
                animator = null;
                if (animListener == null) {
                    return;
                }
                if (cancelled) {
                    animListener.onCancelled();
                } else {
                    animListener.onFinished();
                }
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            // Cancelling leads through the end callback to onCancelled before the views are
            // cleared.
            animator.cancel();
        }
        removeAllViews();
    }
}
