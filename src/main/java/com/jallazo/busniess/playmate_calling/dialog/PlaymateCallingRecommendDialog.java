/*
 * A RelativeLayout overlay that shows a recommendation card with a countdown. bind() stores the
 * RecommendInfo and listener, starts a one-second tick on a main-looper Handler and sets up the go
 * button. The go button, the close button and the countdown's end each stop the ticks and report a
 * distinct code to OperateListener: 1, 2 and 3 respectively. release() stops the ticks and frees
 * the animation view and the chat helper.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chat.ChatHelper;
import com.jallazo.busniess.playmate_calling.bean.RecommendInfo;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

public class PlaymateCallingRecommendDialog extends RelativeLayout {
    private ImageView closeButton;
    private RoundCornerRelativeLayout cornerLayout;
    private TextView countdownText;
    private SVGAImageView animView;
    private TextView goButton;
    private TextView descText;

    private OperateListener listener;
    private RecommendInfo recommendInfo;

    /**
     * This is only the starting value; bind() overwrites it with the count from RecommendInfo.
     */
    private int remainingSeconds = 15;
    private Handler countdownHandler;
    private final int countdownSeconds = 15;

    private String defaultText = "这里有志同道合的游戏玩伴～";

    /**
     * One helper per overlay. It is released after a successful send and again in release().
     */
    private ChatHelper chatHelper = new ChatHelper();

    public PlaymateCallingRecommendDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlaymateCallingRecommendDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.playmate_calling_recommend_dialog, this);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        cornerLayout = (RoundCornerRelativeLayout) findViewById(R.id.rl_corner);
        animView = (SVGAImageView) findViewById(R.id.siv_anim);
        goButton = (TextView) findViewById(R.id.tv_go);
        closeButton = (ImageView) findViewById(R.id.im_close);
        descText = (TextView) findViewById(R.id.tv_recommed_dsc);
        GradientDrawable buttonDrawable = DrawableUtils.createGradientDrawable(Color.parseColor(""), DensityUtil2.dpToPx(30));
        goButton.setBackground(buttonDrawable);
        Drawable cornerDrawable = DrawableUtils.createGradientDrawable(DensityUtil2.dpToPx(15), new int[]{Color.parseColor(""), Color.parseColor(""), Color.parseColor("")},
                GradientDrawable.Orientation.BL_TR);
        cornerLayout.setBackground(cornerDrawable);

        // The card is placed below the status bar with a 20dp gap. If the height is unknown (0), a
        // fixed 40dp is used. For example, a 72px status bar at density 3 gives 72 + 60 = 132px.
        final int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        LayoutParams layoutParams = (LayoutParams) cornerLayout.getLayoutParams();
        if (statusBarHeight > 0) {
            layoutParams.topMargin = statusBarHeight + DensityUtil2.dpToPx(20);
        } else {
            layoutParams.topMargin = DensityUtil2.dpToPx(40);
        }

        // Ticks once a second; reports 3 to the listener when the countdown runs out
        countdownHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // The count is decremented before it is shown. Starting from 15, the first tick
                // after one second shows 14, and the tick that shows 0 is the fifteenth, about
                // fifteen seconds after bind.
                remainingSeconds--;
                countdownText.setText(remainingSeconds + "");
                if (remainingSeconds < 1) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onOperateResult(3);
                    }
                } else {
                    // Removing pending messages before posting keeps at most one tick queued, so
                    // ticks never stack up.
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        };

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ticks stop before the result is reported, so a later timeout cannot send 3
                // after the user closed the card.
                countdownHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onOperateResult(2);
                }
                EventTracker.trackClose("");
            }
        });

        // Swallows clicks so they don't reach the views behind the card
        cornerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * This may be called again. Each call replaces the info and listener, resets the remaining
     * seconds and restarts the countdown from the new value.
     */
    public void bind(@NonNull final RecommendInfo recommendInfo, OperateListener listener) {
        this.recommendInfo = recommendInfo;
        this.listener = listener;
        remainingSeconds = recommendInfo.getCountdownSeconds();
        countdownText.setText(remainingSeconds + "");
        // The Boolean result passed to this callback is ignored. Once it runs, a send starts and
        // the helper is released only when the send succeeds.
        h.c(animView, "", new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                chatHelper.send("", true, new ChatHelper.SendCallback() {
                    @Override
                    public void onSuccess() {
                        chatHelper.release();
                    }
                });
            }
        });
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The go click also cancels the countdown first, so only result 1 is reported.
                countdownHandler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onOperateResult(1);
                }
                EventTracker.trackGoClick("");
            }
        });


        EventTracker.trackExpose("");

        // Clearing first means a repeated bind restarts the countdown instead of adding a second
        // tick chain.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        // When polling is off, the description keeps whatever visibility the layout gives it.
        if (PollingManager.isPollingEnabled()) {
            descText.setVisibility(VISIBLE);
        }
    }

    public void release() {
        // After this, no tick can report a result, but the listener reference is kept.
        countdownHandler.removeCallbacksAndMessages(null);
        if (animView != null) {
            animView.c();
        }
        if (chatHelper != null) {
            chatHelper.release();
        }
    }
}
