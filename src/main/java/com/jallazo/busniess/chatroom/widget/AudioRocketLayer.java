/*
 * Shows a draggable floating rocket badge with a user's avatar and nickname, next-rocket images, a
 * hot-value label and a live countdown. setData decides visibility from the sky ball data and the
 * current account id, fills the views and restarts a one-second countdown whose finish hides the
 * layer. Touches pass from onInterceptTouchEvent into onTouchEvent, which starts a drag only when
 * the press lands inside the rocket body. Past the touch slop the body follows the finger within
 * dragBounds and slides to the nearer side edge on release. A press released without moving opens
 * the rocket activity page instead.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.common.span.FaceSpan;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class AudioRocketLayer extends RelativeLayout {

    private RelativeLayout rlRocketBody;
    private ImageView ivAvatar;
    private ImageView ivLevel;
    private ImageView ivRocket;
    private TextView tvNickName;
    private TextView tvCountdown;
    private TextView tvHotValue;
    private RelativeLayout rlBody;

    /**
     * Distance in pixels the finger must travel before a press counts as a drag; read once from
     * ViewConfiguration in initView.
     */
    private int touchSlop;
    /**
     * True from a down inside the rocket body until up or cancel; move and up events are consumed
     * only while it is set.
     */
    private boolean dragging;
    /**
     * Set once a drag passes touchSlop; on release it chooses between snapping to an edge and
     * opening the page.
     */
    private boolean moved;
    private float touchStartY;
    private float touchStartX;
    /**
     * Rocket body size captured on each down, used to center the body under the finger while
     * moving.
     */
    private float rocketWidth;
    private float rocketHeight;
    /**
     * Allowed finger range in this layer's coordinates, inset by half the body size on each side;
     * each side is filled in only while it is still 0.
     */
    private final Rect dragBounds = new Rect();

    /**
     * The only countdown held; replaced on each setData and cleared by cancelCountdown.
     */
    private RocketCountdownTimer countdownTimer;

    public AudioRocketLayer(Context context) {
        super(context);
        initView(context);
    }

    public AudioRocketLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AudioRocketLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.audio_rocket_layer, this);
        ivLevel = findViewById(R.id.iv_level);
        rlBody = findViewById(R.id.rl_body);
        ivAvatar = findViewById(R.id.iv_avatar);
        ivRocket = findViewById(R.id.iv_rocket);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvCountdown = findViewById(R.id.tv_countdown);
        tvHotValue = findViewById(R.id.tv_hot_value);
        rlRocketBody = findViewById(R.id.rl_rocket_body);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Stays hidden until setData receives data that passes its checks.
        setVisibility(GONE);
    }

    public void setData(RocketActivityInfo info) {
        if (info == null) {
            return;
        }
        RocketActivityInfo.SkyBall skyBall = info.getSkyBall();
        if (skyBall == null) {
            return;
        }
        // Shown only when the countdown is positive and the needShowAccId string contains the
        // current account id as a substring; otherwise the layer is hidden and no view is updated.
        if (skyBall.getCountdownTime() <= 0 || StringUtils.isEmpty(skyBall.getNeedShowAccId()) || !skyBall.getNeedShowAccId().contains(UserSession.getAccId())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        RocketActivityInfo.SkyBall.UserInfo userInfo = skyBall.getUserInfo();
        if (userInfo != null) {
            tvNickName.setText(userInfo.getNickName());
            ImageLoader.loadIcon(getContext(), ivAvatar, userInfo.getHeadImage());
        }
        RocketActivityInfo.SkyBall.NextRocket nextRocket = skyBall.getNextRocket();
        if (nextRocket != null) {
            ImageLoader.loadImage(getContext(), ivLevel, nextRocket.getSpecialTagUrl());
            ImageLoader.loadImage(getContext(), ivRocket, nextRocket.getStaticUrl());
            Bitmap hotValueBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_rocket_hot);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("" + nextRocket.getNeed());
            spannableStringBuilder.setSpan(new FaceSpan(AppContext.getContext(), hotValueBitmap), 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvHotValue.setText(spannableStringBuilder);
        }
        // Seconds become milliseconds, e.g. 90 becomes 90000. The text is filled with formatTime
        // now, and ticks switch it to formatCountdown.
        tvCountdown.setText(DateUtil.formatTime(skyBall.getCountdownTime() * 1000L));
        // The earlier timer is cancelled first, so two timers never write tvCountdown or both hide
        // the layer.
        cancelCountdown();
        countdownTimer = new RocketCountdownTimer(skyBall.getCountdownTime() * 1000L, 1000);
        countdownTimer.start();
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is passed on only to record drag state and is never intercepted, so children
        // still get it. A move is intercepted when onTouchEvent reports a drag, which takes the
        // rest of the gesture from the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                return onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Compares raw screen coordinates with the body's global visible rect, so the
                // check does not depend on where this layer sits on screen.
                if (isTouchInView(rlRocketBody, event)) {
                    // Stops ancestor views from intercepting the rest of this gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    moved = false;
                    touchStartY = event.getY();
                    touchStartX = event.getX();
                    rocketWidth = rlRocketBody.getWidth();
                    rocketHeight = rlRocketBody.getHeight();
                    dragging = true;
                    // Bounds are lazily computed. Example: layer 1080x1920 and body 200x240 give
                    // left 100, right 980, top 120, bottom 1800.
                    if (dragBounds.top == 0) {
                        dragBounds.top = rlRocketBody.getHeight() / 2;
                    }
                    if (dragBounds.bottom == 0) {
                        dragBounds.bottom = getHeight() - rlRocketBody.getHeight() / 2;
                    }
                    if (dragBounds.left == 0) {
                        dragBounds.left = rlRocketBody.getWidth() / 2;
                    }
                    if (dragBounds.right == 0) {
                        dragBounds.right = getWidth() - rlRocketBody.getWidth() / 2;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float y = event.getY();
                    float x = event.getX();
                    int diffY = (int) (y - touchStartY);
                    int diffX = (int) (event.getX() - touchStartX);
                    // Once set, moved stays set for the gesture, so a finger returning inside the
                    // slop still drags. Example: slop 24 and diffX 30 set it.
                    if (!moved && (Math.abs(diffY) > touchSlop || Math.abs(diffX) > touchSlop)) {
                        //滑动了
                        moved = true;
                    }
                    if (moved) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        //跟手效果
                        if (x > dragBounds.left && x < dragBounds.right && x < getWidth()) {
                            rlRocketBody.setX(event.getX() - rocketWidth / 2);
                        }
                        if (y > dragBounds.top && y < dragBounds.bottom && y < getHeight()) {
                            rlRocketBody.setY(event.getY() - rocketHeight / 2);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (moved) {
                        //处理自贴边
                        if (event.getX() > getWidth() >> 1) {
                            ObjectAnimator.ofFloat(rlRocketBody, "", new float[]{rlRocketBody.getX(), getWidth() - rlRocketBody.getWidth() - DensityUtil.dp2px(10)}).setDuration(300).start();
                        } else {
                            ObjectAnimator.ofFloat(rlRocketBody, "", new float[]{rlRocketBody.getX(), DensityUtil.dp2px(10)}).setDuration(300).start();
                        }
                    } else {
                        // A tap without movement opens the rocket activity H5 page; the cast
                        // requires the view's context to be an Activity.
                        H5Launcher launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true);
                        launcher.open(AppConfig.ROCKET_ACTIVITY_URL);
                    }
                    // Reset so later moves of another gesture are not consumed.
                    dragging = false;
                    moved = false;
                    return true;
                }
                break;
        }
        // Events outside a drag get RelativeLayout's default handling.
        return super.onTouchEvent(event);
    }

    private boolean isTouchInView(View v, MotionEvent event) {
        Rect mIndicatorRect = new Rect();
        v.getGlobalVisibleRect(mIndicatorRect);
        if (isPointInRect(mIndicatorRect, event)) {
            return true;
        }
        return false;
    }

    /**
     * Uses raw screen coordinates to match getGlobalVisibleRect. Top, bottom and left edges count
     * as inside; the right edge does not.
     */
    private boolean isPointInRect(Rect mIndicatorRect, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        if (y < mIndicatorRect.top || y > mIndicatorRect.bottom) {
            return false;
        }
        if (x < mIndicatorRect.left || x >= mIndicatorRect.right) {
            return false;
        }
        return true;
    }

    /**
     * Inner class so each tick can update tvCountdown and the finish can hide the outer layer.
     */
    private class RocketCountdownTimer extends CountDownTimer {

        public RocketCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvCountdown.setText(DateUtil.formatCountdown(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // Clears the held timer and hides the layer when time runs out; a later setData with
            // valid data shows it again.
            cancelCountdown();
            setVisibility(GONE);
        }
    }
}
