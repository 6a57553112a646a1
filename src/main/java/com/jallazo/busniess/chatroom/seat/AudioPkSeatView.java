/*
 * Seat for PK rooms, built on SeatView with its own layout and a role icon. bindSeat lets the
 * parent bind first, then hides the leave and invite buttons, the charm value, the position icon,
 * the role tag, and the wave and emoji views. It then calls updateRoleIcon, which subclasses
 * override to change the icon. The mic-state handling syncs the local mute for the current user's
 * seat, and empty seats show the placeholder label on nameText.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.AudioController;

public class AudioPkSeatView extends SeatView {
    /**
     * Protected so subclasses such as AudioPkCompereSeatView can set it in updateRoleIcon;
     * assigned in initViews.
     */
    protected ImageView roleIcon;

    public AudioPkSeatView(Context context) {
        super(context);
    }

    public AudioPkSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPkSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chat_room_widget_pk_seat_view, this, true);
    }

    @Override
    protected void initViews() {
        roleIcon = findViewById(R.id.iv_role);
    }

    @Override
    public void bindSeat(int position, Seat seat) {
        // Everything below runs after the parent's bind, so these hidden states are final for this
        // call.
        super.bindSeat(position, seat);
        downSeatButton.setVisibility(GONE);
        charmValueView.setVisibility(GONE);
        positionIconView.setVisibility(GONE);
        inviteButton.setVisibility(GONE);
        roleTagView.setVisibility(GONE);
        waveView.setVisibility(GONE);
        emojiView.setVisibility(GONE);
        seatBgView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        nameText.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        // Called last so a subclass's role icon is applied after all other bind steps.
        updateRoleIcon(position,seat);
    }


    @Override
    protected void loadHeadImage(@NonNull Seat seat) {
        headView.loadHead(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), 77);
    }

    protected void updateRoleIcon(int position,Seat seat){
        // Leaders get the leader icon; other seats get the trans_1px drawable in place of an icon.
        if(seat.isLeader()){
            roleIcon.setImageResource(R.drawable.ic_pk_seat_leader);
        }else {
            roleIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
        }
    }
    @Override
    protected void updateMicState(Seat seat) {
        // Expects an occupied seat, as seat.getUser() is read unchecked. A closed mic stops the
        // speaking animation and, on the current user's seat, mutes the local AudioController.
        if (seat.isCloseSpeak()) {
            stopSpeakingAnim();
        }
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            AudioController.getInstance().setLocalMute(seat.isCloseSpeak());
        }
        headView.setStatusIcon(seat.isCloseSpeak(), R.drawable.ic_seat_mike_off);
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        emptyTipText.setVisibility(INVISIBLE);
        nameText.setVisibility(VISIBLE);
        nameText.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        nameText.setText("虚位以待");
        nameText.setTextColor(Color.parseColor("#99FFFFFF"));
        headView.setIvHeadImg(R.drawable.ic_pk_seat_default);
    }

    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isJoin) {
        // Positions 1 to 8 map straight to the matching drawables, e.g. 4 with isJoin true gives
        // ic_seat_word_position_4. Any other position returns 0, which is no resource id.
        switch (position){
            case 1:
                return isJoin ? R.drawable.ic_seat_word_position_1 : R.drawable.ic_seat_position_1;
            case 2:
                return isJoin ? R.drawable.ic_seat_word_position_2 : R.drawable.ic_seat_position_2;
            case 3:
                return isJoin ? R.drawable.ic_seat_word_position_3 : R.drawable.ic_seat_position_3;
            case 4:
                return isJoin ? R.drawable.ic_seat_word_position_4 : R.drawable.ic_seat_position_4;
            case 5:
                return isJoin ? R.drawable.ic_seat_word_position_5 : R.drawable.ic_seat_position_5;
            case 6:
                return isJoin ? R.drawable.ic_seat_word_position_6 : R.drawable.ic_seat_position_6;
            case 7:
                return isJoin ? R.drawable.ic_seat_word_position_7 : R.drawable.ic_seat_position_7;
            case 8:
                return isJoin ? R.drawable.ic_seat_word_position_8 : R.drawable.ic_seat_position_8;
            default:
                return 0;
        }
    }
}
