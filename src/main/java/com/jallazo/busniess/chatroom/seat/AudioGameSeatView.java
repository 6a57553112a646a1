/*
 * Seat for game rooms, built on SeatView with its own layout and a game-status badge. The invite,
 * extra and position-icon methods are emptied out, and the leave button is kept invisible.
 * bindSeat shows the badge only when the room's LiveInfo carries game info.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.busniess.chatroom.manager.RoomManager;

public class AudioGameSeatView extends SeatView {
    private ImageView gameStatusIcon;

    public AudioGameSeatView(Context context) {
        super(context);
    }

    public AudioGameSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioGameSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_game_model_seat_member, this, true);
        // Clipping is turned off for children and padding so child views may draw past this view's
        // bounds; gameStatusIcon is looked up here rather than in initViews.
        setClipChildren(false);
        setClipToPadding(false);
        gameStatusIcon = findViewById(R.id.iv_game_status);
    }

    @Override
    protected void updateInviteButton(Seat seat) {

    }

    @Override
    protected void updateSeatExtra(Seat seat) {

    }

    @Override
    protected void updateMicState(Seat seat) {
        // Expects an occupied seat, since seat.getUser() is read without a check. When the seat
        // belongs to the current user, the local AudioController mute follows the seat's
        // closeSpeak flag.
        if (seat.isCloseSpeak()) {
            stopSpeakingAnim();
        }
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            AudioController.getInstance().setLocalMute(seat.isCloseSpeak());
        }
        headView.setStatusIcon(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void updateDownSeatButton(Seat seat) {
        super.updateDownSeatButton(seat);
        // Runs after super so the parent's choice is overridden; INVISIBLE, unlike GONE, keeps the
        // button's layout space.
        downSeatButton.setVisibility(INVISIBLE);
    }

    @Override
    public void bindSeat(int position, Seat seat) {
        super.bindSeat(position, seat);
        // Empty seats get the game default avatar and no badge. Occupied seats show the playing
        // badge when seatStatus is "1" and the watching badge for any other value.
        if (seat.getUser() == null) {
            headView.setIvHeadImg(R.drawable.ic_game_default_seat);
            gameStatusIcon.setVisibility(GONE);
        } else {
            LiveInfo info = RoomManager.getInstance().getLiveInfo(seat.getRoomId());
            if (info != null && info.getNewRoomGameInfo() != null) {
                gameStatusIcon.setVisibility(VISIBLE);
                gameStatusIcon.setImageResource(TextUtils.equals(seat.getSeatStatus(), "1") ? R.drawable.ic_game_model_gaming : R.drawable.ic_game_model_watch);
            } else {
                gameStatusIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void loadHeadImage(@NonNull Seat seat) {
        headView.loadHead(seat.getUser().getHeadImg(), "", 48);
    }

    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isJoin) {
        // Returns 0, which is no drawable resource id, for every position.
        return 0;
    }
}
