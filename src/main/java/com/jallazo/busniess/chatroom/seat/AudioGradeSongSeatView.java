/*
 * Seat for the high-score singing mode, built on AudioDarkSeatView. bindSeat hides most of the
 * parent's overlays and shows either the mic number for an empty seat or the gift value for an
 * occupied one. updateSongState picks the song badge and the avatar look from the seat's song
 * status. While a user sings outside a running game the avatar spins. A Boolean view tag records
 * whether it is already spinning, so repeated binds do not restart it, and release cancels the
 * animator.
 */
package com.jallazo.busniess.chatroom.seat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.RoomManager;

public class AudioGradeSongSeatView extends AudioDarkSeatView {
    private ImageView songStatusIcon;
    private LinearLayout giftLayout;
    private TextView giftValueText;
    private ObjectAnimator rotateAnimator;

    public AudioGradeSongSeatView(Context context) {
        super(context);
    }

    public AudioGradeSongSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioGradeSongSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chat_room_grade_song_seat_view, this, true);
        setClipChildren(false);
    }

    @Override
    protected void initViews() {
        songStatusIcon = findViewById(R.id.iv_song_status);
        giftLayout = findViewById(R.id.ll_mike_gift_value);
        giftValueText = findViewById(R.id.tv_mike_gift);
        initRotateAnimator();
    }

    /**
     * 高分唱成员旋转动画
     */
    private void initRotateAnimator() {
        // One full turn from 0 to 360 degrees every 6000 ms at constant speed, restarting from 0
        // without end, which is 60 degrees per second.
        rotateAnimator = ObjectAnimator.ofFloat(headView.getIvAvatar(), "rotation", 0f, 360f);
        rotateAnimator.setDuration(6000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    public void startRotate() {
        try {
            // A missing or non-Boolean tag counts as not spinning, so the first call starts the
            // animator and sets the tag to true; later calls return without restarting it.
            Object obj = getTag(R.id.seat_ktv_cache_turn_anim);
            boolean isTurnAnim = false;
            if(obj instanceof Boolean){
                isTurnAnim = (Boolean) obj;
            }
            if (!isTurnAnim) {
                rotateAnimator.start();
                setTag(R.id.seat_ktv_cache_turn_anim,true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRotate() {
        try {
            // The tag is cleared before end(), so a later startRotate starts again even if end()
            // throws.
            setTag(R.id.seat_ktv_cache_turn_anim,false);
            rotateAnimator.end();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindSeat(int position, Seat seat) {
        // The visibility settings below run after super.bindSeat, so they are what this seat shows
        // when the bind returns.
        super.bindSeat(position, seat);
        inviteButton.setVisibility(GONE);
        charmValueView.setVisibility(GONE);
        positionIconView.setVisibility(GONE);
        roleTagView.setVisibility(GONE);
        emojiView.setVisibility(GONE);
        downSeatButton.setVisibility(GONE);
        seatBgView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        nameText.setVisibility(VISIBLE);
        nameText.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        if (seat.getUser() == null) {
            // An empty seat is labelled with its mic number, e.g. mikeNo 3 gives "3号麦", in white
            // at 0x80 (128 of 255) alpha. Any spin left over from a previous occupant is stopped.
            nameText.setText(seat.getMikeNo() + "号麦");
            nameText.setTextColor(Color.parseColor("#80FFFFFF"));
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            headView.setIvHeadImgAndHideBorder(R.drawable.ic_seat_grade_song);
            giftLayout.setVisibility(GONE);
            stopRotate();
        } else {
            giftLayout.setVisibility(VISIBLE);
            // Occupied seats show the KTV love value as the gift amount, in opaque white.
            giftValueText.setText(seat.getKtvLoveValue());
            nameText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    protected void setDefaultSeat(Seat seat) {
        songStatusIcon.setVisibility(GONE);
        headView.setIvHeadImg(R.drawable.ic_seat_grade_song);
    }

    @Override
    protected void loadHeadImage(@NonNull Seat seat) {
        headView.loadHead(seat.getUser().getHeadImg(),seat.getPropHeadFrame(), getHeadFrameW());
    }

    @Override
    protected void updateDownSeatButton(Seat seat) {
        downSeatButton.setVisibility(GONE);
    }

    @Override
    protected void updateInviteButton(Seat seat) {
        inviteButton.setVisibility(GONE);
    }

    @Override
    protected void updateMicState(Seat seat) {
        super.updateMicState(seat);
        // While singing ("1"), the parent's status icon is replaced by the singing icon, or by the
        // mic-off icon if the seat is muted.
        if(TextUtils.equals(seat.getSongStatus(),"1")) {
            headView.setStatusIcon(true, seat.isCloseSpeak() ? R.drawable.ic_seat_mike_off : R.drawable.ic_ktv_seat_song_singing);
        }
    }

    /**
     * 高分唱麦位独有
     */
    @Override
    protected void updateSongState(Seat seat) {
        songStatusIcon.setVisibility(VISIBLE);
        // An open mic clears the status icon first; the singing branch below may set it again.
        if (!seat.isCloseSpeak()) {
            headView.setStatusIcon(false,0);
        }
        String roomId = seat.getRoomId();
        boolean isStartGame = RoomManager.getInstance().isGameStarted(roomId);
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        // During a started game, a seat whose user matches the accid in the LiveInfo song info is
        // marked "1" on the Seat object itself, so later reads of this seat also see it as
        // singing.
        if(liveInfo!=null && isStartGame) {
            //游戏中进来的用户，按当前演唱者补全唱歌状态
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            SeatUser user = seat.getUser();
            if (songInfo != null && user!=null && TextUtils.equals(songInfo.getAccid(), user.getAccid())) {
                seat.setSongStatus("1");
            }
        }
        // Badge by status: "1" shows the host badge only on mic 1, "2" the prepare badge and "4"
        // the pause badge. Any other status shows the host badge for an occupied mic 1 and hides
        // the badge otherwise; for example, mic 1 with status "3" and a user gets the host badge.
        if (TextUtils.equals(seat.getSongStatus(), "1")) { //唱歌中
            if(seat.getMikeNo() ==1){
                songStatusIcon.setImageResource(R.drawable.ic_seat_ktv_compere);
                songStatusIcon.setVisibility(VISIBLE);
            }else {
                songStatusIcon.setVisibility(GONE);
            }
            headView.setStatusIcon(true, seat.isCloseSpeak() ? R.drawable.ic_seat_mike_off : R.drawable.ic_ktv_seat_song_singing);
        } else if (TextUtils.equals(seat.getSongStatus(), "2")) { //准备中
            songStatusIcon.setVisibility(VISIBLE);
            songStatusIcon.setImageResource(R.drawable.ic_seat_song_prepare);
        } else if (TextUtils.equals(seat.getSongStatus(), "4")) {   //暂停中
            songStatusIcon.setImageResource(R.drawable.ic_seat_song_pause);
            songStatusIcon.setVisibility(VISIBLE);
        } else if(seat.getUser()!= null && seat.getMikeNo() ==1){
            songStatusIcon.setImageResource(R.drawable.ic_seat_ktv_compere);
            songStatusIcon.setVisibility(VISIBLE);
        }else {
            songStatusIcon.setImageResource(com.m7.imkfsdk.R.drawable.trans_1px);
            songStatusIcon.setVisibility(GONE);
        }

        //动画开始 结束
        if(TextUtils.equals(seat.getSongStatus(),"1")) {//唱歌中
            // Both branches read seat.getUser(), so this method expects an occupied seat. Singing
            // seats get a 1 dp border in #FFF84CDA. The game check runs again after the status may
            // have been set above, so a singer matched during a game gets the border but no spin.
            headView.loadHeadWithBorder(seat.getUser().getHeadImg(),seat.getPropHeadFrame(), getHeadFrameW(), DensityUtil2.dp2px(1),
                    Color.parseColor("#FFF84CDA"));
            if(!RoomManager.getInstance().isGameStarted(seat.getRoomId())) { //游戏中不转
                startRotate();
            }
        }else {
            headView.loadHeadWithoutBorder(seat.getUser().getHeadImg(), seat.getPropHeadFrame(), getHeadFrameW());
            stopRotate();
        }
    }


    /**
     * Avatar frame size used by loadHeadImage and updateSongState; subclasses override it to
     * change the size.
     */
    protected int getHeadFrameW() {
        return 51;
    }


    @Override
    public void release() {
        super.release();
        try {
            rotateAnimator.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getPositionIcon(int position, Seat seat, boolean isJoin) {
        return 0;
    }
}
