/*
 * Displays a time-limited skill buff with its description and remaining whole seconds, sliding in
 * from the left when shown. setData computes the duration from the buff's start and end stamps and
 * starts a one-second countdown. Both the countdown finish and dismiss go through hideBuffer,
 * which stops the timer and hides the view. At most one timer is held at a time.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;

public class BossSkillBuffer extends RelativeLayout {

    private SVGAImageView svgaDamageBg;
    private TextView tvDamage;
    private TextView tvTime;

    /**
     * Kept so each setData or hide can cancel the previous countdown before another starts.
     */
    private SkillBufferCountdownTimer countdownTimer;

    public BossSkillBuffer(Context context) {
        super(context);
        initView(context);
    }

    public BossSkillBuffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BossSkillBuffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.boss_skill_buffer, this);
        svgaDamageBg = findViewById(R.id.skill_buffer_damage_bg);
        tvDamage = findViewById(R.id.tv_skill_buff_damage);
        tvTime = findViewById(R.id.tv_skill_buff_time);
        setVisibility(GONE);
    }

    public void setData(FamilyBossData.BufferData data) {
        // Cancelled first so a timer from earlier data cannot hide this buff or overwrite its time
        // text.
        cancelCountdown();
        if (data == null) {
            hideBuffer();
            return;
        }
        // End minus start in milliseconds, cut to whole seconds: 65500 becomes 65. It is measured
        // between the two stamps, not from the current time. Zero or negative, including spans
        // under one second, hides the view.
        long time = (data.getEndTime() - data.getStartTime()) / 1000;
        if (time <= 0) {
            hideBuffer();
            return;
        }
        setVisibility(VISIBLE);
        // Slides in from 118dp left of its laid-out spot while fading from transparent to opaque.
        animateIn(BossSkillBuffer.this, new float[]{-DensityUtil.dp2px(118), 0f}, new float[]{0f, 1f});
        h.b(svgaDamageBg, "boss_all_damage_bg.svga");
        tvDamage.setText(data.getDescription());
        tvTime.setText(" (" + time + "");
        // Built from the whole seconds, so the timer runs exactly that many seconds with a tick
        // each second.
        countdownTimer = new SkillBufferCountdownTimer(time * 1000L, 1000);
        countdownTimer.start();
    }

    private void hideBuffer() {
        cancelCountdown();
        svgaDamageBg.a(true);
        setVisibility(GONE);
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Runs translation and alpha together over 450 ms with acceleration; each array holds the
     * start and end value for its property.
     */
    public void animateIn(View targetView, float[] translationXValues, float[] alpha) {
        AnimatorSet animSet = new AnimatorSet();
        long animDuration = 450;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, translationXValues);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(targetView, View.ALPHA, alpha);
        animSet.setDuration(animDuration);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.play(animator1).with(animator2);
        animSet.start();
    }

    public void dismiss() {
        hideBuffer();
    }

    private class SkillBufferCountdownTimer extends CountDownTimer {

        public SkillBufferCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            hideBuffer();
        }

        @Override
        public void onTick(long time) {
            // Remaining milliseconds are cut to whole seconds, e.g. 4999 shows 4.
            long t = time / 1000;
            tvTime.setText(" (" + t + "");
        }
    }
}
