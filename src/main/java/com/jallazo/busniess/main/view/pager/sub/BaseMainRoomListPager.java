/*
 * Holds the state shared by the room list pagers: the loading and first-load flags, the time of
 * the last request, the paging cursor, the family id and the point id type that selects their
 * ScreenLogger. Subclasses set the point id type in their constructors and call reportExposure
 * after each successful load.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.screenlog.ScreenLogger;

public class BaseMainRoomListPager extends BasePager {

    protected boolean loading;//加载标记
    protected boolean firstLoad;//第一次加载标记
    protected String roomType;
    protected Activity activity;
    protected long lastLoadTime = 0;//上次加载时间
    protected String familyId;
    /**
     * An empty cursor means the next request starts from the first page and its result replaces
     * the list.
     */
    protected String lastCursor = "";//上次请求游标，用于分页加载
    protected String pointIdType = "";

    public BaseMainRoomListPager(@NonNull Context context) {
        super(context);
        firstLoad = true;
    }

    public BaseMainRoomListPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        firstLoad = true;
    }

    public BaseMainRoomListPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        firstLoad = true;
    }

    /**
     * 上报曝光
     *
     * @param recyclerView
     */
    public void reportExposure(RecyclerView recyclerView) {
        // The listener removes itself on its first call, so each reportExposure call reports once,
        // after the list's next layout pass.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ScreenLogger.get(getPointIdType()).report();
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
