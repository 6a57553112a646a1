/*
 * Renders one chat-room seat and serves as the base for other seat views. bindSeat stores the Seat
 * and then does one of two things. For an empty seat it shows a placeholder avatar picked by mike
 * number and hides the per-user widgets. For an occupied seat it fills the nickname, position icon
 * and avatar, then runs the sister icon, CP badge, friend buttons, gift icon and down-seat updates
 * in that order. Those protected steps read the logged-in account from AccountManager and
 * AccountUtils, room and seat state from ChatRoomManager, and relations from
 * RoomFriendRelationCache, while showWave and hideWave fade the wave view in and out.
 */
package com.jallazo.busniess.chatroom.seat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.jallazo.business.AppContext;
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

import java.util.HashSet;

public class SeatView extends AbstractSeatView {
    /**
     * 9 dp in pixels, the corner radius of the CP level badge gradient.
     */
    private final int cornerRadius = DimenUtils.dpToPx(9);

    protected TextView nickNameText;

    protected TextView defaultSexText;

    protected ImageView avatarView;

    protected ImageView cpAvatar;

    protected TextView cpLevelText;

    protected LinearLayout cpLevelLayout;

    protected ImageView cpIcon;
    protected ImageView riseCpIcon;

    protected ImageView friendIcon;

    protected ImageView giftIcon;

    protected ImageView downSeatIcon;

    protected SVGAImageView waveView;

    private ImageView newSisterIcon;

    /**
     * Last seat passed to bindSeat; it stays null until the first bind, which makes showWave
     * return early.
     */
    protected Seat seat;

    private SparseArray<View> viewCache;

    /**
     * Accids this view has already sent a gift tracking report for; the set lives as long as the
     * view and is shared with subclasses.
     */
    protected HashSet<String> loggedAccids;

    public SeatView(Context context) {
        super(context);
        initState();
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initState();
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initState();
    }

    /**
     * Called from every constructor after super, so the cache and the report set exist before
     * initViews inflates the layout.
     */
    private void initState() {
        viewCache = new SparseArray<>();

        loggedAccids = new HashSet<>();

        initViews();
    }

    protected void initViews() {
        // bindSeat and the update steps call methods on every field found here, so the inflated
        // layout must contain each of these ids.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seat_view, this, true);

        waveView = (SVGAImageView) findViewById(R.id.viewWave);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);

        cpLevelLayout = (LinearLayout) findViewById(R.id.ll_cp_level);

        cpAvatar = (ImageView) findViewById(R.id.iv_cp_avatar);

        cpLevelText = (TextView) findViewById(R.id.tv_cp_level);

        defaultSexText = (TextView) findViewById(R.id.tv_default_sex);

        nickNameText = (TextView) findViewById(R.id.tv_nick_name);

        cpIcon = (ImageView) findViewById(R.id.iv_seat_cp);
        riseCpIcon = (ImageView) findViewById(R.id.iv_seat_rise_cp);

        friendIcon = (ImageView) findViewById(R.id.iv_seat_friend);

        giftIcon = (ImageView) findViewById(R.id.iv_seat_gift);

        downSeatIcon = (ImageView) findViewById(R.id.iv_down_seat);

