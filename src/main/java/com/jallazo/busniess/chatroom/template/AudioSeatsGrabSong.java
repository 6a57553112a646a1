/*
 * Adds grab-song controls to the KTV seat layout: a start button built in code, a status widget, a
 * join button from the song-detail layout and a grab container made on demand. Each seat change,
 * seat-list update or refreshRoomState call reads the room's LiveInfo and GrabSongData from
 * RoomManager again and sets visibility from the current phase and from whether the user is host
 * or seated. Host clicks start a grab through GrabSongManager.grabSong, seated join clicks call
 * joinSing, and off-seat clicks request a seat through the app event bus. Every network call is
 * preceded by event 215 and followed by event 216, on success and on failure alike.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.grab_song.GrabSongGrabContainer;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.grab_song.GrabStatusWidget;
import com.jallazo.busniess.chatroom.grab_song.model.GrabSongData;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * grabStatusWidget and startGrabButton are created in initSeatViews, and joinOperateView and
 * flagIcon in initSongDetailView. grabContainer is created lazily and only for a seated user
 * during a grabbing phase.
 */
public class AudioSeatsGrabSong extends AudioSeatsKtv {
    private GrabStatusWidget grabStatusWidget;
    private GrabSongGrabContainer grabContainer;
    private TextView startGrabButton;
    private TextView joinOperateView;
    private ImageView flagIcon;

    public AudioSeatsGrabSong(Context context, String roomId, List<KtvOrderTabListBean> dataList, int seatStyle) {
        super(context, roomId, dataList, seatStyle);
    }

    public AudioSeatsGrabSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsGrabSong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initSeatViews(){
        super.initSeatViews();
        // The widget is attached to this layout once here and re-read from room state in
        // refreshRoomState.
        grabStatusWidget = new GrabStatusWidget(getContext(),null);
        grabStatusWidget.attachTo(this);
        initLightAnimations();
        if(RoomManager.getInstance().isHost(this.roomId, UserSession.getAccid())){
            EventTracker.trackShow("");
        }else {
            EventTracker.trackShow("");
        }
    }

    /**
     * Builds the start button as a 140x44 dp view centred horizontally and 295 dp from the top,
     * then applies its first visibility through startLightAnimations.
     */
    private void initLightAnimations(){
        startGrabButton = new TextView(getContext(),null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtil2.dp2px(140),DensityUtil2.dp2px(44));
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin=DensityUtil2.dp2px(295);
        startGrabButton.setLayoutParams(lp);
        startGrabButton.setTextColor(Color.WHITE);
        startGrabButton.setTextSize(17);
        startGrabButton.setGravity(Gravity.CENTER);
        startGrabButton.setBackgroundResource(R.drawable.bg_grab_start);
        addView(startGrabButton);
        startGrabButton.setOnClickListener(this::onGrabButtonClick);

        startLightAnimations();
    }

