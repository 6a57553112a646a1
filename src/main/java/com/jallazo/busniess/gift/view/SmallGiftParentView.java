/*
 * Feeds gift messages to a fixed set of banners made in the constructor. addGift first tries a
 * combo on a showing banner; otherwise it queues the message, and showNext hands queued messages
 * to free banners in view order. A banner's dismissal calls onDismissed, which pulls the next
 * waiting message. Every message put on screen or added as a combo reports its luck prize.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.listener.LuckAnimationListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Column of small gift banners. A gift matching a banner on show adds to its combo; others wait
 * in arrival order for a free banner.
 */
public class SmallGiftParentView extends LinearLayout implements SmallGiftView.DismissListener {
    /**
     * Two banners are stacked, so a third distinct gift waits until one of them finishes.
     */
    private static final int MAX_NUM = 2;

    private final LinkedList<GiftMessageBean> queue = new LinkedList<>();
    private final List<SmallGiftView> giftViews = new ArrayList<>();
    private LuckAnimationListener luckAnimationListener;

    public SmallGiftParentView(Context context) {
        this(context, null);
    }

    public SmallGiftParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; i < MAX_NUM; i++) {
            SmallGiftView view = new SmallGiftView(context);
            view.setDismissListener(this);
            giftViews.add(view);
            addView(view);
        }
    }

    public void setOnGiftLuckAnimationListener(LuckAnimationListener listener) {
        this.luckAnimationListener = listener;
    }

    public int getGiftLayoutMaxNum() {
        return MAX_NUM;
    }

    public void addGift(GiftMessageBean msg) {
        for (SmallGiftView view : giftViews) {
            // The first matching banner takes the gift, so a combo never opens a second banner for
            // the same sender, gift and receiver.
            if (view.isShowing() && view.isSameGift(msg)) {
                view.addCombo(msg.getGiftCount());
                notifyLuck(msg);
                return;
            }
        }
        queue.add(msg);
        showNext();
    }

    private void showNext() {
        for (SmallGiftView view : giftViews) {
            // Stops once the queue is drained. With both banners busy, the loop ends and messages
            // stay queued for onDismissed.
            if (queue.isEmpty()) {
                return;
            }
            if (!view.isShowing()) {
                GiftMessageBean msg = queue.poll();
                view.show(msg);
                notifyLuck(msg);
            }
        }
    }

    private void notifyLuck(GiftMessageBean msg) {
        // Only messages with luck times above zero trigger the listener, and only when one is set.
        if (msg.getGiftLuckTimes() > 0 && luckAnimationListener != null) {
            luckAnimationListener.onLuckAnimation(msg.getGiftLuckReward());
        }
    }

    @Override
    public void onDismissed(SmallGiftView view) {
        showNext();
    }

    public void release() {
        queue.clear();
        for (SmallGiftView view : giftViews) {
            view.release();
        }
    }
}
