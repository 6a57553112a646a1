/*
 * A seat view for the compere's seat that reuses SeatView's binding flow and replaces parts of it.
 * bindSeat lets the base class fill the seat and then puts in the compere position icon. The base
 * bindSeat calls bindCpInfo, updateFriendButtons and updateGiftVisibility for occupied seats, so
 * these overrides run in place of the base versions there. The gift check uses the inherited
 * loggedAccids set to send its tracking report at most once per seat user per view, and relation
 * and room data come from RoomFriendRelationCache and ChatRoomManager.
 */
package com.jallazo.busniess.chatroom.seat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.util.DimenUtils;
import com.jallazo.busniess.chatroom.bean.CpUserInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.business.track.GiftTrackUtil;
import com.jallazo.business.image.ImageLoader;
import com.xyz.wocwoc.R;

public class AudioCpSeatViewCompere extends SeatView {
    /**
     * Corner radius of the CP level badge, 9 dp converted to pixels per view; the base class field
     * of the same name is private, so bindCpInfo here reads this one.
     */
    private final int cornerRadius = DimenUtils.dpToPx(9);

    public AudioCpSeatViewCompere(Context context) {
        super(context);
    }

    public AudioCpSeatViewCompere(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioCpSeatViewCompere(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindSeat(int position, Seat seat) {
        super.bindSeat(position, seat);

        // Runs after super.bindSeat, so it overwrites the icon chosen by getSeatPositionIcon; it
        // is also applied to empty seats, where the base class has cleared the drawable and made
        // the nickname invisible.
        nickNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_seat_compere_position_1, 0, 0, 0);
    }

    @Override
    protected void bindCpInfo(Seat seat) {
        CpUserInfo cpUserInfo = seat.getOppositeUser();

        if (cpUserInfo == null) {
            cpLevelText.setText("");
            cpLevelLayout.setVisibility(GONE);
            // The transparent 1px drawables replace the previous partner's gradient and avatar, so
            // nothing from an earlier binding stays visible if the badge is shown again.
            cpLevelLayout.setBackgroundResource(R.drawable.trans_1px);
            cpAvatar.setImageResource(R.drawable.trans_1px);
        } else {
            cpLevelLayout.setVisibility(VISIBLE);

            int[] bgColor;

            // Picks a start and end colour by level type: types 2 to 5 each have their own pair,
            // and any other value, 1 included, falls to the default pair, drawn left to right with
            // cornerRadius.
            switch (cpUserInfo.getLevelType()) {
                case 2:
                    bgColor = new int[]{-11214913, -11351297};
                    break;
                case 3:
                    bgColor = new int[]{-110699, -170282};
                    break;
                case 4:
                    bgColor = new int[]{-8822273, -3437313};
                    break;
                case 5:
                    bgColor = new int[]{-40891, -16082};
                    break;
                default:
                    bgColor = new int[]{-9464065, -7744513};
                    break;
            }

            GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(cornerRadius, bgColor,
                    GradientDrawable.Orientation.LEFT_RIGHT);
            cpLevelLayout.setBackground(gradientDrawable);


            cpLevelText.setText(cpUserInfo.getLevel());
            ImageLoader.loadCircleImage(getContext(), cpAvatar, seat.getOppositeUser().getHeadImg(), R.drawable.default_circle_head);
        }

    }

    /**
     * The viewer's own seat always hides the gift icon; past that, the nested branches compare the
     * viewer's sex from AccountManager with the seat user's sex, and a path that sets nothing
     * leaves the icon as it was.
     */
    @Override
    protected void updateGiftVisibility(Seat seat) {
        SeatUser user = seat.getUser();
        String myScene = AccountManager.getInstance(getContext()).getSex();

        if (TextUtils.equals(user.getAccid(), AccountUtils.getAccid()) || TextUtils.equals("", myScene)) {
            giftIcon.setVisibility(GONE);
        } else {
            if (TextUtils.equals("", myScene)) {
                if (TextUtils.equals("", user.getSex())) {
                    giftIcon.setVisibility(GONE);
                } else if (TextUtils.equals(user.getSex(), "")) {
                    // The report fires at most once per seat user for this view; the accid is
                    // recorded only after a report is sent, so a bind with no LiveInfo leaves it
                    // to be retried on the next bind.
                    if (!loggedAccids.contains(user.getAccid())) {
                        LiveInfo room = ChatRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                        if (room != null) {
                            String type = getSubLiveTypeText(room.getSubLiveType());
                            GiftTrackUtil.report("", type);
                            loggedAccids.add(user.getAccid());
                        }
                    }

                    // Looks up the viewer's own seat in the same room: holding the compere seat
                    // hides the icon, while having no seat or a non-compere seat shows it.
                    Seat mySeat = ChatRoomManager.getInstance().getSeat(seat.getRoomId(), AccountUtils.getAccid());
                    if (mySeat != null && mySeat.isCompere()) {
                        giftIcon.setVisibility(GONE);
                    } else {
                        giftIcon.setVisibility(VISIBLE);
                    }

                } else {
                    giftIcon.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sets the friend, CP and rise-CP icons from the viewer's account, the seat user and the
     * cached relation with that user; the viewer's own seat hides all three.
     */
    @Override
    protected void updateFriendButtons(Seat seat) {
        String myScene = AccountManager.getInstance(getContext()).getSex();

        if (TextUtils.equals(seat.getUser().getAccid(), AccountUtils.getAccid())) {
            friendIcon.setVisibility(GONE);
            cpIcon.setVisibility(GONE);
            riseCpIcon.setVisibility(GONE);

        } else if (TextUtils.equals("", myScene)) {
            if (TextUtils.equals(seat.getUser().getSex(), "")) {
                // No cached relation hides all three icons. Status 1 shows only the friend icon, 2
                // only the CP icon, and 3 the rise-CP icon unless the highest-level check matches;
                // any other status leaves the icons as an earlier bind set them.
                RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                if (relation == null) {
                    friendIcon.setVisibility(GONE);
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    if ((1 == relation.getStatus())) {
                        friendIcon.setVisibility(VISIBLE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else if ((2 == relation.getStatus())) {
                        friendIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                        cpIcon.setVisibility(VISIBLE);
                    } else if ((3 == relation.getStatus())) {
                        if (TextUtils.equals("", relation.getHighestLevel())) {
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            friendIcon.setVisibility(GONE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            }
        } else if (TextUtils.equals("", myScene)) {
            if (TextUtils.equals(seat.getUser().getSex(), "")) {
                // The friend icon is hidden on this path whatever the relation, and only the two
                // CP icons follow the status.
                friendIcon.setVisibility(GONE);

                RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                if (relation == null) {
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    if ((1 == relation.getStatus())) {
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else if ((2 == relation.getStatus())) {
                        riseCpIcon.setVisibility(GONE);
                        cpIcon.setVisibility(VISIBLE);
                    } else if ((3 == relation.getStatus())) {
                        if (TextUtils.equals("", relation.getHighestLevel())) {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Turns the room's sub live type into the label handed to GiftTrackUtil.report; types 1 and 2
     * have their own branches and every other value takes the final return.
     */
    private String getSubLiveTypeText(int subLiveType) {
        if (1 == subLiveType) {
            return "";
        } else if (2 == subLiveType) {
            return "";
        }

        return "";
    }
}
