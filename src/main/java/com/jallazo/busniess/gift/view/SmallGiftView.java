/*
 * Runs one banner's lifecycle. show fills the views from a message and starts the entry animation,
 * addCombo raises the total while the banner shows, and onComboUpdated schedules dismissTask. That
 * task's fade ends by clearing the message and telling the DismissListener the banner is free.
 * isShowing stays true through the fade, but isSameGift refuses matches once fading starts, so a
 * matching gift that arrives then is queued by the caller.
 */
package com.jallazo.busniess.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.gift.animation.GiftAnimatorImpl;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.callback.SmallGiftAnimator;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSenderInfo;

/**
 * One small gift banner: sender, receiver, gift icon and a combo count. Further gifts of the same
 * sender, gift and receiver add to the combo while it shows; it fades out 3s after the last one.
 */
public class SmallGiftView extends RelativeLayout {
    /**
     * Delay in ms between onComboUpdated and the start of the fade.
     */
    private static final long SHOW_TIME = 3000;

    private final SmallGiftAnimator animator = new GiftAnimatorImpl();
    private ImageView avatarView;
    private ImageView giftView;
    private TextView senderText;
    private TextView receiverText;
    private NumberTickerView countView;
    private GiftMessageBean message;
    /**
     * combo is the total to show, currentGiftCount the number on screen.
     */
    private int combo;
    private int currentGiftCount;
    private DismissListener dismissListener;
    /**
     * Set from the start of the fade until its end, so that isSameGift stops matching during that
     * window.
     */
    private boolean fading;

    /**
     * Posted on the view. Once the fade ends, the banner is hidden and its message cleared before
     * the listener is told, so a listener that calls show on it finds it free.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            fading = true;
            animator.createFadeAnimator(SmallGiftView.this).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    fading = false;
                    setVisibility(INVISIBLE);
                    message = null;
                    if (dismissListener != null) {
                        dismissListener.onDismissed(SmallGiftView.this);
                    }
                }
            });
        }
    };

    public SmallGiftView(Context context) {
        this(context, null);
    }

    public SmallGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.gift_small_gift_view, this);
        avatarView = findViewById(R.id.iv_sender_avatar);
        giftView = findViewById(R.id.iv_gift_icon);
        senderText = findViewById(R.id.tv_sender_name);
        receiverText = findViewById(R.id.tv_receiver_name);
        countView = findViewById(R.id.tv_gift_combo);
        setVisibility(INVISIBLE);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public boolean isShowing() {
        return message != null;
    }

    public void show(GiftMessageBean msg) {
        message = msg;
        // A count of 0 or less still counts as one gift. The on-screen number starts at 0 with
        // empty text.
        combo = Math.max(msg.getGiftCount(), 1);
        currentGiftCount = 0;
        countView.setText("");
        GiftSenderInfo sender = msg.getSendUserInfo();
        GiftReceiverInfo receiver = msg.getReceiveUserInfo();
        GiftEntity gift = msg.getGiftEntity();
        senderText.setText(sender != null ? sender.nickName : "");
        receiverText.setText(getContext().getString(R.string.gift_small_send_to, receiver != null ? receiver.nickName : ""));
        ImageLoader.loadCircle(getContext(), avatarView, sender != null ? sender.headImage : "", R.drawable.default_circle_head);
        ImageLoader.load(getContext(), giftView, gift != null ? gift.getStaticIcon() : "");
        animator.createSetAnimator(this, findViewById(R.id.ll_gift_content));
    }

    /**
     * Same sender, gift and receiver as the banner on show.
     */
    public boolean isSameGift(GiftMessageBean msg) {
        // A null gift entity on either side never matches, so such gifts always take their own
        // banner.
        if (fading || message == null || msg.getGiftEntity() == null || message.getGiftEntity() == null) {
            return false;
        }
        GiftSenderInfo s1 = message.getSendUserInfo();
        GiftSenderInfo s2 = msg.getSendUserInfo();
        GiftReceiverInfo r1 = message.getReceiveUserInfo();
        GiftReceiverInfo r2 = msg.getReceiveUserInfo();
        return s1 != null && s2 != null && TextUtils.equals(s1.accid, s2.accid)
                && r1 != null && r2 != null && TextUtils.equals(r1.accid, r2.accid)
                && TextUtils.equals(message.getGiftEntity().getGiftId(), msg.getGiftEntity().getGiftId());
    }

    public void addCombo(int count) {
        // Cancels a pending dismissal. It is not rescheduled here, only by the next
        // onComboUpdated.
        removeCallbacks(dismissTask);
        // Example: a banner at 5 that gets a message of 3 goes to 8, and a count of 0 adds 1.
        combo += Math.max(count, 1);
        // The shown number jumps straight to the new total before updateNumber runs with init
        // false.
        setGiftCombo(combo);
        updateNumber(false);
    }

    public void prepareForEnter() {
        removeCallbacks(dismissTask);
        // Cancels any pending dismissal and restores full opacity and visibility.
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void updateNumber(boolean init) {
        animator.updateNumber(this, countView, init);
    }

    public int getCombo() {
        return combo;
    }

    public int getCurrentGiftCount() {
        return currentGiftCount;
    }

    public void setGiftCombo(int count) {
        currentGiftCount = count;
        countView.setNumber(count);
    }

    public void onComboUpdated() {
        removeCallbacks(dismissTask);
        // Each call pushes the fade back to a full 3000 ms from now, so the banner lingers 3 s
        // after its last combo update.
        postDelayed(dismissTask, SHOW_TIME);
    }

    /**
     * Hides the banner without a fade and without calling the DismissListener, so the parent does
     * not refill it here.
     */
    public void release() {
        removeCallbacks(dismissTask);
        message = null;
        setVisibility(INVISIBLE);
    }

    public interface DismissListener {
        void onDismissed(SmallGiftView view);
    }
}
