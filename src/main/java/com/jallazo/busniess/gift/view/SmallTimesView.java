/*
 * Shows a reward multiplier as a banner that slides in from the left with an overshoot, holds,
 * then fades out, and tells a listener when that ends. init inflates the layout, keeps it
 * left-to-right, applies the app font to two text views and hides the view by setting alpha to 0.
 * show sets the number on an image-based number view and runs the slide and then the fade as one
 * animator set, calling onFinish at the end. Digit images come from a resource array that is read
 * once and cached.
 */
package com.jallazo.busniess.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.font.FontManager;

public class SmallTimesView extends RelativeLayout {

    private NumberTimesToImageView numberView;
    private int[] numberResIds;
    public SmallTimesAnimListener animListener;

    public SmallTimesView(Context context) {
        super(context);
        init(context);
    }

    public SmallTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmallTimesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_small_times, this);
        // Keeps the children in left-to-right order even under a right-to-left locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        TextView tvReward = findViewById(R.id.tv_small_times_reward);
        numberView = findViewById(R.id.small_number_times);
        numberView.setDisplayUnit(false);
        TextView teTimes = findViewById(R.id.tv_small_times);
        FontManager.getInstance().applyFont(tvReward);
        FontManager.getInstance().applyFont(teTimes);
        // Images are only supplied when the number view has none, so resources it already holds
        // are not replaced.
        if (!numberView.hasNumberImageResIds()) {
            numberView.setNumberImageResIds(getGiftNumberTimesResIds());
        }
        // Alpha 0 keeps the view in layout, so its measured width is known when show needs it.
        setAlpha(0);
    }

    public void show(int times) {

        // A previous fade leaves alpha at 0, so it is raised back to 1 before each run.
        if (getAlpha() != 1) {
            setAlpha(1);
        }
        numberView.setNumber(times);
        // Starts one full width to the left, e.g. a 300 px wide view slides from -300 to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -getMeasuredWidth(), 0);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(350);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alphaAnimator.setDuration(350);
        // Timeline: the slide runs 0–350 ms; the fade starts after it ends plus this delay, so it
        // runs 950–1300 ms.
        alphaAnimator.setStartDelay(600);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).before(alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires after the fade, when the view is transparent again.
                if (animListener != null) {
                    animListener.onFinish();
                }
            }
        });
        animatorSet.start();
    }

    public void setOnSmallTimesAnimListener(SmallTimesAnimListener listener) {
        animListener = listener;
    }

    public int[] getGiftNumberTimesResIds() {
        // The array is re-read when it is null or empty, so an empty resource array is read again
        // on every call.
        if (numberResIds == null || numberResIds.length == 0) {
            numberResIds = ResourceUtils.getIntArray(R.array.number_luck_images);
        }
        return numberResIds;
    }

    public interface SmallTimesAnimListener {

        void onFinish();
    }
}
