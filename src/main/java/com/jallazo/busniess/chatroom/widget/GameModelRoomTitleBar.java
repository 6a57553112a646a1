/*
 * Title bar for game-mode rooms that overrides RoomTitleBar's inflateLayout and setRoomTitleData.
 * It uses its own layout with a rank-list icon and a lower-seat counter, shows the avatar, strips
 * the title's drawables and fetches the audience count asynchronously into the counter. Tapping
 * the counter opens the online-user dialog for the room; tapping the rank icon opens the rank page
 * in an H5 view.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class GameModelRoomTitleBar extends RoomTitleBar {

    private TextView lowerSeatText;

    public GameModelRoomTitleBar(Context context) {
        super(context);
    }

    public GameModelRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameModelRoomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        inflate(getContext(), R.layout.small_dark_room_title_bar, this);

        findViewById(R.id.ll_game_model_title).setVisibility(VISIBLE);
        findViewById(R.id.iv_game_model_rank_list).setOnClickListener(this::onRankListClick);

        // setRoomTitleData and showAudienceNum both write to this view, so it must be bound before
        // they run.
        lowerSeatText = findViewById(R.id.tv_game_model_lower_seat);
    }

    private void onRankListClick(View view) {
        new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true).open(AppConfig.GAME_MODEL_RANK_URL);
    }

    @Override
    protected void setRoomTitleData(LiveInfo liveInfo) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();

        avatarView.setVisibility(VISIBLE);
        layoutParams.leftMargin = DensityUtil2.dp2px(8);
        titleText.setCompoundDrawablePadding(0);
        titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // The counter's listener below captures this liveInfo, so the dialog opens for the room
        // passed in the most recent call.
        loadAudienceNum(liveInfo);

        lowerSeatText.setBackground(DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(20)));
        lowerSeatText.setOnClickListener(view -> onLowerSeatClick(liveInfo, view));
    }

    private void onLowerSeatClick(LiveInfo liveInfo, View view) {
        new LiveOnlineUserDialog(getContext()).showForRoom(liveInfo.getId(), "1");
    }

    public void loadAudienceNum(LiveInfo liveInfo) {
        // The result is cast to AudienceMemberDetails; a null result leaves the previous count on
        // screen.
        RoomApi.getAudienceMemberDetails(liveInfo.getId(), "", "2", new Callback() {
            @Override
            public void onCallback(Object obj) {
                handleDetails((AudienceMemberDetails) obj);
            }

            public void handleDetails(AudienceMemberDetails audienceMemberDetails) {
                if (audienceMemberDetails != null)
                    showAudienceNum(true, audienceMemberDetails);
            }
        });
    }

    public void showAudienceNum(boolean refreshing, AudienceMemberDetails details) {
        String audienceNum = details.getAudienceNum();
        // An empty count is shown as 0, e.g. "" becomes "0" while "12" is shown as is; details
        // must be non-null.
        audienceNum = StringUtils.isEmpty(audienceNum) ? "0" : audienceNum;
        lowerSeatText.setText(audienceNum);
    }

}
