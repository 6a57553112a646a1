/*
 * Supplies the small gift view's animations: entry slides the view in from 200dp left with an
 * overshoot while its content fades in, and the end of the fade triggers the first count update.
 * Count updates either set the combo at once, wait out a timed ticker step, or bounce the number,
 * and each path ends with onComboUpdated. Exit slides the view back 200dp left while fading it
 * out.
 */
package com.jallazo.busniess.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.gift.callback.SmallGiftAnimator;
import com.jallazo.busniess.gift.view.NumberTickerView;
import com.jallazo.busniess.gift.view.SmallGiftView;

public class GiftAnimatorImpl implements SmallGiftAnimator {
    @Override
    public AnimatorSet createSetAnimator(final SmallGiftView giftView, final View gtvContent) {
        //平移动画：从左边（x<0）-->右边（x=0）可以配置不同的插值器，实现响应的效果
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(giftView, "translationX", new float[]{
                -DensityUtils.dipToPx(200), 0});
        // The 500ms slide and the 200ms fade start together, so the first count update runs while
        // the slide is still settling.
        translateAnimator.setDuration(500);
        translateAnimator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(gtvContent, "alpha", new float[]{0, 1});
        fadeAnimator.setDuration(200);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Runs when the slide starts, before any movement is seen.
                giftView.prepareForEnter();
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //渐显动画执行结束，开始更新数值
                giftView.updateNumber(true);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateAnimator, fadeAnimator);
        animatorSet.start();
        // Returned already started.
        return animatorSet;
    }

    @Override
    public void updateNumber(SmallGiftView smallGiftView, NumberTickerView giftCount, boolean init) {
        // The initial update sets the combo directly with no animation, then reports completion.
        if (init) {
            smallGiftView.setGiftCombo(smallGiftView.getCombo());
            smallGiftView.onComboUpdated();
        } else {
            // Example: a count of 9 bounces, while 10 takes the ticker path.
            if (smallGiftView.getCurrentGiftCount() > 9) {
                //两位数以上的数字使用Ticker方式
                playTickerAnimation(smallGiftView, giftCount);
            } else {
                //单数字支持回弹动画
                playBounceAnimation(smallGiftView, giftCount);
            }
        }
    }

    /**
     * 刷新单个GiftCount数字
     */
    public void playBounceAnimation(final SmallGiftView smallGiftView, View giftCount) {
        // Scale is 1.3 at the start, 0.8 halfway and 1 at the end over 200ms; the linear
        // interpolator keeps those fractions at real time.
        Keyframe kf0 = Keyframe.ofFloat(0f, 1.3f);
        Keyframe kf1 = Keyframe.ofFloat(.5f, 0.8f);
        Keyframe kf2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2);
        ObjectAnimator ta = ObjectAnimator.ofPropertyValuesHolder(giftCount, pvhY, pvhZ);
        ta.setDuration(200);
        ta.setInterpolator(new LinearInterpolator());
        ta.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reports the end of the bounce; unlike the ticker path, the combo is not set
                // here.
                smallGiftView.onComboUpdated();
            }
        });
        ta.start();
    }

    /**
     * 刷新GiftCount数字
     */
    public void playTickerAnimation(final SmallGiftView smallGiftView, final NumberTickerView numberTickerView) {
        //值为[0,1]的动画，结束时再设置一次数字
        ValueAnimator animator = ObjectAnimator.ofInt(new int[]{0, 1});
        // The animator has no target and no update listener, so it only delays the combo update by
        // 200ms.
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SmallGiftView view = smallGiftView;
                view.setGiftCombo(view.getCombo());
                smallGiftView.onComboUpdated();
            }
        });
        animator.start();
    }

    @Override
    public ObjectAnimator createFadeAnimator(final SmallGiftView smallGiftView) {
        // Reverses the entry: translationX goes from 0 to -200dp and alpha from 1 to 0 over 350ms.
        // It is started here and returned to the caller.
        PropertyValuesHolder pvx = PropertyValuesHolder.ofKeyframe("translationX", Keyframe.ofFloat(0, 0),
                Keyframe.ofFloat(1, -DensityUtils.dipToPx(200)));
        PropertyValuesHolder pva = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0, 1),
                Keyframe.ofFloat(1, 0));
        ObjectAnimator fade = ObjectAnimator.ofPropertyValuesHolder(smallGiftView, pvx, pva);
        fade.setDuration(350);
        fade.start();
        return fade;
    }
}
