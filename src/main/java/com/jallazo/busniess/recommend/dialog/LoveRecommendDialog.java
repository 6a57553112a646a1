/*
 * Shows a recommended user's avatar, nickname, sex and age, and signature in a card, and starts a
 * countdown that is displayed on the skip button. The chat button, the skip button and the timer's
 * onFinish all call finish. finish keeps a copy of the listener, calls dismiss to cancel the timer
 * and clear the field, and only then reports the state, so a later tap or timer callback finds no
 * listener. show must run after construction to set the listener and start the timer.
 */
package com.jallazo.busniess.recommend.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.busniess.recommend.model.RecommendUserInfo;
import com.xyz.wocwoc.R;

/**
 * 心动推荐: a card over the page content (LoveRecommendController moves it from page to page)
 * offering a chat with a recommended user. It gives way by itself after COUNT_DOWN seconds. The
 * choice goes to the listener once: 1 chat, 2 skip, 3 no answer in time.
 */
public class LoveRecommendDialog extends FrameLayout {

    public static final int STATE_ACCEPT = 1;
    public static final int STATE_REFUSE = 2;
    public static final int STATE_TIMEOUT = 3;
    private static final int COUNT_DOWN = 15;

    private final ImageView avatar;
    private final TextView nickName;
    private final LiveSexAgeView sexAge;
    private final TextView signature;
    private final TextView skipButton;
    private OperateListener listener;
    private CountDownTimer timer;

    public LoveRecommendDialog(Activity activity) {
        super(activity);
        // Inflating with this view as the root adds the layout as its children, which is why the
        // findViewById calls below can find the card's views.
        inflate(activity, R.layout.love_recommend_view, this);
        avatar = findViewById(R.id.iv_love_avatar);
        nickName = findViewById(R.id.tv_love_nick);
        sexAge = findViewById(R.id.love_sex_age);
        signature = findViewById(R.id.tv_love_signature);
        skipButton = findViewById(R.id.tv_love_skip);
        findViewById(R.id.tv_love_chat).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(STATE_ACCEPT);
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(STATE_REFUSE);
            }
        });
        // the dimmed area takes the touches meant for the page below
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void show(RecommendUserInfo userInfo, OperateListener listener) {
        this.listener = listener;
        ImageLoader.loadImageWithPlaceholder(getContext(), avatar, userInfo.getHeadImage(), R.drawable.default_circle_head);
        nickName.setText(userInfo.getNickName());
        sexAge.setSexAge(userInfo.getAge(), userInfo.getSex());
        signature.setText(userInfo.getSignature());
        // A null or empty signature hides the line entirely, so it takes no space in the card.
        signature.setVisibility(TextUtils.isEmpty(userInfo.getSignature()) ? GONE : VISIBLE);
        // The timer ticks once a second for COUNT_DOWN seconds, updating the skip label, and its
        // onFinish reports STATE_TIMEOUT.
        timer = new CountDownTimer(COUNT_DOWN * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows the whole seconds left plus one, so it counts down to 1 rather
                // than 0: with 14,600 ms left it shows 15, and with 200 ms left it shows 1.
                skipButton.setText(getContext().getString(R.string.love_recommend_skip, (int) (millisUntilFinished / 1000) + 1));
            }

            @Override
            public void onFinish() {
                finish(STATE_TIMEOUT);
            }
        };
        timer.start();
    }

    /** Stops the countdown; the controller takes the view off the page. */
    public void dismiss() {
        // The null check is needed because dismiss can be called before show has created a timer.
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the listener is what makes the outcome go out once: a later call to finish
        // copies null and reports nothing.
        listener = null;
    }

    private void finish(int state) {
        // The listener is copied before dismiss clears the field, so this one call can still
        // report the state.
        OperateListener current = listener;
        dismiss();
        if (current != null) {
            current.onOperateResult(state);
        }
    }
}
