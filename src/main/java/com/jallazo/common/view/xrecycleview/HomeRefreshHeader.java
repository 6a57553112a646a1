/*
 * Pull-to-refresh header whose own layout height is the amount pulled out. Callers feed drag
 * distances to onMove and call releaseAction on finger up. Either can move the state from NORMAL
 * to RELEASE_TO_REFRESH to REFRESHING, with the height animated to rest at contentHeight.
 * refreshComplete goes to DONE and animates to zero, and the animation puts the state back to
 * NORMAL. Every height change goes through setVisibleHeight, which reports it to the
 * RefreshHeaderListener.
 */
package com.jallazo.common.view.xrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.R;

/**
 * Pull-to-refresh header: its height follows the pull; past the content height it offers
 * release-to-refresh, then shows a spinner until refreshComplete.
 */
public class HomeRefreshHeader extends LinearLayout {
    /**
     * States are ordered so comparisons work. Values up to RELEASE_TO_REFRESH may still follow the
     * drag, while REFRESHING and DONE are left alone by onMove.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView statusText;
    /**
     * Measured once in the constructor and used both as the release threshold and as the resting
     * height during a refresh.
     */
    private final int contentHeight;
    private RefreshHeaderListener refreshListener;
    /**
     * Changed only through setState, so the text and spinner always match it.
     */
    private int state = STATE_NORMAL;

    public HomeRefreshHeader(Context context) {
        this(context, null);
    }

    public HomeRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the content at the bottom edge, so a header shorter than its content shows the
        // content's lower part, and more appears as it grows.
        setGravity(Gravity.BOTTOM);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        int padding = dp(12);
        content.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        content.addView(progressBar, new LayoutParams(dp(20), dp(20)));
        statusText = new TextView(context);
        statusText.setTextColor(getResources().getColor(R.color.xrv_hint_text));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        statusText.setText(R.string.xrv_pull_to_refresh);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        content.addView(statusText, textParams);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Built from code, the header gets RecyclerView params of height zero and starts
        // collapsed. getVisibleHeight reads those params, so they must exist before any move.
        if (attrs == null) {
            setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }
        // Measured without limits to get the natural height of padding plus spinner or text,
        // independent of the height the header is currently given.
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        contentHeight = content.getMeasuredHeight();
    }

    public int getState() {
        return state;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /** Told the header's visible height whenever it changes. */
    public void setRefreshListener(RefreshHeaderListener listener) {
        refreshListener = listener;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setState(int state) {
        this.state = state;
        // The spinner is shown only while refreshing. NORMAL and any unknown value fall through to
        // the pull text.
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_RELEASE_TO_REFRESH) {
            statusText.setText(R.string.xrv_release_to_refresh);
        } else if (state == STATE_REFRESHING) {
            statusText.setText(R.string.xrv_refreshing);
        } else if (state == STATE_DONE) {
            statusText.setText(R.string.xrv_refresh_done);
        } else {
            statusText.setText(R.string.xrv_pull_to_refresh);
        }
    }

    public int getVisibleHeight() {
        // The layout height is the visible height.
        return getLayoutParams().height;
    }

    public void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Negative heights are clamped: a height of 10 moved by -25 becomes 0, not -15, and the
        // listener receives 0.
        params.height = Math.max(0, height);
        setLayoutParams(params);
        if (refreshListener != null) {
            refreshListener.onHeaderChanged(params.height);
        }
    }

    public void onMove(float delta) {
        // Upward drags are ignored while the header is collapsed, so only a downward drag can open
        // it. Once it is open, both directions resize it.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (state <= STATE_RELEASE_TO_REFRESH) {
                // Only NORMAL and RELEASE_TO_REFRESH follow the height. With contentHeight 120, a
                // height of 100 dragged by 30 becomes 130, so the state becomes
                // RELEASE_TO_REFRESH. Dragging back to 110 returns it to NORMAL.
                setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * On finger up: true when the pull went far enough to start a refresh.
     */
    public boolean releaseAction() {
        boolean refreshing = false;
        // A refresh starts only from NORMAL or RELEASE_TO_REFRESH. A header already refreshing
        // keeps refreshing, and a DONE header pulled far collapses.
        if (getVisibleHeight() > contentHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            refreshing = true;
        }
        // A refreshing header settles at contentHeight, which includes one that was already
        // refreshing. Anything else collapses to zero.
        smoothScrollTo(state == STATE_REFRESHING ? contentHeight : 0);
        return refreshing;
    }

    public void refreshComplete() {
        // DONE is only entered from REFRESHING. The collapse runs in any state.
        if (state == STATE_REFRESHING) {
            setState(STATE_DONE);
        }
        smoothScrollTo(0);
    }

    public void smoothScrollTo(int target) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), target);
        // Animates over 300 ms. Each frame goes through setVisibleHeight, so the listener sees
        // every step.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
                // DONE turns back into NORMAL only when a collapse reaches zero, so the done text
                // stays visible while the header shrinks.
                if (target == 0 && getVisibleHeight() == 0 && state == STATE_DONE) {
                    setState(STATE_NORMAL);
                }
            }
        });
        animator.start();
    }
}
