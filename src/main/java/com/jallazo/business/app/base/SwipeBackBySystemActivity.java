/*
 * Base FragmentActivity that tints the status bar and wraps every layout passed to
 * setContentView(int) in a CustomSlidingPaneLayout, so swiping the content right finishes the
 * activity. Subclasses opt out by overriding useSlidingPane or isStatusBarEnabled, and can block
 * swipes through isSwipeLocked.
 */
package com.jallazo.business.app.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.jallazo.business.R;

import java.lang.reflect.Field;

public class SwipeBackBySystemActivity extends FragmentActivity implements SlidingPaneLayout.PanelSlideListener, CustomSlidingPaneLayout.SwipeInterceptor {

    @Override
    public void setContentView(int layoutResID) {
        if (isStatusBarEnabled()) {
            applyStatusBarStyle();
        }
        if (useSlidingPane()) {
            // Inflated without a parent because the pane becomes the root, so the layout's own
            // root layout attributes are not applied.
            View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
            View container = wrapWithSlidingPane(contentView);
            super.setContentView(container);
        } else {
            super.setContentView(layoutResID);
        }
    }

    protected void applyStatusBarStyle() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //向系统窗口申请绘制状态栏的背景，这样可以使用 setStatusBarColor() 函数改变状态栏的颜色；
                window.setStatusBarColor(getResources().getColor(R.color.main_background));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up the status bar gets dark icons and the content is laid out
                // beneath it; on 21 and 22 the color set above is replaced by black.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View wrapWithSlidingPane(View view) {
        CustomSlidingPaneLayout slidingPaneLayout = new CustomSlidingPaneLayout(this);
        slidingPaneLayout.setListener(this);
        try {
            // Sets the private overhang size to 0 by reflection; if the lookup fails, the stack
            // trace is printed and the default stays.
            Field f_overHang = SlidingPaneLayout.class.getDeclaredField("mOverhangSize");
            f_overHang.setAccessible(true);
            f_overHang.set(slidingPaneLayout, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        slidingPaneLayout.setPanelSlideListener(this);
        // A transparent fade color, so nothing dims the left view while the content slides.
        slidingPaneLayout.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        View leftView = new View(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        leftView.setLayoutParams(lp);
        // The empty full-size view sits at index 0 as the panel behind, and the content at index 1
        // is the panel that slides; the content's opaque background means the empty view shows
        // only where the content has moved away.
        slidingPaneLayout.addView(leftView, 0);
        view.setBackgroundColor(getResources().getColor(R.color.main_background));
        slidingPaneLayout.addView(view, 1);
        return slidingPaneLayout;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // slideOffset runs from 0 to 1, so dragging past a third of the slide range counts as open
        // and finishes the activity.
        if (slideOffset > 0.33333334F) {
            onPanelOpened(panel);
        }
    }

    @Override
    public void onPanelOpened(View panel) {
        finish();
        // No enter animation for the activity being returned to, while this one leaves with
        // slide_out_right.
        this.overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    public boolean isSwipeLocked() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected boolean useSlidingPane() {
        return true;
    }

    protected boolean isStatusBarEnabled() {
        return true;
    }
}
