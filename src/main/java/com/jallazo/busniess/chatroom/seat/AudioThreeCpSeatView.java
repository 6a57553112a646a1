/*
 * Renders one seat of a three-person CP seat layout on top of SeatView's own rendering. When a
 * seat update is for the current user, the seat's close-speak flag sets local audio mute. For an
 * occupied seat, a cached relation with the seated user decides whether a friend label or an
 * invite label is shown; the current user's own seat gets neither. Empty seats get a placeholder
 * head chosen by the parity of the seat number.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.RoomAudioManager;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;

/**
 * 三人CP麦
 */
public class AudioThreeCpSeatView extends SeatView {

    public AudioThreeCpSeatView(Context context) {
        super(context);
    }

    public AudioThreeCpSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioThreeCpSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSeatUpdate(Seat seat) {
        super.onSeatUpdate(seat);
        //如果是自己，需要根据此状态，设置自己是否闭麦，远端闭麦数据不代表本端闭麦
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            RoomAudioManager.getInstance().setLocalMute(seat.isCloseSpeak());
        }
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        // Even mike numbers get the man placeholder and odd ones the woman placeholder, e.g.
        // mikeNo 0 or 2 gives man and 1 gives woman; the name is kept visible but blank in both
        // cases.
        if (seat.getMikeNo() % 2 == 0) {
            nameView.setVisibility(VISIBLE);
            nameView.setText("");
            headView.setIvHeadImg(R.drawable.ic_seat_man_default);
        } else {
            nameView.setVisibility(VISIBLE);
            nameView.setText("");
            headView.setIvHeadImg(R.drawable.ic_seat_woman_default);
        }
    }

    @Override
    public void setSeatData(int index, Seat seat) {
        super.setSeatData(index, seat);
        if (seat.getUser() != null) {
            // Both labels are hidden first, so a label left from an earlier call does not stay
            // when there is no relation or the seat is the current user's.
            friendLabel.setVisibility(GONE);
            inviteLabel.setVisibility(GONE);
            RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
            if (relation != null && !TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())) {
                // Status 1 shows only the friend label and reports a tracking event.
                if (1 == relation.getStatus()) {
                    friendLabel.setVisibility(VISIBLE);
                    inviteLabel.setVisibility(GONE);
                    EventTracker.report("", !TextUtils.equals(UserSession.getSex(), "") ? "" : "");
                } else if (2 == relation.getStatus() && TextUtils.isEmpty(AccountInfo.getInstance(getContext()).getCpAccid())) {
                    if (!TextUtils.equals(UserSession.getSex(), seat.getUser().getSex())) {
                        friendLabel.setVisibility(GONE);
                        inviteLabel.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }
}
