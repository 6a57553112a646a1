/*
 * Base FrameLayout for the tab pages. Each constructor gives the view the id R.id.base_page_root,
 * and subclasses override the show, hide, destroy and recycle hooks. The pagers here call super
 * first, so the shared visible flag tracks whether the page is showing.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;

public class BasePager extends FrameLayout {
    protected boolean visible;

    public BasePager(@NonNull Context context) {
        super(context);
        onFinished();
    }

    public BasePager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onFinished();
    }

    public BasePager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onFinished();
    }

    /**
     * Private, so a subclass's own private onFinished does not replace it. It runs in every
     * constructor before any subclass code.
     */
    private void onFinished() {
        setId(R.id.base_page_root);
    }

    public void onPageShow(boolean isNotFirstShow) {
        visible = true;
    }

    public void onPageHide(boolean isChangeMainTab) {
        visible = false;
    }

    public void onPageDestroy() {
        visible = false;
    }

    public void onPageRecycle() {
    }
}
