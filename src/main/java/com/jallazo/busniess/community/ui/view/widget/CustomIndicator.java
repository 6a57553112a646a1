/*
 * Draws a row of dot images for paging. setCount or setIndicator builds one dot per page with the
 * first dot marked selected. setSelectedIndex moves the selected bitmap and replays a short pop-in
 * scale animation on the chosen dot. The indicators list is created only by setCount, so one of
 * those two must run before setSelectedIndex.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;

import java.util.ArrayList;

public class CustomIndicator extends LinearLayout {

    private Context context;
    private ArrayList<ImageView> indicators;
    private Bitmap selectedBitmap;
    private Bitmap normalBitmap;
    private AnimatorSet animatorSet;

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        // These are the default dot bitmaps, used until setIndicator replaces them with other
        // drawable resources.
        selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_select);
        normalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_point_nomal);
    }

    public void setIndicator(int count, int selectIcon, int normalIcon) {
        selectedBitmap = BitmapFactory.decodeResource(getResources(), selectIcon);
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalIcon);
        setCount(count);
    }

    /**
     * Each call discards the earlier dots and the list; a count of zero or less leaves the row
     * empty. Every dot sits centered in its own wrap-content RelativeLayout with 1.5dp margins on
     * each side.
     */
    public void setCount(int count) {
        indicators = new ArrayList<>();
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rParams.leftMargin = DensityUtil2.dp(1.5f);
            rParams.rightMargin = DensityUtil2.dp(1.5f);
            rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView imageView = new ImageView(context);
            if (i == 0) {
                imageView.setImageBitmap(selectedBitmap);
                layout.addView(imageView, rParams);
            } else {
                imageView.setImageBitmap(normalBitmap);
                layout.addView(imageView, rParams);
            }
            addView(layout, layoutParams);
            indicators.add(imageView);
        }
    }

    public void setSelectedIndex(int index) {
        for (ImageView indicator : indicators) {
            indicator.setImageBitmap(normalBitmap);
        }
        // index must be in 0 to count - 1 of the last setCount call.
        indicators.get(index).setImageBitmap(selectedBitmap);
        ImageView imageView = indicators.get(index);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.25f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.25f, 1f);
        // A still-running earlier animation is cancelled so two dots are not scaling at once; each
        // new animation grows the dot from a quarter size to full over 100 ms.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.setDuration(100);
        animatorSet.start();
    }
}
