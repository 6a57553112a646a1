/*
 * Shows the current KTV singer's avatar, nickname, a sound-wave image, a friend-relation button
 * and a grab-song result badge. initView inflates the layout, caches the child views and lifts the
 * call animation by an amount based on screen width. updateSinger and updateAddFriend read a
 * Seat's user, and the friend button takes its icon from RoomFriendRelationCache and passes clicks
 * to the callback stored by setOnMiddleClickLis. updateGrabSong reads the room's GrabSongData and
 * switches the badge and the whole widget on or off, while the overridden setVisibility clears or
 * reloads the wave image on each switch between VISIBLE and GONE.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimView;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.DataCallback3;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.grab_song.model.GrabSongData;
import com.jallazo.lib.common.utils.ScreenUtils;

public class AudioKtvSingerWidget extends FrameLayout {

    private ImageView singerHeader;
    private ImageView addFriendButton;
    private TextView singerName;
    private ImageView singerWave;
    private ImageView grabResultImage;
    /**
     * Receives the singer's SeatUser and the relation status on a friend-button click;
     * onFriendButtonClick calls it directly, so it must be set before the button can be clicked.
     */
    private DataCallback3<SeatUser, Integer> middleClickListener;
    private AnimView callAnim;

    public AudioKtvSingerWidget(@NonNull Context context) {
        super(context);
        initView();
    }

    public AudioKtvSingerWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        inflate(getContext(),R.layout.chat_room_ktv_singer_widget,this);
        setClipChildren(false);
        singerHeader = findViewById(R.id.iv_singer_header);
        addFriendButton = findViewById(R.id.iv_add_friend);
        singerName = findViewById(R.id.tv_singer_name);
        singerWave = findViewById(R.id.iv_singer_wave);
        grabResultImage = findViewById(R.id.iv_grab_song_result);
        callAnim = findViewById(R.id.call_anim);

        // Scales a 750x500 design box to the screen width and lifts the animation by half that
        // height minus 60dp; multiplying before dividing keeps integer precision. For example, a
        // 1080px screen gives 720, half is 360, minus 180 at 3x density, so translationY is -180.
        int designHeight = 500;
        int designWidth = 750;
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int i = screenWidth * designHeight / designWidth;
        int offset = i / 2 - DensityUtil2.dpToPx(60);
        callAnim.setTranslationY(-offset);
    }

    public void startAnim(){
        // Plays the call animation from the app assets on the view that initView has already
        // offset.
        callAnim.startPlay(getContext().getAssets(),"");;
    }

    public void updateSinger(Seat singer) {
        // While the current room is a KTV room with a grab round in progress, the name and avatar
        // are left as they are.
        boolean isKtv = RoomManager.getInstance().isKtvRoom((RoomManager.getInstance().getCurrentRoomId()));
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(RoomManager.getInstance().getCurrentRoomId());
        if (liveInfo != null && isKtv) {
            GrabSongData grabSongData = liveInfo.getKtvGrabSongData();
            if (grabSongData != null && grabSongData.isGrabbing()) {
                return;
            }
        }
        // Both singer and its user are dereferenced here, so neither may be null; the avatar loads
        // as a circle with a 1dp border.
        singerName.setText(singer.getUser().getNickName());
        ImageLoader.loadCircleWithBorder(getContext(), singerHeader, singer.getUser().getHeadImg(), (float) DensityUtil2.dpToPx(1), Color.parseColor(""));
    }

    /**
     * Compares the singer's and the local account's sex fields and the singer's accid, then either
     * hides the button or passes the decision to updateFriendRelation.
     */
    public void updateAddFriend(final Seat singer) {
        if (TextUtils.equals("",singer.getUser().getSex())) {
            String sex = AccountManager.getInstance(getContext()).getSex();
            if (TextUtils.equals("", sex)) {
                addFriendButton.setVisibility(View.GONE);
            }else {
                updateFriendRelation(singer);
            }
        } else {
            String sex = AccountManager.getInstance(getContext()).getSex();
            // In this branch the button is hidden whenever the singer is the logged-in session
            // user.
            if (TextUtils.equals(singer.getUser().getAccid(), UserSession.getAccid()) || TextUtils.equals("", sex)) {
                addFriendButton.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("", sex)) {
                    if (TextUtils.equals(singer.getUser().getSex(),"")) {
                        updateFriendRelation(singer);
                    } else {
                        addFriendButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 隐藏音频条
     */
    @Override
    public void setVisibility(int visibility) {
        // Only a switch between VISIBLE and GONE touches the wave, and INVISIBLE does neither. The
        // super call comes last so getVisibility still reports the old state during these checks.
        if (visibility == View.GONE && getVisibility() == View.VISIBLE) {
            singerWave.setImageDrawable(null);
        } else if (visibility == View.VISIBLE && getVisibility() == View.GONE) {
            ImageLoader.loadResource(getContext(), singerWave, R.drawable.ic_ktv_singer_wave);
        }
        super.setVisibility(visibility);
    }

    /**
     * Looks up the cached relation by the singer's accid, and no entry hides the button. Status 1
     * shows the add-friend icon, 2 the cp icon, and 3 the promotion icon unless the highest-level
     * check hides it. Any other status leaves the button's visibility and image as they were.
     */
    private void updateFriendRelation(final Seat singer) {
        RoomFriendRelation friend = RoomFriendRelationCache.getRelation(singer.getUser().getAccid());
        if (friend == null) {
            addFriendButton.setVisibility(View.GONE);
        } else {
            if (1 == friend.getStatus()) {
                addFriendButton.setVisibility(View.VISIBLE);
                EventTracker.onEvent("");
                addFriendButton.setImageResource(R.drawable.ic_seat_add_friend_large);
            }else if (2 == friend.getStatus()) {
                addFriendButton.setVisibility(View.VISIBLE);
                addFriendButton.setImageResource(R.drawable.ic_seat_cp_large);
            }else if (3 == friend.getStatus()) {
                if (TextUtils.equals("",friend.getHighestLevel())) {
                    addFriendButton.setVisibility(View.GONE);
                }else {
                    EventTracker.onEvent("");
                    addFriendButton.setVisibility(View.VISIBLE);
                    addFriendButton.setImageResource(R.drawable.ic_seat_promotion_cp);
                }
            }
            // The listener is rebound on every call that finds a relation, so a click reports the
            // user and status captured by the latest call.
            final SeatUser user = singer.getUser();
            addFriendButton.setOnClickListener(v -> onFriendButtonClick(user, friend, v));
        }
    }

    private void onFriendButtonClick(final SeatUser seat, RoomFriendRelation friend, View view) {
        middleClickListener.onCallback(seat, friend.getStatus());
    }

    /**
     * Kept in a field so updateGrabSong can cancel this exact instance before posting it again.
     */
    private Runnable hideGrabRunnable = () -> hideGrabResult();

    private void hideGrabResult() {
        grabResultImage.setVisibility(View.GONE);
    }


    /**
     * 点击事件处理
     */
    public void setOnMiddleClickLis(DataCallback3<SeatUser, Integer> middleClickListener) {
        this.middleClickListener = middleClickListener;
    }

    /**
     * Fail and success results show the badge until the next update. A successful grab shows it
     * for 1500 ms, any other state hides the whole widget, and missing data shows the widget
     * without touching the badge.
     */
    public void updateGrabSong(String accid) {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(accid);
        if (liveInfo != null && liveInfo.getKtvGrabSongData() != null) {
            final GrabSongData data = liveInfo.getKtvGrabSongData();
            if (data.isSingFail()) {
                grabResultImage.setVisibility(View.VISIBLE);
                // Going through the overridden setVisibility reloads the wave image if the widget
                // was GONE.
                setVisibility(View.VISIBLE);
                grabResultImage.setImageResource(R.drawable.ic_grab_sing_fail);
            } else if (data.isSingSuccess()) {
                grabResultImage.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                grabResultImage.setImageResource(R.drawable.ic_grab_sing_success);
            } else if (data.isGrabSuccess()) {
                setVisibility(View.VISIBLE);
                grabResultImage.setVisibility(View.VISIBLE);
                // Removing first keeps only one pending hide, so repeated grab-success updates
                // restart the 1500 ms timer instead of hiding early.
                removeCallbacks(hideGrabRunnable);
                postDelayed(hideGrabRunnable, 1500);
                grabResultImage.setImageResource(R.drawable.ic_grab_success);
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
