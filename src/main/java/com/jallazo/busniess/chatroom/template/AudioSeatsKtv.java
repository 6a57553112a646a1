/*
 * Draws the KTV version of the room's seat panel: eight seats, the current song's lyrics and
 * progress, controls for the singer, and a paid or free "call" gift for listeners. initViews
 * builds every child view and then calls refreshSong, which reads the room's LiveInfo from
 * RoomManager and picks one of three layouts: the current user is singing, someone else is
 * singing, or no song is playing (resetSongUi). refreshSongLyric loads lyrics from the
 * DownloadManager cache or over the network and then always calls setProgress. hasCallGift,
 * isCallFree and callGift are shared by loadCallGift, refreshCallButtons and sendCall. Seat
 * refreshes re-run refreshSingerState so the singer widget follows the singer's seat.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.zalronix.d;
import com.zalronix.h;
import com.zalronix.i;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.DataCallback3;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.SongResource;
import com.jallazo.busniess.chatroom.callback.SeatCallbacks;
import com.jallazo.busniess.chatroom.dialog.KtvAllSongsDialog;
import com.jallazo.busniess.chatroom.dialog.KtvSongFeedbackDialog;
import com.jallazo.busniess.chatroom.dialog.KtvTuningDialog;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.busniess.chatroom.manager.DownloadManager;
import com.jallazo.busniess.chatroom.manager.OriginalSingerSetting;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.AudioKtvSingerWidget;
import com.jallazo.busniess.chatroom.widget.KtvRecommendSongWidget;
import com.jallazo.busniess.gift.send.GiftSendManager;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.entity.GiftSendResult;
import com.jallazo.busniess.gift.util.GiftBalanceChecker;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import im.zego.lyricview.ZegoLyricView;
import im.zego.lyricview.ZegoLyricViewHelper;
import im.zego.lyricview.listener.OnLyricLineFinishedListener;
import im.zego.lyricview.model.LineInfo;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

/**
 * KTV 模式下的麦位布局：歌词、演唱进度、歌手操作区域与打call礼物
 */
public class AudioSeatsKtv extends SeatsLayout implements View.OnClickListener, SeatCallbacks.OnSeatChildClickListener {
    protected ImageView singerGiftIcon;
    protected ImageView callIcon;
    protected ConstraintLayout singDetailLayout;
    protected TextView callFreeTips;
    private SVGAImageView topLightView;
    private SVGAImageView bottomLightView;
    protected AbstractSeatView seatView4;
    protected AbstractSeatView seatView5;
    protected AbstractSeatView seatView6;
    protected AbstractSeatView seatView7;
    /**
     * Passed to every KtvAllSongsDialog this view opens. Only the roomId constructor replaces it,
     * with the caller's list as given; the other constructors keep this empty list.
     */
    private List<KtvOrderTabListBean> orderedSongs = new ArrayList<>();
    private TextView prepareSong;
    private TextView prepareSongTips;

    protected ImageView songFeedback;
    private LinearLayout tuningLayout;
    protected LinearLayout originalSingerLayout;
    private TextView nextSong;
    protected TextView originalSinger;
    protected TextView songName;
    protected TextView songOrderedCount;
    protected ZegoLyricView lyricView; //歌词
    private TextView songProgress; //进度
    protected AudioKtvSingerWidget singerWidget;
    private FrameLayout singerDetailContainer;
    private KtvRecommendSongWidget recommendSongWidget;
    /**
     * Kept so the dialog can be dismissed when the user stops being the singer, and so setProgress
     * can forward playback time to it while it is showing.
     */
    private KtvTuningDialog tuningDialog;
    /**
     * Call-gift state. onCallGiftLoaded sets it. resetCallGift clears it, and so does
     * refreshCallButtons when there is no song. A successful send turns isCallFree off.
     */
    private boolean isCallFree;
    private boolean hasCallGift;
    private GiftEntity callGift;

