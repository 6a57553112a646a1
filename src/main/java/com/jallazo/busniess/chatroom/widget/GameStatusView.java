/*
 * Shows the game bound to the current room as a tappable entry with cover, name and status line,
 * and reports exposure and click events for it. setGameInfo decides whether the entry is shown,
 * stores the game and calls refreshStatus, which derives seatState from the game status and
 * whether the current account holds a seat. The click handler reads that stored state and game
 * info to forward the click to the listener, show a room-full dialog, or, for the default entry
 * shown in a game-mode room without game info, post an app event.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.lib.common.utils.StringUtils;

public class GameStatusView extends RelativeLayout {

    private TextView gameNameText;
    private TextView statusText;
    private ImageView coverImage;
    private OnGameClickListener gameClickListener;
    private RoomGameInfo roomGameInfo;
    /**
     * refreshStatus acts only on 0 and 1; any other value leaves the status text and seatState as
     * they were.
     */
    private int gameStatus;
    /**
     * 0 when no game is shown; refreshStatus sets 1 when the user holds a seat, 2 for status 0
     * without a seat, and 3 for status 1 without a seat.
     */
    private int seatState;
    private String jumpType;
    /**
     * True while the default game-mode entry is shown; it turns clicks into the app event and
     * makes refreshStatus return at once.
     */
    private boolean defaultShown;
    public interface OnGameClickListener {
        void onGameClick(String gameId, String gameName, String gameUrl, String jumpType);
    }

    public GameStatusView(Context context) {
        super(context);
        initGameStatusViews();
    }

    public GameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGameStatusViews();
    }

    public GameStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGameStatusViews();
    }

    private void initGameStatusViews() {
        inflate(getContext(), R.layout.room_game_status, this);

        gameNameText = findViewById(R.id.tv_game_name);
        statusText = findViewById(R.id.tv_status);
        coverImage = findViewById(R.id.iv_game_cover);

        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The default entry carries no game info, so the click only posts the event with
                // code 212 and stops.
                if (defaultShown) {
                    EventTracker.trackClick("");
                    AppEventBus.getInstance().post(212);
                    return;
                }
                String currentRoomId = RoomManager.getInstance().getCurrentRoomId();
                // A non-null seat means the current account is seated in the current room; it is
                // read at click time, so it can differ from the seat seen by the last
                // refreshStatus.
                Seat seat = RoomManager.getInstance().getSeat(currentRoomId, UserSession.getAccountId());

                // Without stored game info these stay 0 and empty, so a seated user meets 0 == 0
                // below and gets the room-full dialog.
                int maxNum = 0;
                int currentNum = 0;
                String jumpType = "";
                String gameId = "";
                String gameName = "";
                String gameUrl = "";
                if (getRoomGameInfo() != null) {
                    gameId = getRoomGameInfo().getGameId();
                    gameName = getRoomGameInfo().getGameName();
                    gameUrl = getRoomGameInfo().getGameUrl();
                    jumpType = getRoomGameInfo().getJumpType();
                    maxNum = getRoomGameInfo().getMaxMemberCount();
                    currentNum = getRoomGameInfo().getMemberCount();
                }
                // Unseated users not in state 3 are forwarded without a capacity check. Seated
                // users and state 3 are checked first: 6 of 6 members shows the full dialog and
                // forwards nothing, while 5 of 6 forwards the click.
                if (seat == null && seatState != 3) {
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackClickWithValue("",gameId);
                    } else {
                        EventTracker.trackClickWithValue("", gameName);
                    }
                    if (gameClickListener != null) {
                        gameClickListener.onGameClick(gameId, gameName, gameUrl,jumpType);
                    }
                } else {
                    if (currentNum == maxNum) {
                        showFullRoomDialog();
                        return;
                    }
                    if (gameClickListener != null) {
                        gameClickListener.onGameClick(gameId, gameName, gameUrl,jumpType);
                    }
                    // Only states 1 to 3 are tracked here; state 0 forwards the click without an
                    // event.
                    switch (seatState) {
                        case 1:
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClickWithValue("",gameId);
                            } else {
                                EventTracker.trackClickWithValue("", gameName);
                            }
                            break;
                        case 2:
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClickWithValue("",gameId);
                            } else {
                                EventTracker.trackClickWithValue("", gameName);
                            }
                            break;
                        case 3:
                            if (TextUtils.equals("", jumpType)) {
                                EventTracker.trackClickWithValue("",gameId);
                            } else {
                                EventTracker.trackClickWithValue("", gameName);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void showFullRoomDialog() {
        CommonDialog.Builder builder = DialogFactory.with(getContext()).createBuilder(getContext());
        builder.setContent("");
        builder.setConfirmTextColor(Color.parseColor(""));
        builder.setConfirmText("");
        builder.setButtonType(2);
        // Confirming only dismisses the dialog; nothing else changes.
        builder.setOnConfirmListener(new CommonDialog.DialogButtonListener() {
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void setOnGameClickListener(OnGameClickListener gameClickListener) {
        this.gameClickListener = gameClickListener;
    }

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setGameInfo(RoomGameInfo roomGameInfo) {
        // A null info shows the default entry only when the current room is in game mode and its
        // game-mode info has status 2; otherwise the state is reset and the view hides.
        // getGameModeInfo is dereferenced directly, so it must return non-null for a game-mode
        // room.
        if (roomGameInfo == null) {
            //斗地主房间：展示默认游戏入口
            if(RoomManager.getInstance().isGameModeRoom(RoomManager.getInstance().getCurrentRoomId())
                    &&RoomManager.getInstance().getGameModeInfo(RoomManager.getInstance().getCurrentRoomId()).getStatus()==2){
                statusText.setText("");
                gameNameText.setText("");
                setVisibility(VISIBLE);
                ImageLoader.load(getContext(), coverImage, ResourceUtils2.getDrawable(R.drawable.dou_di_zhu_small_icon));
                defaultShown = true;
            }else{
                seatState = 0;
                this.gameStatus = 0;
                this.roomGameInfo = null;
                setVisibility(GONE);
            }
        } else {
            // jumpType and the info are stored before the validity check; a missing game id or
            // status 2 then clears the info and status and hides the entry, but jumpType keeps the
            // new value.
            jumpType = roomGameInfo.getJumpType();
            this.gameStatus = roomGameInfo.getStatus();
            this.roomGameInfo = roomGameInfo;
            if (StringUtils.isEmpty(roomGameInfo.getGameId())
                    || gameStatus == 2) {

                seatState = 0;
                this.gameStatus = 0;
                this.roomGameInfo = null;
                setVisibility(GONE);

        } else {
                defaultShown = false;
                setVisibility(VISIBLE);
                gameNameText.setText(roomGameInfo.getGameName());

                // The room's own icon takes priority over the game icon; both are drawn with 5dp
                // rounded corners.
                if (StringUtils.isEmpty(roomGameInfo.getRoomIcon())) {
                    ImageLoader.loadRound(getContext(), coverImage, roomGameInfo.getGameIcon(), DensityUtil2.dp2px(5));
                } else {
                    ImageLoader.loadRound(getContext(), coverImage, roomGameInfo.getRoomIcon(), DensityUtil2.dp2px(5));
                }

                // The status text and seatState are set only here, so this call must come after
                // the fields above are stored.
                refreshStatus(roomGameInfo.getRoomId());
            }
        }
    }

    public void refreshStatus(String roomId) {
        // Skipped for the default entry and while hidden; every other call fires an exposure event
        // again for status 0 or 1.
        if (defaultShown) {
            return;
        }

        if (getVisibility() == GONE) {
            return;
        }

        String gameId = roomGameInfo != null ? roomGameInfo.getGameId() : "";

        String gameName = roomGameInfo != null ? roomGameInfo.getGameName() : "";

        Seat seat = RoomManager.getInstance().getSeat(roomId, UserSession.getAccountId());
        // Status 0 gives state 1 if seated, else 2; status 1 gives 1 if seated, else 3.
        switch (gameStatus) {
            case 0:
                if (seat != null) {
                    statusText.setText("");
                    seatState = 1;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposureWithValue("",gameId);
                    } else {
                        EventTracker.trackExposureWithValue("",gameName);
                    }
                } else {
                    statusText.setText("");
                    seatState = 2;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposure("");
                    } else {
                        EventTracker.trackExposureWithValue("",gameName);
                    }
                }
                break;
            case 1:
                if (seat != null) {
                    statusText.setText("");
                    seatState = 1;
                    EventTracker.trackExposureWithValue("",gameName);
                } else {
                    statusText.setText("");
                    seatState = 3;
                    if (TextUtils.equals("", jumpType)) {
                        EventTracker.trackExposure("");
                    } else {
                        EventTracker.trackExposureWithValue("",gameName);
                    }
                }
                break;
        }
    }

}
