/*
 * Holds the state and helpers shared by community tab pagers: the host activity, list view,
 * adapter, two animator sets and a main-thread handler for delayed work on the floating
 * write-dynamic button. resetView and cancelAnimations form the restore path. Queued handler work
 * and both animators are stopped before the view is made fully visible and moved back to zero
 * horizontal offset.
 */
package com.jallazo.busniess.community.ui.view.pager;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.ui.view.adapter.DynamicAdapter;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

/**
 * des:   Tab
 */

public class CommunityTabBasePager extends BasePager {

    //列表数量大于该值时才处理发布动态按钮
    public static int MIN_LIST_SIZE = 5;
    public static int ANIM_DURATION = 1000;
    public static int HIDE_ANIM_DURATION = 900;
    public static int SCROLL_HIDE_DELAY = 1000;
    public static int TRANSLATION_THRESHOLD = 300;

    protected FragmentActivity activity;
    protected XRecyclerView recyclerView;
    protected DynamicAdapter adapter;
    protected AnimatorSet outAnimator, inAnimator;
    //发布动态按钮是否固定
    protected boolean isFixed;

    /**
     * Bound to the main looper so posted runnables touch views on the UI thread; cancelAnimations
     * drops everything queued here.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public CommunityTabBasePager(@NonNull Context context) {
        super(context);
    }

    /**
     * Both hooks below answer true for any view; subclasses may override them.
     */
    protected boolean canHideView(View view) {
        return true;
    }


    protected boolean canShowView(View view) {
        return true;
    }

    //还原写动态view状态
    protected void resetView(View view) {
        // Stopping queued work first keeps a delayed runnable or a running animator from changing
        // the view again after it is restored.
        cancelAnimations();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);
            view.setTranslationX(0);
        }
    }

    //取消动画
    protected void cancelAnimations() {
        //移除handler发的消息
        handler.removeCallbacksAndMessages(null);

        if (outAnimator != null) {
            outAnimator.cancel();
        }
        if (inAnimator != null) {
            inAnimator.cancel();
        }
    }


    /**
     * Does nothing here; CommunityTopicPager overrides it to put the new item into its list.
     */
    public void onNewDynamic(DynamicInfo dynamicInfo) {

    }
}
