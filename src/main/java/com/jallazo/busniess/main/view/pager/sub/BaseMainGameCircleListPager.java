/*
 * Base for game-circle list pages that holds the paging and filter state its subclasses share: two
 * filter options, family id, page token, cursor, request timestamp, and first-load and in-flight
 * flags. It also keeps a point-id type string, which subclasses set with setPointIdType. After a
 * list update, a subclass calls reportExposureOnLayout, which reports to the ScreenLogger found
 * under that type.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.screenlog.ScreenLogger;

public class BaseMainGameCircleListPager extends BasePager {
    protected GameCircleOptionBean firstOption,secondOption;
    protected String familyId,pageToken;
    protected String pointIdType = "";
    /**
     * Milliseconds from System.currentTimeMillis at the last request start; 0 until the first
     * request, which lets elapsed-time checks pass right away.
     */
    protected long lastRequestTime = 0;
    protected boolean firstLoad = true;
    protected boolean isRequesting;
    protected Activity activity;
    protected String cursor = "";//下一请求标识
    public BaseMainGameCircleListPager(@NonNull Context context) {
        super(context);
    }

    public BaseMainGameCircleListPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMainGameCircleListPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void setPointIdType(String type) {
        pointIdType = type;
    }

    /**
     * The listener removes itself on the first global layout after the call, so each call triggers
     * exactly one report, made once the RecyclerView has laid out its rows. Calling it again
     * before that layout adds a second one-shot listener.
     */
    public void reportExposureOnLayout(final RecyclerView recyclerView) {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ScreenLogger.get(getPointIdType()).report();
            }
        });
    }

    /**
     * The returned value selects the ScreenLogger instance and is also copied into each item's log
     * entity by subclasses.
     */
    protected String getPointIdType() {
        return pointIdType;
    }
}
