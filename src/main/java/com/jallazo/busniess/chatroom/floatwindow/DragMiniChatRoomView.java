/*
 * A layer that holds a draggable mini chat-room banner, which can be dragged within bounds and
 * snaps to the nearest side edge when released. It intercepts every touch, so its own onTouchEvent
 * handles both drags and taps. A tap is then split into a close click or a room click by where it
 * landed in the banner, and the result is sent to the callback. bindRoom shows the layer and
 * passes the bean to the inner banner, and reset hides it and clears the bean and callback.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zalronix.cache.SvgaCacheManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class DragMiniChatRoomView extends RelativeLayout {

    private MiniChatRoomView bannerView;
    private FrameLayout moveFrame;
    private boolean touching;
    private boolean moved;
    private Context context;

    /**
     * Finger position at ACTION_DOWN, in this view's coordinates. Later moves are measured from it
     * to decide whether the gesture is a drag.
     */
    private float downX;
    private float downY;
    private float startX;
    private float startY;
    /**
     * Last finger position used to place the frame. It sets the final Y and picks which edge to
     * snap to on release.
     */
    private float lastX;
    private float lastY;
    private float frameWidth;
    private float frameHeight;
    /**
     * Drag limits. Left/right span the screen width and top is 75dp. Bottom stays 0 until the
     * first touch, when the view has a measured height.
     */
    private Rect dragBounds = new Rect();
    private int screenWidth;
    private int screenHeight;
    /**
     * Minimum finger travel, in pixels, before a touch counts as a drag rather than a tap.
     */
    private int touchSlop;
    //是否禁用触摸拖动
    private boolean disableTouch;

    private MiniChatRoomBean roomBean;
    private MiniChatRoomView.Callback callback;

    public DragMiniChatRoomView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DragMiniChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.drag_mini_chat_room, this);
        // Hidden until bindRoom receives a non-null bean.
        setVisibility(GONE);
        bannerView = (MiniChatRoomView) findViewById(R.id.banner_view);
        moveFrame = (FrameLayout) findViewById(R.id.frg_move);
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragBounds.left = 0;
        dragBounds.right = screenWidth;
        // 拖动区域的上边界
        dragBounds.top = DensityUtils.dipToPx(70 + 5);
    }

    public void bindRoom(MiniChatRoomBean bean) {
        roomBean = bean;
        updateVisibility();
        bannerView.setRoomBean(roomBean);
    }

    public void setMiniChatRoomCallback(MiniChatRoomView.Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置距离底部高度
     */
    public void setBottomMargin(int bottomMargin) {
        // Values of zero or less, or at least the screen height, are ignored.
        if (bottomMargin <= 0)
            return;
        if (bottomMargin >= ScreenUtils.getScreenHeight(AppContext.getContext()))
            return;
        LayoutParams params = (LayoutParams) moveFrame.getLayoutParams();
        params.bottomMargin = bottomMargin;
        postInvalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public void reset() {
        setVisibility(GONE);
        bannerView.reset();
        roomBean = null;
        callback = null;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    private void updateVisibility() {
        if (roomBean != null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press inside the banner frame's on-screen rectangle starts a gesture.
                // Other presses fall through to super.
                if (!isTouchOn(moveFrame, event))
                    break;

                moved = false;
                downY = event.getY();
                downX = event.getX();
                startX = moveFrame.getX();
                startY = moveFrame.getY();
                frameWidth = moveFrame.getWidth();
                frameHeight = moveFrame.getHeight();
                touching = true;

                if (dragBounds.bottom == 0) {
                    // Set lazily because getHeight is 0 before layout. The bottom limit is 35dp
                    // above this view's bottom edge and is computed only once.
                    dragBounds.bottom = getHeight() - DensityUtils.dipToPx(35);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if (!touching || disableTouch) {
                    break;
                }

                float moveY = event.getY();
                float moveX = event.getX();

                int diffY = (int) (moveY - downY);
                int diffX = (int) (event.getX() - downX);
                // Becomes a drag once the finger moves more than touchSlop on either axis, and
                // stays a drag until release.
                if (!moved && (Math.abs(diffY) > touchSlop
                        || Math.abs(diffX) > touchSlop)) {
                    moved = true;
                }

                if (moved) {
                    lastX = moveX;
                    // The frame is centred on the finger horizontally. Vertically it only follows
                    // while the finger is strictly between the top and bottom limits, and
                    // otherwise keeps its last Y.
                    moveFrame.setX(lastX - frameWidth / 2f);

                    if (moveY > dragBounds.top && moveY < dragBounds.bottom) {
                        lastY = moveY;
                        moveFrame.setY(lastY - frameHeight / 2f);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touching)
                    break;

                if (moved) {
                    // 5为悬浮View距离左侧的距离 10为悬浮View距离右侧的距离
                    if (lastX < dragBounds.right / 2) {
                        lastX = 0 + DensityUtils.dipToPx(5);
                    } else {
                        lastX = dragBounds.right - frameWidth - DensityUtils.dipToPx(10);
                    }
                    moveFrame.setX(lastX);
                    moveFrame.setY(lastY - frameHeight / 2f);
                } else {
                    // With no drag, release counts as a tap. UP and CANCEL take the same path, so
                    // a cancelled press without a drag is also treated as a tap.
                    handleClick(event.getX(), event.getY());
                }

                touching = false;
                moved = false;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void handleClick(float x, float y) {
        // Taps arriving faster than ClickUtils allows are ignored.
        if (!ClickUtils.canClick()) return;

        //点击范围
        if (x - moveFrame.getX() >= moveFrame.getWidth() - bannerView.getCloseClickRange()
                && y - moveFrame.getY() <= bannerView.getCloseClickRange()) {
            if (null != roomBean && !StringUtils.isEmpty(roomBean.getSvgaBg())) {
                //清除缓存的动画
                SvgaCacheManager.getInstance().remove("from_audio_bg");
            }
            if (callback != null)
                callback.onCloseClick(roomBean);
        } else {
            if (callback != null)
                callback.onRoomClick(context, roomBean);
        }
    }

    /**
     * Compares the raw screen coordinates of the event with the view's global visible rectangle.
     * The right edge is exclusive and the other edges are inclusive.
     */
    private boolean isTouchOn(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return isPointInRect(rect, event);
    }

    private boolean isPointInRect(Rect rect, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        return y >= rect.top && y <= rect.bottom && x >= rect.left && x < rect.right;
    }

    /**
     * Taking every event means the children never receive touches, so MiniChatRoomView's own click
     * listeners are not reached through this layer. Taps are routed by handleClick instead.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
