/*
 * Builds and runs the seat panel for a wedding-mode audio room. It has eight seat views, a header
 * showing wedding value and progress, and a horizontally scrolling strip of audience members.
 * initViews inflates the layout and registers the seats in the inherited seats list. It then loads
 * audience members and a gift pack, draws wedding info from RoomManager's LiveInfo, and adds a
 * full-screen AnimView to the activity's content root for level-up playback. refreshWeddingInfo
 * tracks the server's wedding level in currentLevel. When a refresh with animation sees a new
 * level, it hands the change to weddingListener instead of redrawing backgrounds. The pageParams
 * from each audience response is sent with the next request.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.gift.send.GiftSendManager;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频版结婚模式直播间的座位信息布局，包含8个座位和观众席等界面
 *
 */
public class AudioSeatsWedding extends SeatsLayout {

    /**
     * Four extra seats declared here; the other four assigned in initViews are inherited fields.
     */
    protected AbstractSeatView seatFour, seatFive, seatSix, seatSeven;

    private LinearLayout audienceLayout;
    private RelativeLayout topLayout;
    /**
     * Set to 1 in initViews and then overwritten on each non-empty refreshWeddingInfo. It is the
     * value a new server level is compared against to decide whether a level change happened.
     */
    private int currentLevel;   //当前婚姻等级
    private ImageView levelIcon;    //婚姻等级图标

    private TextView lowerSeatNumText;

    private TextView weddingValueText, nextWeddingValueText;

    private ProgressBar weddingProgress;

    /**
     * Shared by reference with lowerSeatAdapter, so it is only ever mutated in place and followed
     * by notifyDataSetChanged.
     */
    private List<AudienceUser> audienceList;
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter;

    /**
     * Null until the first audience response arrives; each request sends whatever the previous
     * response returned.
     */
    private String pageParams;
    /**
     * Stays null if the activity content root is not found, which turns playLevelAnimation and
     * stopLevelAnimation into no-ops for the player.
     */
    private AnimView levelAnimView;



    public AudioSeatsWedding(Context context, String roomType, int mode) {
        super(context, roomType, mode);
    }

    public AudioSeatsWedding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsWedding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fadeIn() {
        // Always starts from fully transparent, whatever the current alpha, and reaches opaque
        // after 250 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "alpha", 0, 1);
        anim.setDuration(250);
        anim.start();
    }

