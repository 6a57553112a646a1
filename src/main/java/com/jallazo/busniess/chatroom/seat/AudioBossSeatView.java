/*
 * Boss seat variant of SeatView with its own layout, head size and empty-seat look. After the base
 * refresh it hides the tag, CP and friend icons and gives the seat and name backgrounds the
 * trans_1px drawable. It replaces the base speak-state handling with its own and ignores taps. It
 * maps positions to icons shifted up by one, so position 0 takes the boss icon or the first secret
 * icon.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.AudioController;

/**
 * 老k位
 */
public class AudioBossSeatView extends SeatView {

    public AudioBossSeatView(Context context) {
        super(context);
    }

    public AudioBossSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioBossSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void refreshSeat(int position, Seat seat) {
        // The base refresh runs first so that the hiding below wins over what it set.
        super.refreshSeat(position, seat);
        friendApplyIcon.setVisibility(GONE);
        friendIcon.setVisibility(GONE);
        friendLevelIcon.setVisibility(GONE);
        tagView.setVisibility(GONE);
        cpIcon.setVisibility(GONE);
        seatBgView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        seatNameView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
    }

    @Override
    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_boss_seat_view, this, true);
    }

    @Override
    protected void loadHeadImage(@NonNull Seat seat) {
        // Requires an occupied seat because it dereferences seat.getUser(); the head size argument
        // is 52 here.
        headView.loadHead(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 52);
    }

    @Override
    protected void updateSpeakState(Seat seat) {
        // Does not call the base method. A closed mic stops the speaking animation, while an open
        // one leaves the animation alone here.
        if (seat.isCloseSpeak()) {
            stopSpeakAnim();
        }

        // Only when this seat holds the session user is the local mic mute synced to the seat's
        // closed state; this also requires seat.getUser() to be non-null.
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            AudioController.getInstance().setMicMuted(seat.isCloseSpeak());
        }

        // Passes the current closed state on every call, whether the mic is open or closed.
        headView.setMikeOff(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        // INVISIBLE keeps the user info's layout space while the seat is empty.
        userInfoView.setVisibility(INVISIBLE);
        seatNameView.setVisibility(VISIBLE);
        seatNameView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        seatNameView.setText("");
        seatNameView.setTextColor(Color.parseColor(""));
        headView.setIvHeadImg(R.drawable.ic_boss_seat_default);
    }

    @Override
    protected void onSeatClicked() {
        // 不做处理
    }

    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isSecretly) {
        SeatUser seatUser = seat.getUser();
        boolean isFemale = seatUser != null && TextUtils.equals("0", seatUser.getSex());
        // Icons are shifted by one, so position n shows the n+1 icon set. For example, position 8
        // shows ic_seat_man_position_9 for a male user, and position 9 falls to the default
        // branch.
        switch (position) {
            case 1:
                return isSecretly ? R.drawable.ic_seat_word_position_2 : isFemale ? R.drawable.ic_seat_woman_position_2 : R.drawable.ic_seat_man_position_2;
            case 2:
                return isSecretly ? R.drawable.ic_seat_word_position_3 : isFemale ? R.drawable.ic_seat_woman_position_3 : R.drawable.ic_seat_man_position_3;
            case 3:
                return isSecretly ? R.drawable.ic_seat_word_position_4 : isFemale ? R.drawable.ic_seat_woman_position_4 : R.drawable.ic_seat_man_position_4;
            case 4:
                return isSecretly ? R.drawable.ic_seat_word_position_5 : isFemale ? R.drawable.ic_seat_woman_position_5 : R.drawable.ic_seat_man_position_5;
            case 5:
                return isSecretly ? R.drawable.ic_seat_word_position_6 : isFemale ? R.drawable.ic_seat_woman_position_6 : R.drawable.ic_seat_man_position_6;
            case 6:
                return isSecretly ? R.drawable.ic_seat_word_position_7 : isFemale ? R.drawable.ic_seat_woman_position_7 : R.drawable.ic_seat_man_position_7;
            case 7:
                return isSecretly ? R.drawable.ic_seat_word_position_8 : isFemale ? R.drawable.ic_seat_woman_position_8 : R.drawable.ic_seat_man_position_8;
            case 8:
                return isSecretly ? R.drawable.ic_seat_word_position_9 : isFemale ? R.drawable.ic_seat_woman_position_9 : R.drawable.ic_seat_man_position_9;
            case 0:
            // Position 0, position 9 and any other value show the first secret icon in secret mode
            // and the boss icon otherwise; sex is not checked here.
            default:
                // 其他位置显示老k图标
                return isSecretly ? R.drawable.ic_seat_word_position_1 : R.drawable.ic_seat_boss_compere;
        }
    }

}
