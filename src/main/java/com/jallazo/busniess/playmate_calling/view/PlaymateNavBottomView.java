/*
 * Draws the call's bottom bar and routes its taps. Input and gift taps go to a MenuClickListener
 * set by the host, and the mic tap toggles AudioController mute itself. Taps are ignored when
 * ClickUtils.canClick() returns false.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class PlaymateNavBottomView extends LinearLayout implements View.OnClickListener {
    private ImageView micIcon;
    /**
     * Starts false, so the first mic tap mutes; the flag and the icon change together on each tap.
     */
    private boolean micMuted = false;
    private MenuClickListener menuListener;

    public PlaymateNavBottomView(Context context) {
        super(context);
        init(context);
    }

    public PlaymateNavBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaymateNavBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.playmate_input_nav_bar, this);
        RelativeLayout rl_input = findViewById(R.id.rl_input);
        micIcon = findViewById(R.id.iv_mike);
        FrameLayout fl_gift = findViewById(R.id.fl_gift);
        ImageView iv_gift = findViewById(R.id.iv_gift);
        // The gift button gets a fully rounded background from a 360dp corner radius.
        fl_gift.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#1AD9E7FF"), DensityUtil2.dp2px(360)));
        ImageLoader.load(iv_gift, ResourceUtils2.getDrawable(R.drawable.ic_room_gift));
        rl_input.setOnClickListener(this);
        fl_gift.setOnClickListener(this);
        micIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every tap on the three views is checked here before any action runs.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_input:
                // Input and gift taps do nothing until setOnNavBarMenuClickListener has been
                // called.
                if (menuListener != null) {
                    menuListener.onInputClick();
                }
                break;
            case R.id.iv_mike:
                // Only local state is read here, so a mute set elsewhere through AudioController
                // is not reflected in micMuted.
                if (micMuted) {
                    //关闭静音
                    AudioController.getInstance().setMute(false);
                    micIcon.setImageResource(R.drawable.ic_room_mike_on);
                    micMuted = false;
                } else {
                    //静音
                    AudioController.getInstance().setMute(true);
                    micIcon.setImageResource(R.drawable.ic_room_mike_off);
                    micMuted = true;
                }
                break;
            case R.id.fl_gift:
                if (menuListener != null) {
                    menuListener.onGiftClick();
                }
                break;
        }
    }


    public void setOnNavBarMenuClickListener(MenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface MenuClickListener {
        void onGiftClick();

        void onInputClick();
    }

}