        newSisterIcon = (ImageView) findViewById(R.id.im_new_sister);
    }

    @Override
    public void bindSeat(int position, Seat seat) {
        this.seat = seat;

        // An empty seat hides the per-user widgets; the nickname becomes INVISIBLE rather than
        // GONE, so it keeps its space.
        if (seat.getUser() == null) {
            newSisterIcon.setVisibility(GONE);

            cpLevelLayout.setVisibility(GONE);
            nickNameText.setVisibility(INVISIBLE);
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            friendIcon.setVisibility(GONE);
            giftIcon.setVisibility(GONE);
            cpIcon.setVisibility(GONE);
            riseCpIcon.setVisibility(GONE);

            downSeatIcon.setVisibility(GONE);

            // Even mike numbers get the man placeholder and odd ones the woman placeholder, e.g.
            // mike 4 gives ic_seat_man_default; a negative odd number leaves remainder -1 and also
            // lands on the woman branch.
            if (seat.getMikeNo() % 2 == 0) {
                defaultSexText.setVisibility(VISIBLE);
                defaultSexText.setText("");

                avatarView.setImageResource(R.drawable.ic_seat_man_default);
            } else {
                defaultSexText.setVisibility(VISIBLE);
                defaultSexText.setText("");

                avatarView.setImageResource(R.drawable.ic_seat_woman_default);
            }

            // Fades out any wave still showing from an earlier binding.
            hideWave();
        } else {
            defaultSexText.setVisibility(INVISIBLE);

            nickNameText.setVisibility(VISIBLE);
            // The position only chooses this icon, and a subclass may replace it after
            // super.bindSeat returns.
            nickNameText.setCompoundDrawablesWithIntrinsicBounds(getSeatPositionIcon(position), 0, 0, 0);

            nickNameText.setText(seat.getUser().getNickName());

            ImageLoader.loadCircleImage(getContext(), avatarView, seat.getUser().getHeadImg(), R.drawable.default_circle_head);

            updateSisterIcon(seat);

            bindCpInfo(seat);

            updateFriendButtons(seat);

            updateGiftVisibility(seat);

            updateDownSeatIcon(seat);

        }
    }

    /**
     * Shows the new-sister icon only while the seat is marked cute sister and has no CP partner;
     * otherwise it hides the icon and, only on the viewer's own seat, writes false to the
     * account's cute-sister flag.
     */
    private void updateSisterIcon(Seat seat) {
        if (seat.isCuteSister() && (seat.getOppositeUser() == null)) { // 妹妹 且 没cp
            newSisterIcon.setVisibility(VISIBLE);
        } else {
            newSisterIcon.setVisibility(GONE);

            if (TextUtils.equals(seat.getUser().getAccid(), AccountUtils.getAccid())) {
                // 保存最新状态
                AccountManager.getInstance(AppContext.getContext()).setCuteSister(false);
            }
        }
    }

    protected void updateDownSeatIcon(Seat seat) {
        if (TextUtils.equals(AccountUtils.getAccid(), seat.getUser().getAccid())) {
            // 房主不现实下麦按钮
            if (seat.isCompere()) {
                downSeatIcon.setVisibility(GONE);
            } else {
                downSeatIcon.setVisibility(VISIBLE);
                downSeatIcon.setImageResource(R.drawable.ic_down_seat);
            }
        } else {
            // On someone else's seat, the ask-to-leave button is offered to the room owner and to
            // roles 20, 30 and 40, but never on the compere seat; a missing LiveInfo gives a role
            // that matches none of them, leaving only the owner check.
            LiveInfo room = ChatRoomManager.getInstance().getLiveInfo(seat.getRoomId());
            String role = room != null ? room.getRole() : "";

            if (ChatRoomManager.getInstance().isRoomOwner(seat.getRoomId(), AccountUtils.getAccid())
                    || TextUtils.equals("20", role)
                    || TextUtils.equals("40", role)
                    || TextUtils.equals("30", role)
            ) {
                if (seat.isCompere()) {
                    downSeatIcon.setVisibility(GONE);
                } else {
                    downSeatIcon.setVisibility(VISIBLE);
                    downSeatIcon.setImageResource(R.drawable.ic_please_down_seat);
                }
            } else {
                downSeatIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows the CP partner's badge and avatar; with no opposite user it clears the text and swaps
     * in transparent 1px drawables, so no earlier partner's look remains.
     */
    protected void bindCpInfo(Seat seat) {
        CpUserInfo cpUserInfo = seat.getOppositeUser();

        if (cpUserInfo == null) {
            cpLevelText.setText("");
            cpLevelLayout.setVisibility(GONE);
            cpLevelLayout.setBackgroundResource(R.drawable.trans_1px);
            cpAvatar.setImageResource(R.drawable.trans_1px);
        } else {
            cpLevelLayout.setVisibility(VISIBLE);

            int[] bgColor;

            // Level types 2 to 5 each pick their own start and end colour, and any other value
            // uses the default pair, which is then drawn left to right with cornerRadius.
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
            ImageLoader.loadCircleImage(getContext(), cpAvatar, cpUserInfo.getHeadImg(), R.drawable.default_circle_head);
        }

    }

    /**
     * The viewer's own seat and a viewer with sex 0 hide the icon. A viewer with sex 1 can see it
     * only on a sex-0 user, and a viewer sex outside 0 and 1 leaves the icon untouched.
     */
    protected void updateGiftVisibility(Seat seat) {
        SeatUser user = seat.getUser();
        String myScene = AccountManager.getInstance(getContext()).getSex();

        if (TextUtils.equals(user.getAccid(), AccountUtils.getAccid()) || TextUtils.equals("0", myScene)) {
            giftIcon.setVisibility(GONE);
        } else {
            if (TextUtils.equals("1", myScene)) {
                if (TextUtils.equals("1", user.getSex())) {
                    giftIcon.setVisibility(GONE);
                } else if (TextUtils.equals(user.getSex(), "0")) {
                    String role = "";
                    LiveInfo room = ChatRoomManager.getInstance().getLiveInfo(seat.getRoomId());
                    if (room != null) {
                        role = room.getRole();
                    }

                    // The report goes out at most once per accid per view and only when LiveInfo
                    // exists; otherwise the accid is not recorded, so a later bind tries again.
                    if (!loggedAccids.contains(user.getAccid())) {
                        if (room != null) {
                            String type = getSubLiveTypeText(room.getSubLiveType());
                            GiftTrackUtil.report("", type);
                            loggedAccids.add(user.getAccid());
                        }
                    }

                    // Example: with no LiveInfo, no role is set, and if the viewer has no seat
                    // here (mySeat null) the icon shows; if the viewer holds the compere seat or
                    // has role 20, 30 or 40, it is hidden.
                    Seat mySeat = ChatRoomManager.getInstance().getSeat(seat.getRoomId(), AccountUtils.getAccid());
                    if ((mySeat != null && mySeat.isCompere())
                            || TextUtils.equals("20", role)
                            || TextUtils.equals("40", role)
                            || TextUtils.equals("30", role)
                    ) {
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
     * For a seat user with sex 1, the friend icon is always hidden and only the CP icons follow
     * the relation. For anyone else, the own-seat and viewer-sex checks come first, and the friend
     * icon can show.
     */
    protected void updateFriendButtons(Seat seat) {
        if (TextUtils.equals("1", seat.getUser().getSex())) {
            friendIcon.setVisibility(GONE);
            if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())) {
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);
            } else {
                RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                if (relation == null) {
                    cpIcon.setVisibility(GONE);
                    riseCpIcon.setVisibility(GONE);
                } else {
                    // Statuses 1 and 2 both show the CP icon here; status 3 shows rise-CP unless
                    // the highest level is 1, and other statuses leave both icons as they were.
                    if ((1 == relation.getStatus()) || (2 == relation.getStatus())) {
                        cpIcon.setVisibility(VISIBLE);
                        riseCpIcon.setVisibility(GONE);
                    } else if ((3 == relation.getStatus())) {
                        if (TextUtils.equals("1", relation.getHighestLevel())) {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else {
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        } else {
            String myScene = AccountManager.getInstance(getContext()).getSex();

            // The viewer's own seat, or a viewer with sex 0, hides all three icons; a viewer whose
            // sex is neither 0 nor 1 matches no branch and keeps the previous icons.
            if (TextUtils.equals(seat.getUser().getAccid(), AccountUtils.getAccid()) || TextUtils.equals("0", myScene)) {
                friendIcon.setVisibility(GONE);
                cpIcon.setVisibility(GONE);
                riseCpIcon.setVisibility(GONE);

            } else if (TextUtils.equals("1", myScene)) {
                if (TextUtils.equals(seat.getUser().getSex(), "0")) {
                    RoomFriendRelation relation = RoomFriendRelationCache.getRelation(seat.getUser().getAccid());
                    if (relation == null) {
                        friendIcon.setVisibility(GONE);
                        cpIcon.setVisibility(GONE);
                        riseCpIcon.setVisibility(GONE);
                    } else {
                        // Status 1 shows the friend icon, 2 the CP icon, and 3 the rise-CP icon
                        // unless the highest level is 1; e.g. status 3 with highest level 2 shows
                        // only rise-CP.
                        if ((1 == relation.getStatus())) {
                            friendIcon.setVisibility(VISIBLE);
                            cpIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                        } else if ((2 == relation.getStatus())) {
                            friendIcon.setVisibility(GONE);
                            riseCpIcon.setVisibility(GONE);
                            cpIcon.setVisibility(VISIBLE);
                        } else if ((3 == relation.getStatus())) {
                            if (TextUtils.equals("1", relation.getHighestLevel())) {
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
            }
        }

    }

    /**
     * Searches once per id and reuses the result, but a null result is stored and then looked up
     * again on every later call; the unchecked cast fails at the caller if T does not match the
     * view.
     */
    public <T extends View> T getViewCached(@IdRes int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return (T) view;
    }

    @Override
    public ImageView getAvatar() {
        return avatarView;
    }

    @Override
    public void showWave() {
        // Nothing is played for an unbound or empty seat.
        Seat seat = getData();
        if (seat == null || seat.getUser() == null) {
            return;
        }

        h.b(waveView, "seat_wave.svga");
        ViewPropertyAnimator animate = waveView.animate();

        // A 10 ms fade to full opacity. The listener is cleared because a ViewPropertyAnimator
        // keeps its listener for later animations, so the one set by hideWave would otherwise run
        // when this fade-in ends.
        ViewPropertyAnimator anim = animate.alpha(1).setDuration(10);
        anim.setListener(null);
        anim.start();
    }

    @Override
    public void hideWave() {
        ViewPropertyAnimator animate = waveView.animate();

        // Fades out over 500 ms, and the listener calls the wave view's d() only after the fade
        // has ended.
        ViewPropertyAnimator anim = animate.alpha(0).setDuration(500);
        anim.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                waveView.d();
            }
        });
        anim.start();
    }

    @Override
    public Seat getData() {
        return seat;
    }

    /**
     * Label for the gift tracking report: sub live type 1 gives "1", 2 gives "2", and any other
     * type an empty string.
     */
    private String getSubLiveTypeText(int subLiveType) {
        if (1 == subLiveType) {
            return "1";
        } else if (2 == subLiveType) {
            return "2";
        }

        return "";
    }

    /**
     * Icons are offset by one from the position: 1 gives ic_seat_position_2 up to 4 giving
     * ic_seat_position_5, while 0 and any value outside 1 to 4 get ic_seat_position_1.
     */
    protected int getSeatPositionIcon(int position) {
        switch (position) {
            case 1:
                return R.drawable.ic_seat_position_2;
            case 2:
                return R.drawable.ic_seat_position_3;
            case 3:
                return R.drawable.ic_seat_position_4;
            case 4:
                return R.drawable.ic_seat_position_5;
            default:
                return R.drawable.ic_seat_position_1;
        }
    }
}
