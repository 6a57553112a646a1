/*
 * Shows a voice-room welfare badge with an optional countdown and removes itself when the pack's
 * lifetime ends. show sets the icon and makes the layer visible, starts the chronometer for the
 * pack's active seconds and posts message 1, delayed by the total lifetime. When that message
 * arrives, the layer hides and notifies the OnDisappearListener. hide clears the pack, the
 * countdown and every pending message; it also runs on detach, so the timed callback cannot fire
 * for a removed view.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 类：   WelfareLayer
 * 描述： 语音福利活动.
 */
public class WelfareLayer extends RelativeLayout {

    private ImageView welfareIcon; //语音福利图片
    private ImageView freeGrantIcon; //送出全部礼物按钮
    private CustomChronometer countdownView; //计时器
    private ExistingPack existingPack;
    private GiftPackBean packInfo;
    private OnDisappearListener disappearListener;
    /**
     * Updated on every chronometer tick and reset to 0 by hide or when the pack has no active
     * time.
     */
    private long currentSeconds; //当前剩余秒数

    //消失事件
    public interface OnDisappearListener {
        void onDisappear();
    }

    /**
     * Main-looper handler; message 1 is the lifetime expiry posted by show. Only this path calls
     * the listener; a direct call to hide does not.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                hide();
                if (disappearListener != null) {
                    disappearListener.onDisappear();
                }
            }
        }
    };

    public WelfareLayer(Context context) {
        super(context);
        initViews();
    }

    public WelfareLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WelfareLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.audio_room_welfare, this);
        countdownView = findViewById(R.id.tv_countdown);
        welfareIcon = findViewById(R.id.iv_welfare);
        freeGrantIcon = findViewById(R.id.iv_gift_free_grant);
        // Rounded, translucent black background behind the countdown, with a 7dp radius.
        countdownView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#4d000000"), DensityUtil2.dp2px(7)));
        // Lets children draw past this layer's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        // Starts hidden until show or setWelfareImage makes it visible.
        setVisibility(INVISIBLE);

    }

    //设置送出全部礼物按钮是否显示
    public void setFreeGrantVisible(boolean visible) {
        freeGrantIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExistingPack(ExistingPack existingPack) {
        this.existingPack = existingPack;
    }

    public ExistingPack getExistingPack() {
        return existingPack;
    }

    public GiftPackBean getPackInfo() {
        return packInfo;
    }

    public void setPackInfo(GiftPackBean packInfo) {
        this.packInfo = packInfo;
    }

    /**
     * Expects a non-null pack; getTtlActive and getTtl are in seconds and are converted to
     * milliseconds here.
     */
    public void show(ExistingPack existingPack, int giftId) {
        setWelfareImage(giftId);
        this.existingPack = existingPack;
        if (existingPack.getTtlActive() > 0) {
            startCountdown(existingPack.getTtlActive() * 1000L);
        } else {
            // No active time, so any countdown left running from an earlier show is stopped.
            countdownView.stopTimer();
            currentSeconds = 0;
        }

        // Drops a pending expiry from an earlier show, so only the newest lifetime counts; a ttl
        // of 0 or less leaves the layer up until hide is called.
        handler.removeMessages(1);
        if (existingPack.getTtl() > 0) {
            //最大存活时间
            handler.sendEmptyMessageDelayed(1,  existingPack.getTtl() * 1000L);
        }
    }

    //开始倒计时
    private void startCountdown(long time) {
        countdownView.setVisibility(VISIBLE);
        // Base is the end time on the elapsed-realtime clock: 60 active seconds gives a base of
        // now + 60000 ms, which the chronometer counts down toward.
        countdownView.setBase(time + SystemClock.elapsedRealtime());
        countdownView.setCountDown(true);
        countdownView.setDouble(true);
        countdownView.setTimerListener(new CustomChronometer.OnTimerListener() {
            @Override
            public void onTick(long seconds) {
                currentSeconds = seconds;
                // Hides the countdown at zero, while the layer itself stays until its lifetime
                // expires or hide is called.
                if(seconds <= 0){
                    countdownView.stopTimer();
                    countdownView.setVisibility(INVISIBLE);
                }
            }
        });
        countdownView.startTimer();
    }

    public long getCurrentSeconds() {
        return currentSeconds;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer and clears queued messages so nothing runs after the view leaves the
        // window.
        hide();
    }

    public void setWelfareImage(int giftId) {
        setVisibility(VISIBLE);
        welfareIcon.setImageResource(giftId);
    }

    public void setOnDisappearListener(OnDisappearListener onDisappearListener) {
        this.disappearListener = onDisappearListener;
    }


    public void hide() {
        existingPack = null;
        countdownView.stopTimer();
        currentSeconds = 0;
        countdownView.setVisibility(INVISIBLE);
        // A null token removes every message and callback queued on this handler.
        handler.removeCallbacksAndMessages(null);
        setVisibility(INVISIBLE);
    }
}
