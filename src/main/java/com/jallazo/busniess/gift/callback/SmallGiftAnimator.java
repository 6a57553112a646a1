/*
 * Animation strategy for a SmallGiftView: it builds an AnimatorSet for the view and its gift
 * child, builds a fade ObjectAnimator, and updates the number ticker using a success flag.
 */
package com.jallazo.busniess.gift.callback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.jallazo.busniess.gift.view.NumberTickerView;
import com.jallazo.busniess.gift.view.SmallGiftView;

public interface SmallGiftAnimator {

    AnimatorSet createSetAnimator(final SmallGiftView view, View giftView);

    void updateNumber(SmallGiftView view, NumberTickerView numberTickerView, final boolean succ);

    ObjectAnimator createFadeAnimator(SmallGiftView view);
}