    /**
     * A host starts the grab; event 216 is posted in both callbacks, so anything that reacted to
     * 215 is always released. A non-host who is not seated gets a seat request, and a seated
     * non-host click does nothing.
     */
    private void onGrabButtonClick(View v){
        if (RoomManager.getInstance().isHost(this.roomId,UserSession.getAccid())){
            EventTracker.trackClick("");
            AppEventBus.getInstance().post(215);
            GrabSongManager.grabSong(this.roomId, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    AppEventBus.getInstance().post(216);
                }

                @Override
                public void onFail(int code, String msg) {
                    ToastUtil.show(msg);
                    AppEventBus.getInstance().post(216);
                }
            });
        }else {
            if (!RoomManager.getInstance().isOnSeat(this.roomId)) {
                stopLightAnimations();
                EventTracker.trackClick("");
            }
        }
    }

    /**
     * Despite its name, this only decides the start button's visibility. It is visible only when
     * grab data exists and the game is over or preparing, and either the user is host or the user
     * is off-seat while joining is closed. For example, an off-seat viewer during preparing sees
     * it when isJoinOpen is false and not when it is true.
     */
    private void startLightAnimations(){
        LiveInfo plr = RoomManager.getInstance().getLiveInfo(this.roomId);
        if (plr == null || plr.getKtvGrabSongData() == null) {
            startGrabButton.setVisibility(GONE);
            return;
        }
        if (plr.getKtvGrabSongData()!=null && (plr.getKtvGrabSongData().isGameOver() || plr.getKtvGrabSongData().isPreparing())){
            if (RoomManager.getInstance().isHost(this.roomId, UserSession.getAccid())) {
                startGrabButton.setVisibility(VISIBLE);
                startGrabButton.setText("");
            } else if (!RoomManager.getInstance().isOnSeat(this.roomId) && plr.getKtvGrabSongData()!=null && !plr.getKtvGrabSongData().isJoinOpen()) {
                startGrabButton.setVisibility(VISIBLE);
                startGrabButton.setText("");
            } else {
                startGrabButton.setVisibility(GONE);
            }
        } else {
            startGrabButton.setVisibility(GONE);
        }
    }

    /**
     * Seat changes can alter host or seated status, so both the start button and the join button
     * are re-evaluated after the base update.
     */
    @Override
    public void onSeatChanged(Seat s) {
        super.onSeatChanged(s);
        startLightAnimations();
        loadGiftForSong();
    }

    /**
     * The singer widget shows only while a song exists and the phase is singing, scoring or round
     * end; otherwise it and the gift icon are hidden and the call gift is reset. The gift icon is
     * hidden for the singer themselves. The singer's seat is found by matching accid, and if no
     * seat matches, the widget is hidden and the gift click is cleared.
     */
    @Override
    protected void refreshSingerState(){
        LiveInfo plr = RoomManager.getInstance().getLiveInfo(this.roomId);
        CopyOnWriteArrayList<Seat> audioSeatList = RoomManager.getInstance().getSeatList(getRoomId());
        if(plr==null || plr.getSongInfo()==null || plr.getKtvGrabSongData()==null){
            setViewGone(singerWidget);
            setViewGone(singerGiftIcon);
            resetCallGift();
            return;
        }
        GrabSongData ds = plr.getKtvGrabSongData();
        if(!(ds.isSinging() || ds.isScoring() || ds.isRoundEnd())){
            setViewGone(singerWidget);
            setViewGone(singerGiftIcon);
            resetCallGift();
            return;
        }
        KtvSongInfo songInfo = plr.getSongInfo();
        setViewVisible(singerWidget);
        refreshCallButtons();
        //不是我唱歌时，显示打赏按钮
        if(!TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())){
            EventTracker.trackShow("");
            setViewVisible(singerGiftIcon);
        }else { // 我唱歌时
            setViewGone(singerGiftIcon);
            //隐藏呼吁按钮
            setViewGone(callIcon);
            setViewGone(callFreeTips);
        }

        Seat seat = null;
        // Iterating a CopyOnWriteArrayList walks a snapshot, so seat updates during the loop do
        // not throw; the first seat whose user matches wins.
        for (Seat s0:audioSeatList) {
            if(s0.getUser()!=null && TextUtils.equals(s0.getUser().getAccid(), songInfo.getAccid())){
                seat = s0;
                break;
            }
        }
        if(seat==null) {
            singerGiftIcon.setOnClickListener(null);
            setViewGone(singerWidget);
            return;
        }

        singerWidget.bindSeat(seat);
        // The lambda needs an effectively final copy because seat was reassigned in the loop.
        Seat finalSeat = seat;
        singerWidget.updateSeatState(seat);
        singerGiftIcon.setOnClickListener(v->{
            onSingerIconClick(finalSeat,v);
        });
    }

    private void onSingerIconClick(Seat seat, View view){
        EventTracker.trackClick("");
        if(singerClickListener!=null) {
            singerClickListener.onSingerClick(seat.getUser());
        }
    }

    /**
     * Call buttons follow the base logic only in the singing phase; with no grab data or in any
     * other phase both are hidden.
     */
    @Override
    protected void refreshCallButtons() {
        LiveInfo plr = RoomManager.getInstance().getLiveInfo(this.roomId);
        if(plr==null || plr.getKtvGrabSongData()==null) {
            setViewGone(callIcon);
            setViewGone(callFreeTips);
            return;
        }
        if(plr.getKtvGrabSongData().isSinging()) {
            super.refreshCallButtons();
        }else {
            setViewGone(callIcon);
            setViewGone(callFreeTips);
        }
    }

    /**
     * Despite its name, this sets the join button's state. An off-seat user sees it as is when
     * there is no grab data, in the start style when joining is open, and not at all otherwise. A
     * seated user sees the outlined style while a song is playing and nothing otherwise. It relies
     * on initSongDetailView having set joinOperateView.
     */
    private void loadGiftForSong() {
        if (!RoomManager.getInstance().isOnSeat(roomId)) { //观众
            LiveInfo plr = RoomManager.getInstance().getLiveInfo(this.roomId);
            if (plr == null || plr.getKtvGrabSongData() == null) {
                joinOperateView.setVisibility(VISIBLE);
                return;
            }
            if (plr.getKtvGrabSongData().isJoinOpen()) {
                playCallAnimation();
            } else {
                joinOperateView.setVisibility(GONE);
            }
        } else if (GrabSongManager.isPlayingSong(roomId)) {
            onCallClick();
        } else {
            joinOperateView.setVisibility(GONE);
        }
    }

    /**
     * A seat-list update re-runs the same two checks as onSeatChanged.
     */
    @Override
    public void onSeatsUpdated(){
        super.onSeatsUpdated();
        startLightAnimations();
        loadGiftForSong();
    }

    /**
     * The original-singer row is also hidden, since refreshRoomState shows it only while a song is
     * playing.
     */
    @Override
    public void resetSongUi() {
        super.resetSongUi();
        setViewGone(originalSingerLayout);
    }

    /**
     * Inflates the grab-specific detail into singDetailLayout; findViewById on this searches the
     * whole tree, so it finds the children just inflated. The join button ends in the start style.
     */
    @Override
    protected void initSongDetailView(){
        LayoutInflater.from(getContext()).inflate(R.layout.grab_song_play_detail,singDetailLayout, true);
        singDetailLayout.setVisibility(View.VISIBLE);
        songName = findViewById(R.id.song_name);
        songOrderedCount = findViewById(R.id.song_ordered_count);
        songFeedback = findViewById(R.id.song_feedback);
        joinOperateView = findViewById(R.id.tv_join_operate);
        flagIcon = findViewById(R.id.iv_flag_1);
        originalSingerLayout = findViewById(R.id.ll_original_singer);
        originalSinger = findViewById(R.id.original_singer);
        originalSinger.setOnClickListener(this);
        joinOperateView.setOnClickListener(this::onJoinOperateClick);
        playCallAnimation();
    }

    /**
     * An off-seat user gets the same seat request as the start button. A seated user joins the
     * song with the 215/216 bracket around the call.
     */
    private void onJoinOperateClick(View v){
        if (!RoomManager.getInstance().isOnSeat(roomId)){
            stopLightAnimations();

           EventTracker.trackClick("");
        }else {
            AppEventBus.getInstance().post(215);
            EventTracker.trackClick("");
            GrabSongManager.joinSing(roomId, (result, msg) -> {
                onGrabResult(result,msg);
            });
        }
    }

    /**
     * Event 216 is posted before checking the result. On failure the server message is shown, or
     * the bad-network string when the message is empty.
     */
    private static void onGrabResult(Boolean result,String msg){
        AppEventBus.getInstance().post(216);
        if (!result){
            ToastUtil.show(StringUtils.isNotEmpty(msg)?msg : ResourceUtils.getString(R.string.bad_net_work));
        }
    }

    /**
     * Despite its name, this requests a seat: if a seat can be taken, event 31 is posted with an
     * UpSeatInfo that asks for a toast, and otherwise only a toast is shown.
     */
    private void stopLightAnimations(){
        if(RoomManager.getInstance().canTakeSeat(this.roomId)) {
            UpSeatInfo upSeatInfo = new UpSeatInfo();
            upSeatInfo.setMikeId("");
            upSeatInfo.setNeedToast(true);
            upSeatInfo.setSource("");
            upSeatInfo.setWheatType("");
            AppEventBus.getInstance().post(31, upSeatInfo);
        } else {
            ToastUtil.show("");
        }
    }

    /**
     * The grab mode shows no prepare countdown; only the lyric view is hidden and all arguments
     * are ignored.
     */
    @Override
    public void showPrepareCountdown(int second, String content, String texts2Speak){
        lyricView.setVisibility(GONE);
    }

    /**
     * Song tips are likewise replaced by hiding the lyric view.
     */
    @Override
    protected void showSongTips(KtvSongInfo songInfo){
        lyricView.setVisibility(View.GONE);
    }



    /**
     * Left empty because the counter is drawn by setOrderedCountText from the room data.
     */
    @Override
    public void updateOrderedCount(int count) {
    }

    /**
     * The count argument is ignored and values come from GrabSongData. With no data the views stay
     * as they were, and preparing hides the counter, feedback and flag. Otherwise, for example,
     * two finished songs and a list of five give a current value of 3 shown with 5.
     */
    @Override
    protected void setOrderedCountText(int count) {
        LiveInfo livePlr = RoomManager.getInstance().getLiveInfo(roomId);
        if (livePlr==null || livePlr.getKtvGrabSongData()==null){
            return;
        }
        GrabSongData data = livePlr.getKtvGrabSongData();
        if(data.isPreparing()){
            setViewGone(songFeedback);
            setViewGone(songOrderedCount);
            setViewGone(flagIcon);
            return;
        }else {
            setViewVisible(songOrderedCount);
            setViewVisible(flagIcon);
            List<KtvSongInfo> list = data.getSongList();
            int size = 0;
            if(list!=null){
                size = list.size();
            }

            // The increment counts the song in progress. With an empty list the finished count is
            // shown as is, and the song name and feedback are cleared.
            int  takenSongCount = livePlr.getKtvGrabSongData().getFinishedCount();
            if(size>0) {
                takenSongCount ++;
            }else {
                songName.setText("");
                setViewGone(songFeedback);
            }
            songOrderedCount.setText(takenSongCount + ""+size);
        }
    }

    /**
     * Despite its name, this only applies the outlined style to the join button for a seated user
     * while a song plays and records a show event.
     */
    private void onCallClick() {
        joinOperateView.setVisibility(VISIBLE);
        joinOperateView.setText("");
        joinOperateView.setTextColor(Color.parseColor(""));
        joinOperateView.setBackground(DrawableUtils.createStrokeDrawable(Color.parseColor(""), DensityUtil2.dp2px(20), DensityUtil2.dp2px(1)));
        EventTracker.trackShow("");
    }

    /**
     * Applies the filled start style with white text; used for the initial state and when joining
     * is open.
     */
    private void playCallAnimation(){
        joinOperateView.setVisibility(VISIBLE);
        joinOperateView.setText("");
        joinOperateView.setTextColor(Color.WHITE);
        joinOperateView.setBackgroundResource(R.drawable.bg_grab_song_start);
    }

    /**
     * Resyncs every grab-song view from room state in one pass. The playing branch relies on
     * getLiveInfo being non-null whenever isPlayingSong is true. The zero passed to
     * setOrderedCountText is not used by it.
     */
    public void refreshRoomState(AudioRoomView audioRoomView){
        grabStatusWidget.refresh(roomId);
        if(singerWidget!=null){
            singerWidget.bindRoom(roomId);
        }

        if(GrabSongManager.isPlayingSong(roomId)) {

            LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
            KtvSongInfo songInfo = liveInfo.getSongInfo();

            if(songInfo!=null) {
                updateOriginalSingerState(songInfo);
            }
            setViewVisible(originalSingerLayout);
        }else {
            setViewGone(originalSingerLayout);
        }
        startLightAnimations();
        updateGrabContainer(audioRoomView);
        setOrderedCountText(0);
        loadGiftForSong();
    }

    /**
     * The container is dismissed when there is no grab data or the phase is not grabbing. During
     * grabbing, the visibility check below leaves it untouched for off-seat users.
     */
    private void updateGrabContainer(AudioRoomView audioRoomView){
        LiveInfo plr = RoomManager.getInstance().getLiveInfo(this.roomId);
        if (plr == null || plr.getKtvGrabSongData() == null) {
            if (grabContainer != null) {
                grabContainer.dismiss();
            }
            return;
        }
        GrabSongData ds = plr.getKtvGrabSongData();
        if (ds.isGrabbing()) {
            updateGrabContainerVisibility(audioRoomView, plr);
        } else {
            if (grabContainer != null) {
                grabContainer.dismiss();
            }
        }
    }
    /**
     * Only seated users get the container, created once and reused on later refreshes.
     */
    private void updateGrabContainerVisibility(AudioRoomView audioRoomView, LiveInfo plr) {
        if (RoomManager.getInstance().isOnSeat(roomId)) {
            if (grabContainer == null) {
                grabContainer = new GrabSongGrabContainer(getContext(), null);
            }
            grabContainer.show(audioRoomView);
        }
    }

    /**
     * The container is shown on an outside view, so it is dismissed here in addition to the base
     * release.
     */
    @Override
    public void release() {
        super.release();
        if(grabContainer!=null) {
            grabContainer.dismiss();
        }
    }

    /**
     * This only dismisses any open grab container; the singer widget itself is not touched.
     */
    public void initSingerWidget() {
        if (grabContainer!=null) {
            grabContainer.dismiss();
        }
    }

    /**
     * Left empty so the grab mode shows no recommend widget.
     */
    @Override
    protected void initRecommendWidget() {
    }


}