    @Override
    protected void initViews() {
        // Attaching to this layout makes the inflated children searchable by the findViewById
        // calls that follow.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_wedding, this, true);
        seatZero = findViewById(R.id.seat0);
        seatGroom = findViewById(R.id.seatGroom);
        seatBride = findViewById(R.id.seatBride);
        seatOne = findViewById(R.id.seat1);
        seatFour = findViewById(R.id.seat4);
        seatFive = findViewById(R.id.seat5);
        seatSix = findViewById(R.id.seat6);
        seatSeven = findViewById(R.id.seat7);

        // Insertion order fixes positions in seats: 0 seatZero, 1 groom, 2 bride, 3 seatOne, 4 to
        // 7 seats four to seven.
        seats.add(seatZero);
        seats.add(seatGroom);
        seats.add(seatBride);
        seats.add(seatOne);
        seats.add(seatFour);
        seats.add(seatFive);
        seats.add(seatSix);
        seats.add(seatSeven);

        // Starting at 1 gives the first refreshWeddingInfo a baseline; that call passes false, so
        // it only draws backgrounds.
        currentLevel = 1;

        weddingValueText = findViewById(R.id.tv_wedding_value);
        nextWeddingValueText = findViewById(R.id.tv_next_wedding_value);
        weddingProgress = findViewById(R.id.weddingProgress);
        ImageView weddingRankIcon = findViewById(R.id.iv_all_wedding_rank);
        audienceLayout = findViewById(R.id.ll_seats_audience);
        topLayout = findViewById(R.id.rl_top_wedding);
        levelIcon = findViewById(R.id.iv_wedding_level);
        // A maximum of 100 lets the percentage computed in refreshWeddingInfo be passed straight
        // to setProgress.
        weddingProgress.setMax(100);

        // The cast requires the parent to supply MarginLayoutParams; any other type throws
        // ClassCastException here.
        ViewGroup.MarginLayoutParams audienceParams = (ViewGroup.MarginLayoutParams) audienceLayout.getLayoutParams();
        audienceParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        audienceParams.leftMargin = DensityUtil2.dp2px(6);
        audienceParams.rightMargin = DensityUtil2.dp2px(6);

        HorizontalFadingRecyclerView rvLowerSeat = findViewById(R.id.rv_lower_seat);
        ViewGroup.MarginLayoutParams rvParams = (ViewGroup.MarginLayoutParams) rvLowerSeat.getLayoutParams();
        rvParams.leftMargin = DensityUtil2.dp2px(14);
        lowerSeatNumText = findViewById(R.id.tv_lower_seat_num);
        ViewGroup.MarginLayoutParams tvNumParams = (ViewGroup.MarginLayoutParams) lowerSeatNumText.getLayoutParams();
        tvNumParams.rightMargin = DensityUtil2.dp2px(15);
        GradientDrawable lowerSeatBg = DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(360));
        lowerSeatNumText.setBackground(lowerSeatBg);
        lowerSeatNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the count opens the online-user dialog for this room.
                new LiveOnlineUserDialog(getContext()).showForRoom(getRoomId(), "1");
            }
        });
        EventTracker.trackExposure("");
        //打开婚礼榜单H5页面
        weddingRankIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Launcher.open(getContext(), AppConfig.WEDDING_RANK_URL);
                EventTracker.trackClick("");
            }
        });



        // A horizontal manager makes the lower-seat list scroll sideways as a single row.
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        rvLowerSeat.setLayoutManager(manager);
        audienceList = new ArrayList<>();
        lowerSeatAdapter = new AudioCpLowerSeatMemberAdapter(audienceList);
        rvLowerSeat.setAdapter(lowerSeatAdapter);
        // Runs after the adapter is attached, because the response callback writes into
        // audienceList and notifies the adapter.
        loadAudienceDetails();

        // LiveInfo must already exist for this room: refreshWeddingInfo tolerates null, but the
        // next line dereferences it directly.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(getRoomId());
        refreshWeddingInfo(false, liveInfo);
        WeddingRoomInfo weddingRoomInfo = liveInfo.getWeddingInfo();
        // Without wedding info, the gift pack is requested with empty sender and receiver ids.
        String giftFrom = "";
        String giftTo = "";
        if (weddingRoomInfo != null) {
            giftFrom = weddingRoomInfo.getFromAccId();
            giftTo = weddingRoomInfo.getToAccId();
        }
        // The loaded pack is forwarded only if weddingListener is set when the callback fires;
        // otherwise it is dropped.
        GiftSendManager.requestGiftPack(String.valueOf(9), liveInfo.getChannelId(), liveInfo.getId(), giftFrom, giftTo, new Callback() {
            @Override
            public void onCallback(Object data) {
                dispatchGift((GiftPackBean) data);
            }

            private void dispatchGift(GiftPackBean data) {
                if (weddingListener != null) {
                    weddingListener.onGiftPackLoaded(data);
                }
            }
        });

        //升级动画视图加在页面内容根布局上，铺满整个内容区域
        ViewGroup rootLayout = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        if (rootLayout != null) {
            levelAnimView = new AnimView(getContext());
            // Plays once per start, and the view is added hidden until a level animation is
            // requested.
            levelAnimView.setLoop(1);
            levelAnimView.setScaleType(ScaleType.FIT_CENTER);
            //动画视图宽高均填满父布局
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            levelAnimView.setLayoutParams(params);
            rootLayout.addView(levelAnimView);
            levelAnimView.setVisibility(GONE);
        }

    }


    /**
     * Levels 2 and 3 have their own assets; every other value, including 0 or anything above 3,
     * falls back to the level-1 header, audience background and icon.
     */
    public void setWeddingBackground(int level) {
        if (level == 2) {
            topLayout.setBackgroundResource(R.drawable.ic_wedding_level_2_bg);
            audienceLayout.setBackgroundResource(R.drawable.ic_wedding_audience_2_bg);
            levelIcon.setImageResource(R.drawable.ic_wedding_level_2);
        } else if (level == 3) {
            topLayout.setBackgroundResource(R.drawable.ic_wedding_level_3_bg);
            audienceLayout.setBackgroundResource(R.drawable.ic_wedding_audience_3_bg);
            levelIcon.setImageResource(R.drawable.ic_wedding_level_3);
        } else {
            topLayout.setBackgroundResource(R.drawable.ic_wedding_level_1_bg);
            audienceLayout.setBackgroundResource(R.drawable.ic_wedding_audience_1_bg);
            levelIcon.setImageResource(R.drawable.ic_wedding_level_1);
        }
    }

    /**
     * Level 1 hides the player. Levels 2 and 3 show it and play their own asset file. The callback
     * reports when playback is close to finishing, not when it ends.
     */
    public void playLevelAnimation(int level, LevelAnimCallback callback) {
        if (levelAnimView == null) {
            return;
        }
        if (level == 1) {
            levelAnimView.setVisibility(GONE);
        } else {
            //播放到倒数第5帧时回调，播放完成后隐藏动画视图
            levelAnimView.setAnimListener(new IAnimListener() {
                @Override
                public boolean onVideoConfigReady(@NonNull AnimConfig config) {
                    // Returning true accepts the video's config so playback goes ahead.
                    return true;
                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
                    if (config != null) {
                        // With 100 total frames, onNearEnd fires at frame index 95. It is posted
                        // through MainHandler so the callback runs there rather than on the thread
                        // reporting frames.
                        if (frameIndex == config.getTotalFrames() - 5) {
                            MainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onNearEnd();
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Hiding is also posted through MainHandler, so the view change happens on
                    // that handler's thread after playback completes.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            levelAnimView.setVisibility(GONE);
                        }
                    });
                }

                @Override
                public void onVideoDestroy() {

                }

                @Override
                public void onFailed(int errorType, @Nullable String errorMsg) {

                }
            });
            levelAnimView.setVisibility(VISIBLE);
            if (level == 2) {
                levelAnimView.startPlay(getContext().getAssets(), "mp4_wedding_level_2.mp4");
            } else if (level == 3) {
                levelAnimView.startPlay(getContext().getAssets(), "mp4_wedding_level_3.mp4");
            }
        }
    }

    public void refreshWeddingInfo(boolean hasAnimation, LiveInfo liveInfo) {
        // A null LiveInfo leaves the texts, progress and currentLevel untouched.
        if (liveInfo == null) {
            return;
        }
        WeddingRoomInfo roomInfo = liveInfo.getWeddingInfo();
        // With no wedding info, the texts are emptied and the progress reset, but currentLevel
        // keeps its old value.
        if (roomInfo == null) {
            weddingValueText.setText("");
            nextWeddingValueText.setText("");
            weddingProgress.setProgress(0);
            return;
        }
        weddingValueText.setText("" + roomInfo.getWeddingValueStr());
        // At the maximum level there is no remaining value to show.
        String next = roomInfo.isMaxLevel() ? "" : ("" + roomInfo.getRemainWeddingValueStr() + "");
        nextWeddingValueText.setText(next);
        // For example, 450 of 600 gives 75.0 and progress 75; the int cast truncates, so 99.9
        // shows as 99.
        double percent = roomInfo.getWeddingValue() * 1.0 / roomInfo.getTotalWeddingValue() * 100;
        weddingProgress.setProgress((int) percent);
        // Only an animated refresh with a changed level and a listener goes to onLevelChanged, and
        // then the backgrounds are not redrawn here. Every other case redraws them directly.
        if (hasAnimation && currentLevel != roomInfo.getLevel() && weddingListener != null) {
            weddingListener.onLevelChanged(roomInfo.getLevel());
        } else {
            setWeddingBackground(roomInfo.getLevel());
        }
        // Updated after the comparison so the next refresh detects changes relative to this one.
        currentLevel = roomInfo.getLevel();
    }

    public void loadAudienceDetails() {
        // Each response is applied as a refresh, so it replaces the strip rather than appending,
        // even though pageParams is sent along.
        RoomApi.requestAudienceMembers(getRoomId(), pageParams, "2",
                new Callback() {
                    @Override
                    public void onCallback(Object data) {
                        handleDetails((AudienceMemberDetails) data);
                    }

                    private void handleDetails(AudienceMemberDetails details) {
                        if (details != null) {
                            updateAudienceMembers(true, details);
                        }
                    }
                });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateAudienceMembers(boolean isRefresh, AudienceMemberDetails details) {
        // Details must be non-null; loadAudienceDetails filters out null before calling this.
        List<AudienceUser> list = details.getLiveAudiences();
        String numStr = details.getAudienceNum();
        // A missing or empty count shows as "0".
        numStr = StringUtils.isEmpty(numStr) ? "0" : numStr;
        numStr += "";

        String finalStr = numStr + "";
        int index = finalStr.indexOf("");
        SpannableStringBuilder builder = new SpannableStringBuilder(finalStr);
        // Colours the text from index to the end semi-transparent white. EXCLUSIVE_INCLUSIVE makes
        // text appended at the end take the same colour.
        builder.setSpan(new ForegroundColorSpan(0x99FFFFFF), index, finalStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        lowerSeatNumText.setText(builder);
        // Stored before the list update so the next request uses this response's paging value.
        pageParams = details.getPageParams();
        // A refresh clears the old members; otherwise new members are appended after the existing
        // ones.
        if (isRefresh) {
            audienceList.clear();
        }
        if (list != null && list.size() > 0) {
            audienceList.addAll(list);
        }
        // A full notify is used because the list may have been cleared and refilled in one step.
        lowerSeatAdapter.notifyDataSetChanged();
    }

    @Override
    public void stopLevelAnimation() {
        // Runs the inherited stop first, then halts this panel's own player when it exists.
        super.stopLevelAnimation();
        if (levelAnimView != null) {
            levelAnimView.stopPlay();
        }
    }

    /**
     * Implemented by callers of playLevelAnimation to learn when a level-up animation reaches its
     * fifth-from-last frame.
     */
    public interface LevelAnimCallback {

        void onNearEnd();

    }
}
