/*
 * Renders a wedding spouse seat on top of AudioDarkWeddingNormalSeatView by overriding its layout,
 * avatar, empty-seat, button and position-icon methods. An occupied seat loads the user's avatar
 * and prop frame at size 94. An empty seat shows the 94 by 94 default wedding image with the
 * placeholder label. The leave-seat and invite buttons both read the current user's accid from
 * UserSession and the room's LiveInfo from RoomManager. Both buttons are decided by the same three
 * facts: whether the viewer sits here, owns the room, or has role "40".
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
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.RoomManager;

public class AudioDarkWeddingSpouseSeatView extends AudioDarkWeddingNormalSeatView {

    public AudioDarkWeddingSpouseSeatView(Context context) {
        super(context);
    }

    public AudioDarkWeddingSpouseSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDarkWeddingSpouseSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chat_room_widget_wedding_spouse_seat_view, this, true);
    }

    @Override
    protected void loadHeadImage(@NonNull Seat seat) {
        headView.loadHead(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 94);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        emptyTipText.setVisibility(INVISIBLE);
        nameText.setVisibility(VISIBLE);
        nameText.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        // Empty seats show the placeholder on nameText rather than on emptyTipText, which is
        // hidden above; #99FFFFFF is white at 0x99 (153 of 255) alpha.
        nameText.setText("虚位以待");
        nameText.setTextColor(Color.parseColor("#99FFFFFF"));
        headView.setHeadSize(94, 94);
        headView.setIvHeadImg(R.drawable.ic_wedding_big_seat_default);
    }

    @Override
    protected void updateDownSeatButton(Seat seat) {
        // Expects an occupied seat, since seat.getUser() is read without a null check. The
        // viewer's own seat gets the plain leave icon. Otherwise the room owner, or a viewer with
        // role "40", gets the request-to-leave icon, and everyone else sees no button.
        if(TextUtils.equals(UserSession.getAccid(),seat.getUser().getAccid())) {
            downSeatButton.setVisibility(VISIBLE);
            downSeatButton.setImageResource(R.drawable.ic_nine_down_seat);
        }else {
            LiveInfo liveInfo= RoomManager.getInstance().getLiveInfo(seat.getRoomId());
            if (liveInfo != null && (TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid()) || TextUtils.equals("40", liveInfo.getRole()))) {
                downSeatButton.setVisibility(VISIBLE);
                downSeatButton.setImageResource(R.drawable.ic_nine_please_down_seat);
            } else {
                downSeatButton.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void updateInviteButton(Seat seat) {
        SeatUser user = seat.getUser();
        LiveInfo info = RoomManager.getInstance().getLiveInfo(seat.getRoomId());
        // Mirrors updateDownSeatButton: the invite button is hidden for the seated user, the room
        // owner and role "40", and shown to everyone else. A missing LiveInfo leaves only the self
        // check.
        if (TextUtils.equals(user.getAccid(), UserSession.getAccid()) || (info != null && (TextUtils.equals(UserSession.getAccid(), info.getAccid()) || TextUtils.equals("40", info.getRole())))) {
            inviteButton.setVisibility(GONE);
        } else {
            inviteButton.setVisibility(VISIBLE);
        }
    }

    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isJoin) {
        // Icons are shifted up by one: position 1 returns the _2 drawables and position 8 the _9
        // ones. Any other value, such as 0 or 9, falls to the _1 drawables; for example, position
        // 3 with isJoin false gives ic_cp_seat_position_4.
        switch (position){
            case 1:
                return isJoin ? R.drawable.ic_seat_word_position_2 : R.drawable.ic_cp_seat_position_2;
            case 2:
                return isJoin ? R.drawable.ic_seat_word_position_3 : R.drawable.ic_cp_seat_position_3;
            case 3:
                return isJoin ? R.drawable.ic_seat_word_position_4 : R.drawable.ic_cp_seat_position_4;
            case 4:
                return isJoin ? R.drawable.ic_seat_word_position_5 : R.drawable.ic_cp_seat_position_5;
            case 5:
                return isJoin ? R.drawable.ic_seat_word_position_6 : R.drawable.ic_cp_seat_position_6;
            case 6:
                return isJoin ? R.drawable.ic_seat_word_position_7 : R.drawable.ic_cp_seat_position_7;
            case 7:
                return isJoin ? R.drawable.ic_seat_word_position_8 : R.drawable.ic_cp_seat_position_8;
            case 8:
                return isJoin ? R.drawable.ic_seat_word_position_9 : R.drawable.ic_cp_seat_position_9;
            default:
                return isJoin ? R.drawable.ic_seat_word_position_1 : R.drawable.ic_cp_seat_position_1;
        }
    }
}
