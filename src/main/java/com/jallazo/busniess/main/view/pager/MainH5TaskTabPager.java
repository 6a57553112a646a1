/*
 * Wraps the TaskH5WebView from main_h5_task_page and ties it to the pager lifecycle. Showing
 * resumes the web view, hiding pauses it and destroying the pager destroys it, each after the base
 * class updates visible.
 */
package com.jallazo.busniess.main.view.pager;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.main.view.widget.TaskH5WebView;

/**
 * H5任务中心
 */
public class MainH5TaskTabPager extends BasePager {
    private TaskH5WebView webView;

    public MainH5TaskTabPager(FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(Context context) {
        inflate(context, R.layout.main_h5_task_page, this);
        webView = (TaskH5WebView) findViewById(R.id.h5_task_view);
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        webView.resume();
    }

    @Override
    public void onPageHide(boolean isChangeMainTab) {
        super.onPageHide(isChangeMainTab);
        webView.pause();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        webView.destroyWebView();
    }
}
