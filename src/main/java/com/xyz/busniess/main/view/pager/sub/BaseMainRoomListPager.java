/*
 * Base for the main room-list pagers. It holds the paging and timing state that subclasses read
 * and write while loading, plus the key each pager passes to ScreenLogTracker.get; trackExposure
 * delays an exposure check until the list's next global layout.
 */
package com.xyz.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.main.view.pager.BasePager;
import com.xyz.busniess.screenlog.ScreenLogTracker;

/**
 * package：com.xyz.busniess.main.view.pager.sub
 * describe: main card 房间列表基类
 */
public class BaseMainRoomListPager extends BasePager {
    /**
     * Time in wall-clock millis when the latest request started; it stays zero until then, so the
     * first elapsed-time checks always pass.
     */
    protected long lastLoadTime = 0;
    /**
     * Paging cursor for the next request; subclasses empty it for a refresh, and an empty value at
     * response time tells them to replace the list.
     */
    protected String cursor = "";

    protected boolean firstLoad = true;
    protected boolean firstShown; // 曝光时机统计使用
   protected boolean loading;
    protected Activity activity;

    protected String pointIdType = "";

    public BaseMainRoomListPager(@NonNull Context context) {
        super(context);
    }

    public BaseMainRoomListPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainRoomListPager(@NonNull Context context,
            @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 曝光统计
     */
    public void trackExposure(RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each trackExposure call
                // checks exposure once, after the newly bound items are laid out.
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ScreenLogTracker.get(getPointIdType()).checkExposure();
            }
        });
    }

    protected String getPointIdType() {
        return pointIdType;
    }

    protected void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }
}
