/*
 * Compere seat variant of SeatView that decides, on each refresh, which CP and friend relation
 * badges to show on another user's seat. It combines the CP account id and sex from
 * AccountManager, the session user's accid and sex from UserSession, the seat user's sex, and the
 * relation cached in RoomFriendRelationCache. It sends EventTracker events along some of these
 * paths. It keeps the local mic mute in line with the seat when the session user sits there, and
 * shows one of two fixed compere icons whatever the position.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.manager.RoomManager;

public class AudioCpCompereSeatView extends SeatView {

    public AudioCpCompereSeatView(Context context) {
        super(context);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCpCompereSeatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateCpIcon(final Seat seat) {
        // Dereferences seat.getUser(), so it needs an occupied seat; on the session user's own
        // seat the outer test fails and the CP icon always ends hidden.
        SeatUser seatUser = seat.getUser();
        String cpAccid = AccountManager.getInstance(getContext()).getCpAccid();
        if (!TextUtils.equals(seatUser.getAccid(), UserSession.getAccid()) && !TextUtils.equals("", cpAccid)) {
            if (TextUtils.equals("", cpAccid)) {
                if (TextUtils.equals("", seatUser.getSex())) {
                    cpIcon.setVisibility(View.GONE);
                } else if (TextUtils.equals(seatUser.getSex(), "")) {
                    // Each seat user's accid is reported at most once while it stays in
                    // reportedAccids; if the room's LiveInfo is not found, the accid is not added,
                    // so a later refresh tries again.
                    if (!reportedAccids.contains(seatUser.getAccid())) {
                        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(seat.getRoomId());
                        if (liveInfo != null) {
                            String liveTypeName = getSubLiveTypeName(liveInfo.getSubLiveType());
                            EventTracker.onEvent("", liveTypeName);
                            reportedAccids.add(seatUser.getAccid());
                        }
                    }
                    // Looks up the session user's own seat in the same room: if that seat is a
                    // compere seat the CP icon is hidden, and in every other case, including
                    // having no seat, it is shown.
                    Seat seatInfo = RoomManager.getInstance().getSeatByAccid(seat.getRoomId(), UserSession.getAccid());
                    if (seatInfo != null && seatInfo.isCompere()) {
                        cpIcon.setVisibility(View.GONE);
                    } else {
                        cpIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    cpIcon.setVisibility(View.GONE);
                }
            }
        } else {
            cpIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateFriendIcons(final Seat seat) {
        String cpAccid = AccountManager.getInstance(getContext()).getCpAccid();
        final String accid = seat.getUser().getAccid();
        // On the session user's own seat all three badges are hidden and nothing else is checked.
        if (TextUtils.equals(accid, UserSession.getAccid())) {
            friendApplyIcon.setVisibility(View.GONE);
            friendIcon.setVisibility(View.GONE);
            friendLevelIcon.setVisibility(View.GONE);
            return;
        }

        if (TextUtils.equals("", cpAccid)) {
            if (TextUtils.equals(seat.getUser().getSex(), "")) {
                final RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                // With no cached relation, all three badges are hidden.
                if (relation == null) {
                    friendApplyIcon.setVisibility(View.GONE);
                    friendIcon.setVisibility(View.GONE);
                    friendLevelIcon.setVisibility(View.GONE);
                    return;
                }

                // The status picks at most one badge. Status 1 shows the apply badge and status 2
                // the friend badge. Status 3 shows the level badge or none, depending on the
                // highest level. Any other status changes nothing, so badges from an earlier
                // refresh stay as they were.
                if (1 == relation.getStatus()) {
                    friendApplyIcon.setVisibility(View.VISIBLE);
                    friendIcon.setVisibility(View.GONE);
                    friendLevelIcon.setVisibility(View.GONE);
                    String liveTypeName = "";
                    if (!TextUtils.equals(UserSession.getSex(), "")) {
                        liveTypeName = "";
                    }
                    // Unlike the reportedAccids guard in updateCpIcon, this event is sent on every
                    // call that reaches status 1, so repeated refreshes report again.
                    EventTracker.onEvent("", liveTypeName);
                } else if (2 == relation.getStatus()) {
                    friendApplyIcon.setVisibility(View.GONE);
                    friendLevelIcon.setVisibility(View.GONE);
                    friendIcon.setVisibility(View.VISIBLE);
                } else if (3 == relation.getStatus()) {
                    if (TextUtils.equals("", relation.getHighestLevel())) {
                        friendApplyIcon.setVisibility(View.GONE);
                        friendIcon.setVisibility(View.GONE);
                        friendLevelIcon.setVisibility(View.GONE);
                    } else {
                        friendApplyIcon.setVisibility(View.GONE);
                        friendIcon.setVisibility(View.GONE);
                        friendLevelIcon.setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else {
                friendApplyIcon.setVisibility(View.GONE);
                friendIcon.setVisibility(View.GONE);
                friendLevelIcon.setVisibility(View.GONE);
                return;
            }
        }

        if (TextUtils.equals("", cpAccid)) {
            if (TextUtils.equals(seat.getUser().getSex(), "")) {
                friendApplyIcon.setVisibility(View.GONE);
                final RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                if (relation == null) {
                    friendIcon.setVisibility(View.GONE);
                    friendLevelIcon.setVisibility(View.GONE);
                    return;
                }

                if (1 == relation.getStatus()) {
                    friendIcon.setVisibility(View.GONE);
                    friendLevelIcon.setVisibility(View.GONE);
                } else if (2 == relation.getStatus()) {
                    friendLevelIcon.setVisibility(View.GONE);
                    friendIcon.setVisibility(View.VISIBLE);
                } else if (3 == relation.getStatus()) {
                    if (TextUtils.equals("", relation.getHighestLevel())) {
                        friendIcon.setVisibility(View.GONE);
                        friendLevelIcon.setVisibility(View.GONE);
                    } else {
                        friendIcon.setVisibility(View.GONE);
                        friendLevelIcon.setVisibility(View.VISIBLE);
                    }
                }
                return;
            } else {
                friendApplyIcon.setVisibility(View.GONE);
                friendIcon.setVisibility(View.GONE);
                friendLevelIcon.setVisibility(View.GONE);
                return;
            }
        }
    }

    @Override
    protected void updateSpeakState(Seat seat) {
        super.updateSpeakState(seat);
        // Runs after the base handling; only the session user's own seat touches the local mic
        // mute.
        if (TextUtils.equals(UserSession.getAccid(), seat.getUser().getAccid())) {
            AudioController.getInstance().setMicMuted(seat.isCloseSpeak());
        }
    }

    @Override
    public void refreshSeat(final int position, final Seat seat) {
        super.refreshSeat(position, seat);
        // Empty seats stop after the base refresh, leaving the icons as it set them.
        if (seat.getUser() == null) {
            return;
        }
        // The apply and friend badges are cleared before any early return, so a seat whose
        // occupant or relation changed does not keep stale badges; the level badge is not touched
        // here.
        friendApplyIcon.setVisibility(View.GONE);
        friendIcon.setVisibility(View.GONE);
        final RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
        if (relation == null) {
            return;
        }

        // The own-seat check comes after the clearing, so the session user's own seat ends with
        // both badges hidden.
        if (TextUtils.equals(seat.getUser().getAccid(), UserSession.getAccid())) {
            return;
        }

        // Status 1 shows the apply badge and sends the same event as updateFriendIcons.
        if (1 == relation.getStatus()) {
            friendApplyIcon.setVisibility(View.VISIBLE);
            friendIcon.setVisibility(View.GONE);
            String liveTypeName = "";
            if (!TextUtils.equals(UserSession.getSex(), "")) {
                liveTypeName = "";
            }
            EventTracker.onEvent("", liveTypeName);
        } else if (2 == relation.getStatus()) {
            // Status 2 shows the friend badge only when AccountManager's sex is null or empty and
            // the session sex differs from the seat user's, for example session "1" and seat "0".
            // Otherwise both badges stay hidden from the clearing above, as they do for any other
            // status.
            String sex = AccountManager.getInstance(getContext()).getSex();
            if (TextUtils.isEmpty(sex)) {
                if (!TextUtils.equals(UserSession.getSex(), seat.getUser().getSex())) {
                    friendApplyIcon.setVisibility(View.GONE);
                    friendIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Maps sub live type 1, 2 and anything else to the label passed to EventTracker.
     */
    private String getSubLiveTypeName(int liveType) {
        if (1 == liveType) {
            return "";
        } else if (2 == liveType) {
            return "";
        }

        return "";
    }
    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isSecretly) {
        return isSecretly ? R.drawable.ic_seat_word_compere_position_1 : R.drawable.ic_seat_compere_position_1;
    }


}
