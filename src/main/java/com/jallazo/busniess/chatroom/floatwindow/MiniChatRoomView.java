/*
 * The mini chat-room banner itself. It shows the room cover over a rounded translucent background,
 * with a looping SVGA status animation. Taps on the player area or the close icon go to a
 * Callback. While attached, it listens to AppEventCenter, and an event of type 5 closes it in the
 * same way as tapping close. reset clears the bean and callback, stops the animation, hides the
 * view and unregisters the observer.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.SvgaLoader;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.Observable;
import java.util.Observer;

public class MiniChatRoomView extends RelativeLayout implements View.OnClickListener, Observer {

    private RelativeLayout playerLayout;
    private ImageView coverView;
    private FrameLayout grayBgLayout;
    private SVGAImageView statusView;
    private ImageView closeView;
    private Drawable grayBg;

    private MiniChatRoomBean roomBean;
    private Callback callback;
    private Context context;

    public MiniChatRoomView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MiniChatRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_mini_chat_room, this);

        playerLayout = (RelativeLayout) findViewById(R.id.rl_player);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        grayBgLayout = (FrameLayout) findViewById(R.id.fl_gray_bg);
        statusView = (SVGAImageView) findViewById(R.id.iv_status);

        closeView = (ImageView) findViewById(R.id.iv_close);

        // Rounded background with a 28dp corner radius, created once and set on the grey layer.
        grayBg = DrawableUtils.createRoundDrawable(ResourceUtils.getColor2(R.color.color_33000000), DensityUtils.dipToPx(28));
        grayBgLayout.setBackground(grayBg);
        playerLayout.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * A null bean hides the view. A non-null bean shows it and loads the cover image.
     */
    public void setRoomBean(MiniChatRoomBean roomBean) {
        this.roomBean = roomBean;
        if (this.roomBean != null) {
            setVisibility(VISIBLE);
            ImageLoader.loadImage(context, coverView, roomBean.getCover());
        } else {
            setVisibility(GONE);
        }
    }

    public void setMiniChatRoomCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Side of the top-right close area, 18dp in pixels. DragMiniChatRoomView reads it for its own
     * hit test.
     */
    public int getCloseClickRange() {
        return DensityUtils.dipToPx(18);
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.canClick()) return;
        switch (v.getId()) {
            case R.id.rl_player:
                if (callback != null)
                    callback.onRoomClick(getContext(), roomBean);
                break;

            case R.id.iv_close:
                if (callback != null)
                    callback.onCloseClick(roomBean);
                break;
        }
    }

    /**
     * Clears both the bean and the callback, so once this runs, clicks and close events no longer
     * reach a callback.
     */
    public void reset() {
        this.roomBean = null;
        this.callback = null;
        statusView.stopAnimation();
        setVisibility(GONE);

        // 删除观察者， 防止内存泄漏
        AppEventCenter.getInstance().deleteObserver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the status animation and registers for app events on each attach. Detaching
        // reverses both.
        SvgaLoader.playFromSource(statusView, "mini_chat_room_anim.svga");
        AppEventCenter.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        statusView.stopAnimation();
        // reset also unregisters the observer, so events stop arriving once the view is detached.
        reset();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            // The callback runs before reset, because reset sets both the callback and roomBean to
            // null.
            if (appEvent.getType() == 5) {
                if (callback != null)
                    callback.onCloseClick(roomBean);
                reset();
            }
        }
    }


    public interface Callback {
        void onRoomClick(Context context, MiniChatRoomBean roomBean);

        void onCloseClick(MiniChatRoomBean roomBean);
    }
}
