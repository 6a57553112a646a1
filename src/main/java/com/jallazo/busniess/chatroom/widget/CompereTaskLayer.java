/*
 * Shows a progress bar for the host's task in a live room. Only the room's compere sees it, and
 * only while the polling_host_traffic_card_switch setting is on. refresh decides visibility,
 * tracks an exposure when the layer goes from hidden to shown, and stores the jump url.
 * updateProgress only refreshes a layer that is already visible. Tapping opens the stored url in
 * an H5 page.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.CompereTask;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class CompereTaskLayer extends RelativeLayout {

    private ProgressBar progressBar;
    private ImageView ivCompereTask;

    /**
     * Set only by refresh; updateProgress leaves it unchanged.
     */
    private String taskJumpUrl;
    private String usingFlowCard;//是否开启流量卡

    public CompereTaskLayer(Context context) {
        super(context);
        initView();
    }

    public CompereTaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompereTaskLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_room_compere_task, this);
        progressBar = findViewById(R.id.progress);
        ivCompereTask = findViewById(R.id.iv_compere_task);
        setVisibility(GONE);
        // Clicks do nothing until refresh has stored a non-empty url; the cast needs an Activity
        // context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(taskJumpUrl)) {
                    H5Launcher h5Launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1);
                    h5Launcher.open(taskJumpUrl);
                    EventTracker.trackClick("");
                }
            }
        });
    }

    public void refresh(int clickState, LiveInfo liveInfo) {
        // Hidden when there is no room, the current account is not the room's compere, or the
        // switch setting is off.
        if (liveInfo == null || !RoomManager.getInstance().isCompere(liveInfo.getId(),UserSession.getAccId()) || shouldHide(liveInfo)) {
            setVisibility(GONE);
            return;
        }
        CompereTask compereTask = findTask(liveInfo);
        if (compereTask == null) {
            setVisibility(GONE);
            return;
        }
        // Exposure is tracked only on the hidden-to-visible change, so repeated refreshes of a
        // visible layer log nothing.
        if (getVisibility() == GONE) {
            EventTracker.trackExposure("");
            setVisibility(VISIBLE);
        }

        taskJumpUrl = compereTask.getTaskJumpUrl();
        usingFlowCard = compereTask.getUsingFlowCard();
        // Max is the target count and progress the current count; target 10 and current 4 fill the
        // bar to 40%.
        progressBar.setMax(compereTask.getAnchorTaskToastNum());
        progressBar.setProgress(compereTask.getAnchorTaskCurrentNum());
    }

    /**
     * True for a null room, or when the switch setting is false or absent, since it defaults to
     * false.
     */
    private boolean shouldHide(LiveInfo liveInfo){
        if(liveInfo==null){
            return true;
        }
        boolean tasktb=PollingConfig.getInstance().getBoolean("polling_host_traffic_card_switch",false);
        return !tasktb;
    }

    public void updateProgress(LiveInfo liveInfo) {
        // Never shows the layer; a hidden layer waits for refresh.
        if (getVisibility() == GONE) {
            return;
        }
        if (liveInfo == null || !RoomManager.getInstance().isCompere(liveInfo.getId(),UserSession.getAccId())) {
            setVisibility(GONE);
            return;
        }
        // Same switch check as shouldHide, read on every call so turning it off hides the layer at
        // the next update.
        boolean tasktb=PollingConfig.getInstance().getBoolean("polling_host_traffic_card_switch",false);
        if (!tasktb) {
            setVisibility(GONE);
            return;
        }
        CompereTask compereTask = findTask(liveInfo);
        if (compereTask == null) {
            setVisibility(GONE);
            return;
        }
        usingFlowCard = compereTask.getUsingFlowCard();
        progressBar.setMax(compereTask.getAnchorTaskToastNum());
        progressBar.setProgress(compereTask.getAnchorTaskCurrentNum());
    }

    private static CompereTask findTask(LiveInfo liveInfo) {
        return liveInfo.getCompereTask();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void release() {
    }
}
