/*
 * Shows a progress card for a host's task in a live room. showTask reveals it only when the
 * current user is a host of the room, a polled JSON switch and the role privileges allow it, and
 * the room info carries a task. refreshProgress then re-checks the switch and updates the bar, but
 * does nothing while the card is hidden, so showTask must run first. A click opens the task's jump
 * URL in an H5 page sized to the screen height.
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
import com.jallazo.busniess.privilege.PrivilegeChecker;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureCompereTaskLayer extends RelativeLayout {

    private String usingFlowCard;
    private ProgressBar progressBar;
    private ImageView taskIcon;
    /**
     * Set only by showTask; while it is null or empty a click does nothing.
     */
    private String taskJumpUrl;

    public ExposureCompereTaskLayer(Context context) {
        super(context);
        initTaskLayerViews();
    }

    public ExposureCompereTaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTaskLayerViews();
    }

    public ExposureCompereTaskLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTaskLayerViews();
    }

    /**
     * Every constructor ends here, so the card starts GONE, which is what lets showTask detect its
     * first display.
     */
    private void initTaskLayerViews() {
        inflate(getContext(), R.layout.chat_room_compere_exposure_task, this);
        progressBar = findViewById(R.id.progress);
        taskIcon = findViewById(R.id.iv_compere_task);

        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(taskJumpUrl)) {
                    // The context is cast to Activity, so the layer must be inflated with an
                    // Activity context or the click throws ClassCastException.
                    new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1).open(taskJumpUrl);
                    EventTracker.trackClick("");
                }
            }
        });

    }

    public void showTask(int chatLayoutType, LiveInfo liveInfo) {
        if (liveInfo == null
                || !RoomManager.getInstance().isUserCompere(liveInfo.getId(), UserSession.getUserId())
                || !isTaskEnabled(liveInfo)) {
            setVisibility(GONE);
            return;
        }
        CompereTask compereTask = getCompereTask(liveInfo);
        if (compereTask == null) {
            setVisibility(GONE);
            return;
        }

        // Exposure is tracked only on the GONE to VISIBLE change, so repeated calls while shown
        // add no events; a card hidden by a later failed check is tracked again when it reappears.
        if (getVisibility() == GONE){
            EventTracker.trackExposure("");
            setVisibility(View.VISIBLE);
        }

        taskJumpUrl = compereTask.getTaskJumpUrl();
        usingFlowCard = compereTask.getUsingFlowCard();

        // Max is set before progress because the bar clamps progress to its range; e.g. target 10
        // and current 4 fill 40% of the bar.
        progressBar.setMax(compereTask.getAnchorTaskToastNum());
        progressBar.setProgress(compereTask.getAnchorTaskCurrentNum());
    }

    /**
     * An empty config, a JSON parse error, or a false or missing onoff all give false. With the
     * switch on, any one of four roles enables the card, each with its own privilege flag: host,
     * owner, a manager who is not a super manager, or a game-mode room. The do-while(false) lets
     * the first match break out.
     */
    private boolean isTaskEnabled(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return false;
        }

        String liveId = liveInfo.getId();
        String filterConfig = PollingConfig.getInstance().getString("polling_room5_exposure_card_switch", "");
        if (!StringUtils.isNotEmpty(filterConfig)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(filterConfig);
            boolean isEnabled = false;
            if (jsonObject.optBoolean("onoff")) {
                do {
                    if (RoomManager.getInstance().isCompere(liveId)
                            && PrivilegeChecker.isCompereEnabled()) {
                        isEnabled = true;
                        break;
                    }
                    if (RoomManager.getInstance().isRoomOwner(liveId)
                            && PrivilegeChecker.isOwnerEnabled()) {
                        isEnabled = true;
                        break;
                    }
                    if (RoomManager.getInstance().isManager(liveId)
                            && !RoomManager.getInstance().isSuperManager(liveId)
                            && PrivilegeChecker.isManagerEnabled()) {
                        isEnabled = true;
                        break;
                    }
                    if (RoomManager.getInstance().isGameModeRoom(liveId)
                            && PrivilegeChecker.isGameModeEnabled()) {
                        isEnabled = true;
                        break;
                    }
                }
                while (false);
            }
            return isEnabled;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refreshProgress(LiveInfo liveInfo) {
        // Returns while hidden, so only showTask can make the card appear; unlike showTask it
        // neither re-checks the host role nor updates the jump URL.
        if (getVisibility() == GONE) {
            return;
        }

        if (!isTaskEnabled(liveInfo)) {
            setVisibility(GONE);
            return;
        }

        CompereTask compereTask = getCompereTask(liveInfo);
        if (compereTask == null) {
            setVisibility(GONE);
            return;
        }

        usingFlowCard = compereTask.getUsingFlowCard();

        progressBar.setMax(compereTask.getAnchorTaskToastNum());
        progressBar.setProgress(compereTask.getAnchorTaskCurrentNum());
    }

    /**
     * Both callers reject a null liveInfo first, showTask directly and refreshProgress through
     * isTaskEnabled.
     */
    private static CompereTask getCompereTask(LiveInfo liveInfo) {
        return liveInfo.getUfcrTask();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
}