    public AudioSeatsKtv(Context context, String roomId, List<KtvOrderTabListBean> orderedSongs, int numColumns) {
        super(context, roomId, numColumns);
        // Stores the caller's list reference, so the dialogs see whatever the caller later puts in
        // it.
        this.orderedSongs = orderedSongs;
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void playShowAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "", 0.f, 1.f).setDuration(250);
        objectAnimator.start();
    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_grade_song, this, true);
        singDetailLayout = findViewById(R.id.ll_sing_detail);

        // Must run after singDetailLayout is found, because it inflates into that layout. It also
        // assigns songFeedback, which gets its click listener further down.
        initSongDetailView();
        initSingerWidget();
        // 麦位初始化
        this.seatView0 = findViewById(R.id.seat0);
        this.seatView1 = findViewById(R.id.seat1);
        this.seatView2 = findViewById(R.id.seat2);
        this.seatView3 = findViewById(R.id.seat3);
        this.seatView4 = findViewById(R.id.seat4);
        this.seatView5 = findViewById(R.id.seat5);
        this.seatView6 = findViewById(R.id.seat6);
        this.seatView7 = findViewById(R.id.seat7);
        lyricView = findViewById(R.id.lyric_view);
        songProgress = findViewById(R.id.song_progress);
        songProgress.setBackground(DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(20)));
        prepareSongTips = findViewById(R.id.tv_prepare_song_tips);
        prepareSong = findViewById(R.id.tv_prepare_song);
        callIcon = findViewById(R.id.iv_send_call);
        callIcon.setOnClickListener(this);
        callFreeTips = findViewById(R.id.tv_send_call_free_tips);
        callFreeTips.setBackground(DrawableUtils.createGradient(DensityUtil2.dp2px(18), new int[]{Color.parseColor(""),
                Color.parseColor("")}, GradientDrawable.Orientation.LEFT_RIGHT));

        initRecommendWidget();

        initLightAnimations();


        // Added in index order 0 to 7, so a position in seatViews matches the number in each seat
        // id.
        seatViews.add(this.seatView0);
        seatViews.add(this.seatView1);
        seatViews.add(this.seatView2);
        seatViews.add(this.seatView3);
        seatViews.add(this.seatView4);
        seatViews.add(this.seatView5);
        seatViews.add(this.seatView6);
        seatViews.add(this.seatView7);


        lyricView.setHighLightTextColor(ResourceUtils.parseColor(""));
        lyricView.setShaderTextColor(Color.WHITE, 128);
        lyricView.setHighLightTextSizeSp(18);
        lyricView.setDefaultTextColor(ResourceUtils.parseColor(""));
        lyricView.setDefaultTextSizeSp(13);
        lyricView.setLineSpaceDp(6);

        singerGiftIcon = findViewById(R.id.iv_send_singer_gift);
        singerGiftIcon.setOnClickListener(this);

        // Registers the down-seat button as a child click target, so taps on it reach
        // onSeatChildClick.
        addChildClickViewIds(new int[]{R.id.iv_down_seat});
        setOnItemChildViewClickListener(this);
        songFeedback.setOnClickListener(this);

        // Runs last because refreshSong touches the lyric view, the light views, the call views
        // and the recommend widget, which are all set up above.
        refreshSong();
    }

    /**
     * findViewById searches the whole tree, so the views inflated into singDetailLayout can be
     * looked up on this layout directly. The method is protected, so a subclass may supply its own
     * detail views.
     */
    protected void initSongDetailView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ktv_singing_song_detail, singDetailLayout, true);
        songName = findViewById(R.id.song_name);
        songOrderedCount = findViewById(R.id.song_ordered_count);
        songOrderedCount.setOnClickListener(this);

        songFeedback = findViewById(R.id.song_feedback);
        tuningLayout = findViewById(R.id.ll_tuning);
        TextView tuning = findViewById(R.id.tuning);
        originalSingerLayout = findViewById(R.id.ll_original_singer);
        originalSinger = findViewById(R.id.original_singer);
        nextSong = findViewById(R.id.next_song);

        tuning.setOnClickListener(this);
        originalSinger.setOnClickListener(this);
        nextSong.setOnClickListener(this);
        songName.setOnClickListener(this);
    }

    private void initSingerWidget() {
        singerDetailContainer = findViewById(R.id.fl_singer_detail);
        singerWidget = new AudioKtvSingerWidget(getContext());
        // Action code 1 handles a tap on the seat user, 2 opens user management, and any other
        // value shows the user's profile.
        singerWidget.setOnMiddleClickLis((seatUser, integer) -> {
            if (1 == integer.intValue()) {
                handleSeatUserClick(seatUser, "");
                EventTracker.trackClick("");
            } else if (2 == integer.intValue()) {
                handleSeatUserManage(seatUser);
                EventTracker.trackClick("");
            } else {
                showUserInfo(seatUser);
            }
        });
        // Starts hidden. refreshSingerState shows it only when a song is playing and the singer's
        // seat is found.
        singerWidget.setVisibility(GONE);
        singerDetailContainer.addView(singerWidget);
    }

    private void initLightAnimations() {
        topLightView = findViewById(R.id.iv_ktv_top_light);
        bottomLightView = findViewById(R.id.iv_ktv_bottom_light);
        // Two independent loads, one per light view. Each success wraps the result and sets it on
        // its view. Failures are ignored, so that view keeps no image.
        h.c("",
                new ResultCallback<i>() {
                    @Override
                    public void onSuccess(i videoEntity) {
                        d drawable = new d(videoEntity);
                        topLightView.setImageDrawable(drawable);
                        topLightView.a(1, false);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });

        h.c("",
                new ResultCallback<i>() {
                    @Override
                    public void onSuccess(i videoEntity) {
                        d drawable = new d(videoEntity);
                        bottomLightView.setImageDrawable(drawable);
                        bottomLightView.a(1, false);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 初始化推荐歌曲控件
     */
    protected void initRecommendWidget() {
        // Attached to the panel container with the room id. Its "all songs" action opens
        // KtvAllSongsDialog. It starts hidden and is shown by resetSongUi when no song is playing.
        recommendSongWidget = new KtvRecommendSongWidget(getContext(), null);

        recommendSongWidget.attachTo((ConstraintLayout) findViewById(R.id.cl_ktv_panel_container), roomId);
        recommendSongWidget.setMGoAllSongLis(this::showAllSongs);

        recommendSongWidget.hide();
    }

    /**
     * Returns Unit because the widget's callback is a Kotlin function type. The cast requires the
     * host context to be a FragmentActivity.
     */
    private Unit showAllSongs() {
        new KtvAllSongsDialog((FragmentActivity) getContext()).show(getRoomId(), orderedSongs);
        return null;
    }

    /**
     * Does nothing for null views, and skips setVisibility when the view is already visible. This
     * lets the refresh methods call it repeatedly.
     */
    protected void setViewVisible(View v) {
        if (v != null && v.getVisibility() != VISIBLE) {
            v.setVisibility(VISIBLE);
        }
    }

    /**
     * The same null-safe, no-change check as setViewVisible, for hiding.
     */
    protected void setViewGone(View v) {
        if (v != null && v.getVisibility() != GONE) {
            v.setVisibility(GONE);
        }
    }

    public void releaseSingerWidget() {
        if (singerWidget != null) {
            singerWidget.release();
        }
    }

    @Override
    public void refreshSeats() {
        // Refreshes the seats first, then updates the singer area from the new seat data.
        super.refreshSeats();
        refreshSingerState();
    }

    @Override
    public void refreshSeat(Seat seat) {
        // Same as refreshSeats, for a single seat update.
        super.refreshSeat(seat);
        refreshSingerState();
    }

    /**
     * 刷新歌手操作区域
     */
    protected void refreshSingerState() {
        // With a song playing: shows the singer widget, refreshes the call buttons, and shows the
        // gift icon only to users other than the singer. The singer sees no gift or call controls.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        CopyOnWriteArrayList<Seat> seats = RoomManager.getInstance().getSeatList(getRoomId());
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            setViewVisible(singerWidget);
            refreshCallButtons();
            if (!TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                setViewVisible(singerGiftIcon);
            } else {
                setViewGone(singerGiftIcon);
                setViewGone(callIcon);
                setViewGone(callFreeTips);
            }
            Seat singSeat = null;
            // Takes the first seat whose user accid equals the song's accid. A singer who is not
            // on any seat leaves singSeat null.
            for (Seat seat : seats) {
                if (seat.getUser() != null
                        && TextUtils.equals(seat.getUser().getAccid(),
                        songInfo.getAccid())) {
                    singSeat = seat;
                    break;
                }
            }
            if (singSeat != null) {
                singerWidget.setSeat(singSeat);
                singerWidget.refreshSeatState(singSeat);
                Seat finalSinger = singSeat;
                // Replaces the listener set in initViews, so a tap sends a gift to the seat user
                // found above through seatOperateListener.
                singerGiftIcon.setOnClickListener(v -> {
                    if (seatOperateListener != null) {
                        seatOperateListener.onSendGift(finalSinger.getUser());
                    }
                });
            } else {
                // The singer is not seated, so the gift tap is disconnected and the widget hidden.
                // The gift icon's visibility set above is left as it is.
                singerGiftIcon.setOnClickListener(null);
                setViewGone(singerWidget);
            }
        } else {
            setViewGone(singerWidget);
            // Grab-song rooms keep the detail area visible between songs. Other rooms hide it.
            if (!RoomManager.getInstance().isGrabSongRoom(roomId)) {
                setViewGone(singDetailLayout);
            }
            setViewGone(singerGiftIcon);
            // No song is playing here, so refreshCallButtons also clears the call-gift state.
            refreshCallButtons();
        }
    }

    public void refreshSong() {
        EventTracker.trackShow("");

        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            // Clears the previous song's call gift on every refresh. For listeners, loadCallGift
            // below fetches the gift again.
            resetCallGift();
            startLightAnimations();

            if (TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                // 自己唱
                setViewVisible(tuningLayout);

                // In grab-song rooms the original-singer toggle appears only when the grab data
                // reports an original track. Other rooms always show it to the singer.
                if (RoomManager.getInstance().isGrabSongRoom(roomId)) {
                    if (liveInfo.getKtvGrabSongData() != null
                            && liveInfo.getKtvGrabSongData().hasOriginalTrack()) {
                        setViewVisible(originalSingerLayout);
                    } else {
                        setViewGone(originalSingerLayout);
                    }
                } else {
                    setViewVisible(originalSingerLayout);
                }

                setViewVisible(singDetailLayout);
                setViewVisible(nextSong);

                EventTracker.trackShow("");
                EventTracker.trackShow("");
                EventTracker.trackShow("");
                // Status 2 loads lyrics from the downloaded resource when one exists, otherwise
                // online. Any other status only updates the progress.
                if (liveInfo.getSongStatus() == 2) {
                    // 本地没有歌曲资源时在线拉取歌词
                    if (DownloadManager.getInstance().getSongResource(songInfo.getSongId()) == null) {
                        refreshSongLyric(false, songInfo);
                    } else {
                        refreshSongLyric(true, songInfo);
                    }
                } else {
                    setProgress(songInfo);
                }
            } else {
                // 别人唱
                if (RoomManager.getInstance().canCutSong(roomId, UserSession.getAccid())) {
                    setViewGone(tuningLayout);
                    setViewGone(originalSingerLayout);
                    setViewVisible(nextSong);
                    setViewVisible(singDetailLayout);
                    EventTracker.trackShow("");
                } else {
                    setViewVisible(singDetailLayout);
                    setViewGone(tuningLayout);
                    setViewGone(originalSingerLayout);
                    setViewGone(nextSong);
                }
                // Lyrics are refreshed for every status except 3.
                if (liveInfo.getSongStatus() != 3) {
                    refreshSongLyric(false, songInfo);
                }
                // Closes a tuning dialog left open from a time this user was the singer.
                dismissTuningDialog();

                loadCallGift();
            }

            updateOriginalSingerState(songInfo);

            // Joins the song name and singer when a singer is present. An empty name clears the
            // label and hides the feedback button.
            if (!TextUtils.isEmpty(songInfo.getSongName())) {
                String song = songInfo.getSongName();
                if (!TextUtils.isEmpty(songInfo.getSinger())) {
                    song = song + "" + songInfo.getSinger();
                }
                songName.setText(song + "");
                setViewVisible(songFeedback);
            } else {
                songName.setText("");
                setViewGone(songFeedback);
            }
            refreshSingerState();
            // A count of zero or less also clears the song name and hides feedback.
            updateOrderedCount(liveInfo.getSongOrderedCount());

        } else {
            // No song is playing, so every song-related view is reset and the recommendations are
            // shown.
            resetSongUi();
            EventTracker.trackShow("");
        }
    }

    /**
     * 刷新原唱开关状态
     */
    protected void updateOriginalSingerState(KtvSongInfo songInfo) {
        // Original singing is turned off only when the song has a non-empty krc token and the user
        // setting is off. With an empty token, DownloadManager is told true even if the setting is
        // off.
        if (!TextUtils.isEmpty(songInfo.getKrcToken()) && !OriginalSingerSetting.isEnabled()) {
            DownloadManager.getInstance().setOriginalSinger(false);
            if (originalSinger != null) {
                originalSinger.setText("");
            }
        } else {
            DownloadManager.getInstance().setOriginalSinger(true);
            if (originalSinger != null) {
                originalSinger.setText("");
            }
        }
    }


    private void startLightAnimations() {
        if (!bottomLightView.a()) {
            bottomLightView.b();
        }
        if (!topLightView.a()) {
            topLightView.b();
        }
    }

    private void loadCallGift() {
        // Uses the current song's batch id, so the gift fetched belongs to this song. The result
        // goes to onCallGiftLoaded.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            RoomApi.getCallGift(roomId, songInfo.getBatchId(),
                    (DataCallback3<GiftEntity, Boolean>) (gift, free) -> onCallGiftLoaded(gift, free));
        }
    }

    private void onCallGiftLoaded(GiftEntity gift, Boolean free) {
        // Drops the result if the view is not hosted in an Activity, or if that Activity is
        // destroyed, so a closed screen's views are not updated.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (ActivityUtil.isDestroyed((Activity) getContext())) {
            return;
        }
        // Any non-null gift enables the call buttons. The free flag decides between free text and
        // a price.
        hasCallGift = gift != null;
        isCallFree = free;
        callGift = gift;
        refreshCallButtons();
    }

    /**
     * 刷新打call按钮，歌手本人不展示
     */
    protected void refreshCallButtons() {
        // Shows the call buttons only when a song is playing, a gift is loaded and the current
        // user is not the singer. The tip shows either the free text or the price from
        // getCallGiftPrice.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            if (hasCallGift) {
                if (!TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                    EventTracker.trackShow("");
                    setViewVisible(callIcon);
                    callFreeTips.setText(isCallFree ? "" : getCallGiftPrice() + "");
                    setViewVisible(callFreeTips);
                } else {
                    setViewGone(callIcon);
                    setViewGone(callFreeTips);
                }
            } else {
                setViewGone(callIcon);
                setViewGone(callFreeTips);
            }
        } else {
            // With no song playing, the stored gift is discarded as well as hidden.
            hasCallGift = false;
            isCallFree = false;
            callGift = null;
            setViewGone(callIcon);
            setViewGone(callFreeTips);
        }
    }

    /**
     * Also called from outside to update the queue count alone.
     */
    public void updateOrderedCount(int count) {
        setOrderedCount(count);
        if (count <= 0) {
            songName.setText("");
            setViewGone(songFeedback);
        }
    }

    protected void setOrderedCount(int count) {
        songOrderedCount.setText("" + count + "");
    }

    /**
     * A null song resets the whole song UI instead of loading anything.
     */
    public void refreshSongLyric(boolean fromCache, KtvSongInfo songInfo) {
        if (songInfo == null) {
            resetSongUi();
            return;
        }
        String lyricSongId;
        if (lyricView.getLrc() == null) {
            lyricSongId = "";
        } else {
            lyricSongId = lyricView.getLrc().getSongId();
        }
        // Reloads only when the view has no lyric or holds another song's lyric. setLyric tags
        // each lyric with its song id, so repeated calls for the same song only move the progress.
        if (TextUtils.isEmpty(lyricSongId) || !TextUtils.equals(lyricSongId, songInfo.getSongId())) {
            // The cache path needs a downloaded resource and does nothing without one. The online
            // path runs only when AudioController is ready. Grab-song rooms prepare the song first
            // and load the lyric in its callback.
            if (fromCache) {
                SongResource resource = DownloadManager.getInstance().getSongResource(songInfo.getSongId());
                if (resource != null) {
                    songInfo.setLyricMessage(resource.getLyric());
                    setLyric(songInfo);
                }
            } else if (AudioController.getInstance().isReady()) {
                if (RoomManager.getInstance().isGrabSongRoom(roomId)) {
                    GrabSongManager.prepareSong(roomId, songInfo, result -> loadLyric(songInfo));
                } else {
                    loadLyric(songInfo);
                }
            }
        }
        // Runs even while a lyric load is still pending, so the progress text and prepare state
        // stay current.
        setProgress(songInfo);
    }

    private void loadLyric(KtvSongInfo songInfo) {
        DownloadManager.getInstance().loadLyric(songInfo, new DataCallback() {
            @Override
            public void onCallback(Object data, String msg) {
                // The loader's data is cast to String, the raw lyric JSON.
                onLyricLoaded((String) data, msg);
            }

            public void onLyricLoaded(String lyric, String msg) {
                // Stores the text on the song before setLyric parses it from there.
                songInfo.setLyricMessage(lyric);
                AudioSeatsKtv.this.setLyric(songInfo);
            }
        });
    }

    private void setLyric(KtvSongInfo songInfo) {
        // A parse failure leaves lyric null, and null is passed to setupLyric below, the same call
        // resetSongUi uses to clear the view.
        ZGKTVLyric lyric = JsonUtils.fromJson(songInfo.getLyricMessage(), ZGKTVLyric.class);
        if (lyric != null) {
            lyric.setSongId(songInfo.getSongId());
        }
        if (RoomManager.getInstance().isGrabSongRoom(roomId)) {
            // 抢唱只展示片段歌词，满分按行数计算
            lyric = ZegoLyricViewHelper.clipLyric(songInfo.getSegmentBegin(), songInfo.getSegmentEnd(), lyric);
            SongResource resource = DownloadManager.getInstance().getSongResource(songInfo.getSongId());
            if (resource != null && lyric != null && lyric.getLines() != null) {
                resource.setFullScore("" + lyric.getLines().size() * 100);
            }
        }
        lyricView.setupLyric(lyric);
        // 100 ms after each line ends, if GrabSongManager is scoring this room, the line score for
        // the song's resource is read and appended to GrabSongManager.lineScores. Nothing happens
        // when the song has no downloaded resource.
        lyricView.setOnLyricFinishLineListener(new OnLyricLineFinishedListener() {
            @Override
            public void onLyricLineFinished(int lineIndex, LineInfo lineInfo) {
                SongResource lineResource = DownloadManager.getInstance().getSongResource(songInfo.getSongId());
                if (lineResource != null) {
                    lyricView.postDelayed(() -> {
                        if (GrabSongManager.isScoring(roomId)) {
                            int score = AudioController.getInstance().getLineScore(lineResource.getResourceId());
                            GrabSongManager.lineScores.add(Integer.valueOf(score));
                        }
                    }, 100L);
                }
            }
        });
        // For the first 1500 ms of playback the song title is shown instead of the lyrics.
        if (songInfo.getCurrentTimeMillis() <= 1500L) {
            showPrepareSong(songInfo);
        } else {
            setViewVisible(lyricView);
        }
    }

    public void setProgress(KtvSongInfo songInfo) {
        long duration = songInfo.getDuration();
        long currentTimeMillis = songInfo.getCurrentTimeMillis();
        // Grab-song rooms play only a segment plus its prelude. For example, with segment 30000 to
        // 60000 ms, 5000 ms played and a 3000 ms prelude, the lyric time is 5000 + 30000 - 3000 =
        // 32000 and the duration is 30000 + 3000 = 33000.
        if (RoomManager.getInstance().isGrabSongRoom(roomId)) {
            // 抢唱按片段和前奏时长换算进度
            long segmentDuration = songInfo.getSegmentEnd() - songInfo.getSegmentBegin();
            SongResource resource = DownloadManager.getInstance().getSongResource(songInfo.getSongId());
            long segmentTime = currentTimeMillis + songInfo.getSegmentBegin();
            long preludeDuration;
            if (resource != null) {
                // The downloaded resource's prelude length is preferred over the one in the song
                // info.
                preludeDuration = resource.getPreludeDuration();
            } else {
                preludeDuration = songInfo.getPreludeDuration();
            }
            currentTimeMillis = segmentTime - preludeDuration;
            duration = segmentDuration + preludeDuration;
        }
        lyricView.setCurrentTimeMillis(currentTimeMillis);
        setViewVisible(songProgress);
        // The elapsed part uses the unadjusted playback time, while the total uses the adjusted
        // duration. In the example above it shows 5 s against 33 s.
        songProgress.setText(DateUtil.formatDuration((int) songInfo.getCurrentTimeMillis() / 1000) + ""
                + DateUtil.formatDuration((int) duration / 1000));
        if (tuningDialog != null && tuningDialog.isShowing()) {
            tuningDialog.updateProgress(songInfo.getCurrentTimeMillis());
        }
        // The same 1500 ms threshold as setLyric. After it, the prepare texts are hidden and the
        // lyrics shown.
        if (songInfo.getCurrentTimeMillis() <= 1500L) {
            showPrepareSong(songInfo);
        } else {
            setViewVisible(lyricView);
            setViewGone(prepareSong);
            setViewGone(prepareSongTips);
        }
    }

    public void showPrepareCountdown(int seconds, String name, String singer) {
        setViewGone(lyricView);
        setViewVisible(prepareSong);
        setViewVisible(prepareSongTips);
        if (recommendSongWidget != null) {
            recommendSongWidget.hide();
        }
        prepareSong.setText(name + "" + singer);
        // The tip first shows the seconds as passed in. Only the animator uses the value raised to
        // at least 3. With seconds 2, the tip shows 2, then the animator counts 3 down to 1 over
        // 3000 ms.
        prepareSongTips.setText("" + seconds + "");
        if (seconds < 3) {
            seconds = 3;
        }
        ValueAnimator animator = ValueAnimator.ofInt(seconds, 1);
        animator.addUpdateListener(animation -> {
            int value = (Integer) animation.getAnimatedValue();
            if (prepareSong != null) {
                prepareSongTips.setText("" + value + "");
            }
        });
        animator.setDuration(seconds * 1000L);
        animator.start();
    }

    /**
     * The static version of the prepare state, without a countdown, used before 1500 ms of
     * playback.
     */
    protected void showPrepareSong(KtvSongInfo songInfo) {
        setViewGone(lyricView);
        setViewVisible(prepareSong);
        setViewVisible(prepareSongTips);
        if (recommendSongWidget != null) {
            recommendSongWidget.hide();
        }
        prepareSong.setText(songInfo.getSongName() + "" + songInfo.getSinger());
        prepareSongTips.setText("");
    }

    public void resetSongUi() {
        setViewGone(lyricView);
        setViewGone(songProgress);
        setViewGone(callIcon);
        setViewGone(callFreeTips);
        setViewGone(prepareSong);
        setViewGone(prepareSongTips);
        // Clearing the lyric makes the next refreshSongLyric see no song id and load afresh.
        lyricView.setupLyric(null);
        setOrderedCount(0);
        songName.setText("");
        setViewGone(songFeedback);
        dismissTuningDialog();
        resetCallGift();
        if (recommendSongWidget != null) {
            recommendSongWidget.show();
        }
        stopLightAnimations();
    }

    private void stopLightAnimations() {
        if (bottomLightView.a()) {
            bottomLightView.e();
            bottomLightView.a(1, false);
        }
        if (topLightView.a()) {
            topLightView.e();
            topLightView.a(1, false);
        }
    }

    protected void resetCallGift() {
        hasCallGift = false;
        isCallFree = false;
        callGift = null;
        // With hasCallGift now false, this hides both call views.
        refreshCallButtons();
    }

    public void dismissTuningDialog() {
        if (tuningDialog != null && tuningDialog.isShowing()) {
            tuningDialog.dismiss();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onSeatChildClick(View view, int position, Seat seat) {
        // Taps on empty seats are ignored. Only the down-seat button is handled.
        SeatUser user = seat.getUser();
        if (user == null) {
            return;
        }
        if (view.getId() == R.id.iv_down_seat) {
            leaveSeat(user);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_send_call:
                sendCall();
                break;
            case R.id.next_song:
                EventTracker.trackClick("");
                showLoading();
                // The loading indicator is hidden in both callbacks. The success toast appears
                // only when the server returns true. A failure shows the server message when it is
                // not empty.
                RoomApi.switchNextSong(roomId, "", new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        hideLoading();
                        if (success) {
                            ToastUtil.show("");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
                break;
            case R.id.original_singer:
                EventTracker.trackClick("");
                // Turning original singing off is always allowed. Turning it on is refused only
                // when a downloaded resource exists without an original track path. With no
                // resource, or no song, it goes ahead.
                if (OriginalSingerSetting.isEnabled()) {
                    OriginalSingerSetting.setEnabled(false);
                    if (originalSinger != null) {
                        originalSinger.setText("");
                    }
                } else {
                    LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo != null && liveInfo.getSongInfo() != null) {
                        KtvSongInfo songInfo = liveInfo.getSongInfo();
                        SongResource resource = DownloadManager.getInstance().getSongResource(songInfo.getSongId());
                        // 没有原唱资源时不能切换
                        if (resource != null && resource.getOriginalPath() == null) {
                            ToastUtil.show("");
                            // Returning here skips the DownloadManager sync below, so playback
                            // keeps its current setting.
                            return;
                        }
                    }
                    OriginalSingerSetting.setEnabled(true);
                    if (originalSinger != null) {
                        originalSinger.setText("");
                    }
                }
                // Pushes the final setting to DownloadManager after either branch.
                DownloadManager.getInstance().setOriginalSinger(OriginalSingerSetting.isEnabled());
                break;
            case R.id.song_feedback: {
                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                // Without a current song, the feedback tap resets the song UI instead of opening
                // the dialog.
                if (liveInfo != null && liveInfo.getSongInfo() != null) {
                    KtvSongInfo songInfo = liveInfo.getSongInfo();
                    new KtvSongFeedbackDialog(getContext(), songInfo).show();
                    break;
                }
                resetSongUi();
                return;
            }
            case R.id.song_name:
            case R.id.song_ordered_count: {
                EventTracker.trackClick("");
                // Both the song label and the queue count open the dialog on its ordered-songs
                // tab.
                KtvAllSongsDialog dialog = new KtvAllSongsDialog((FragmentActivity) getContext());
                dialog.show(getRoomId(), orderedSongs);
                dialog.selectOrderedTab();
                break;
            }
            case R.id.tuning:
                EventTracker.trackClick("");
                // Dismisses any earlier dialog first, so only the newest one is kept in
                // tuningDialog.
                dismissTuningDialog();
                tuningDialog = KtvTuningDialog.showDialog(getContext(), getRoomId());
                break;
            default:
                break;
        }
    }

    private void sendCall() {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        KtvSongInfo songInfo = liveInfo.getSongInfo();
        if (songInfo == null) {
            return;
        }
        String accid = songInfo.getAccid();
        Seat seat = RoomManager.getInstance().getSeatByAccid(roomId, accid);
        // Requires the singer to be seated and a call gift to be loaded. The click animation plays
        // before the balance check, even when the balance turns out to be too low.
        if (seat != null && seat.getUser() != null && callGift != null) {
            playCallClickAnimation();
            int callGiftPrice = getCallGiftPrice();
            // A paid call checks the balance for one gift. If the balance is enough, the price is
            // deducted locally before the request is sent. Free calls skip both steps.
            if (!isCallFree && GiftBalanceChecker.isBalanceNotEnough(callGift, 1, 1)) {
                onBalanceNotEnough(callGift);
            } else {
                if (!isCallFree) {
                    int price = StringUtils.toInt(Integer.valueOf(callGiftPrice));
                    GiftBalanceChecker.reduceBalance(callGift, price);
                }
                EventTracker.trackClickWith("", isCallFree ? "" : "");
                sendCallGift(accid, seat, songInfo.getBatchId());
            }
        }
    }

    private void playCallClickAnimation() {
        // Two animators per view run together over 300 ms, each going 1.0 to 0.8 to 1.0.
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(callIcon, "", 1.0F, 0.8F, 1.0F);
        ObjectAnimator tipsAnimator = ObjectAnimator.ofFloat(callFreeTips, "", 1.0F, 0.8F, 1.0F);
        iconAnimator.setInterpolator(new LinearInterpolator());
        tipsAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator iconAnimator2 = ObjectAnimator.ofFloat(callIcon, "", 1.0F, 0.8F, 1.0F);
        ObjectAnimator tipsAnimator2 = ObjectAnimator.ofFloat(callFreeTips, "", 1.0F, 0.8F, 1.0F);
        iconAnimator2.setInterpolator(new LinearInterpolator());
        tipsAnimator2.setInterpolator(new LinearInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(iconAnimator, iconAnimator2, tipsAnimator, tipsAnimator2);
        set.setDuration(300L);
        set.start();
    }

    private int getCallGiftPrice() {
        GiftEntity gift = callGift;
        // Diamond gifts are priced by getPkd and others by getTextPrice, both parsed to int.
        // Without a gift the price is 0.
        return gift != null
                ? StringUtils.parseInt(gift.isDiamondGift() ? callGift.getPkd() : callGift.getTextPrice())
                : 0;
    }

    private void sendCallGift(String accid, Seat seat, String batchId) {
        // A call always sends a single gift, to the user on the singer's seat, with the song's
        // batch id.
        callGift.setGiftNum(1);
        GiftReceiver receiver = GiftReceiver.create(accid,
                seat.getUser().getInviteCode(), seat.getUser().getNickName(), seat.getUser().getHeadImg());
        int scene = GiftBalanceChecker.getRoomScene(RoomManager.getInstance().getLiveInfo(roomId));
        GiftSendManager.send(GiftBalanceChecker.buildSendRequest(receiver, callGift, scene, batchId, roomId),
                new ResultCallback<GiftSendResult>() {
                    @Override
                    public void onSuccess(GiftSendResult result) {
                        // After a successful send the free call is used up, so the buttons switch
                        // to showing the price.
                        AudioSeatsKtv.this.isCallFree = false;
                        AudioSeatsKtv.this.refreshCallButtons();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // An empty error message falls back to the bad-network string.
                        ToastUtil.show(!StringUtils.isNotEmpty(msg) ? ResourceUtils.getString(R.string.bad_net_work) : msg);
                    }
                });
    }

    public void collapseRecommendSongs() {
        // Only collapses the widget while it is visible.
        if (recommendSongWidget != null && recommendSongWidget.getVisibility() == VISIBLE) {
            recommendSongWidget.collapse();
        }
    }

    private void onBalanceNotEnough(GiftEntity gift) {
        ToastUtil.show("");
        // Diamond gifts open a dialog, and other gifts go straight to the charge flow.
        if (gift.isDiamondGift()) {
            showDiamondNotEnoughDialog();
        } else {
            ChargeHelper.openCharge("", "");
        }
    }

    private void showDiamondNotEnoughDialog() {
        DialogFactory.create(getContext())
                .setContent("")
                .setContentStyle(0).setContentColor(Color.parseColor("")).setContentSize(16)
                .setNegativeText("").setNegativeTextColor(Color.parseColor(""))
                .setNegativeListener(new CommonDialog.OnNegativeClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setPositiveText("").setPositiveTextColor(Color.parseColor(""))
                .setPositiveListener(new CommonDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        H5Launcher.open(AudioSeatsKtv.this.getContext(), AppConfig.H5_HOST + "");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    @Override
    public void release() {
        // Releases the parent's resources, then the recommend widget, then both light views.
        super.release();
        if (recommendSongWidget != null) {
            recommendSongWidget.release();
        }
        bottomLightView.c();
        topLightView.c();
    }
}
