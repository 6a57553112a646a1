/*
 * Image view for one bottom-navigation tab that shows one of two drawables depending on a checked
 * flag. The drawables come from the checked_icon and normal_icon XML attributes. setChecked
 * reloads through ImageLoader only when the flag actually changes. A tab index is stored for the
 * owning bar, and a scale animator is prepared at construction.
 */
package com.jallazo.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;

/**
 * 首页底部Tab 显示的图标
 */

public class MainTab extends ImageView {

    @DrawableRes
    private int checkedIconRes;

    @DrawableRes
    private int normalIconRes;

    private boolean checked;

    private int tabIndex;

    private Animator scaleAnimator;

    public MainTab(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MainTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    public MainTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }


    private void initAttributes(Context context, AttributeSet attribute) {
        // Built before the null check so all three constructors get it; with no attributes both
        // icon ids stay 0 and refreshIcon loads nothing.
        scaleAnimator = getDefaultScaleAnimator();
        if (attribute == null) {
            return;
        }
        TypedArray arrayStyle = context.obtainStyledAttributes(attribute, new int[]{R.attr.checked_icon, R.attr.normal_icon});
        // Indices follow the order of the int array above: 0 is checked_icon, 1 is normal_icon,
        // and an unset attribute yields 0.
        checkedIconRes = arrayStyle.getResourceId(0, 0);
        normalIconRes = arrayStyle.getResourceId(1, 0);
        refreshIcon();
        arrayStyle.recycle();
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshIcon();
        }
    }

    /**
     * Picks the resource for the current flag and does nothing when that id is 0, so the image
     * already shown stays.
     */
    public void refreshIcon() {
        if (checked) {
            if (0 != checkedIconRes) {
                ImageLoader.loadResource(this, checkedIconRes, 1, false, null);
            }
        } else {
            if (0 != normalIconRes) {
                ImageLoader.loadResource(this, normalIconRes, 1, false, null);
            }
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Grows X and Y together from 0.8 to full size over 150 ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1f);
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(150);
        animatorSet.setTarget(this);
        return animatorSet;
    }

}
