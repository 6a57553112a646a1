/*
 * Shows a prompt bubble on a profile that pops in with a scale animation after a delay. Its action
 * button's label depends on whether the profile is the viewer's own and whether a relation exists.
 * The button only reports a tap through the callback with true; the caller decides what follows.
 * The close icon hides the bubble and clears its hint image, which is loaded again only when the
 * pop-in animation ends.
 */
package com.jallazo.busniess.mine.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;

/**
 * 完善个人资料
 */
public class PerfectDataView extends RelativeLayout {

    /**
     * Receives true on each action-button tap; while unset, taps do nothing.
     */
    private ValueCallback<Boolean> callback;
    private ImageView closeButton;
    private TextView editButton;
    private ImageView hintImage;
    private RelativeLayout popupLayout;

    public PerfectDataView(Context context) {
        super(context);
        initViews(context);
    }

    public PerfectDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_perfect_data, this);
        popupLayout = this.findViewById(R.id.rl_perfect_data_popup);
        hintImage = this.findViewById(R.id.iv_hint);
        closeButton = this.findViewById(R.id.iv_close);
        editButton = this.findViewById(R.id.tv_edit_data);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageLoader.clear(hintImage);
                popupLayout.setVisibility(View.INVISIBLE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
    }

    public void setSingleCallback(ValueCallback<Boolean> callback) {
        this.callback = callback;
    }

    /**
     * For the viewer's own profile the bubble stays hidden and no pop-in is scheduled. Otherwise
     * the label is chosen and the bubble is shown 2000 ms later on the main thread. Each such call
     * schedules another pop-in, and the close button does not cancel one that is still pending.
     */
    public void setStatus(boolean self, boolean relation) {
        if (self) {
            popupLayout.setVisibility(View.INVISIBLE);
            editButton.setText(ResourceUtils.getString(R.string.edit_profile));
            return;
        }
        if (relation) {
            editButton.setText(ResourceUtils.getString(R.string.talk_privately));
        } else {
            editButton.setText(ResourceUtils.getString(R.string.add_friend));
        }
        MainThreadUtils.getHandler().postDelayed(new Runnable() {
            public void run() {
                showPopupAnimated();
            }
        }, 2000);
    }



    private void showPopupAnimated() {
        //缩放
        popupLayout.setScaleX(0);
        popupLayout.setScaleY(0);
        popupLayout.setVisibility(View.VISIBLE);
        //差值器
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        popupLayout.animate().setDuration(500)
                .scaleX(1).scaleY(1).setInterpolator(decelerateInterpolator)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    // The hint image is loaded only once the bubble reaches full size. This
                    // callback also runs if the animation is cancelled.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ImageLoader.load(hintImage, R.drawable.icon_hint);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }


    public void reset(){

    }

}
