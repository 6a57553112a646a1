/*
 * A strip shown below a chat room's title bar, holding several entry points: a manager-only
 * recruit toggle, a CP list entry, a game rank icon, a douDiZhu game panel and a transmit rank
 * entry, plus a GameStatusView that the owner reaches through a getter. Every click handler and
 * bindDouDiZhu, bindGameEntrance and refresh look up room state in RoomManager by the stored
 * roomId, so setRoomId must be called before them. bindLiveInfo sets recruit and transmit
 * visibility from the resolved room mode. bindCpList loads the CP list asynchronously and clears
 * loadPending, which lets refresh reload it later.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RocketActivityInfo;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.dialog.RecruitDialog;
import com.jallazo.busniess.chatroom.mode.RoomModeResolver;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.nativeh5.router.H5Router;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class RoomTitleBarBelowView extends RelativeLayout {

    private ImageView cpListBg;
    private ImageView cpLeftAvatar;
    private ImageView cpRightAvatar;
    private RelativeLayout cpListLayout;
    private ImageView gameListIcon;

    private FrameLayout douDiZhuLayout;
    private ImageView douDiZhuLevelIcon;
    private ImageView douDiZhuChangeIcon;
    private ImageView douDiZhuRulesIcon;
    private ImageView douDiZhuTimesIcon;

    private RelativeLayout transmitRankLayout;  //传送排行榜入口
    private ImageView transmitLeftAvatar;
    private ImageView transmitRightAvatar;

    private GameStatusView gameStatusView;

    private LinearLayout recruitLayout;//招募入口
    private TextView recruitText;
    private ImageView recruitCloseIcon;

    private String roomId;
    /**
     * Starts true and is cleared by the first bindCpList call that gets non-null info. Until then
     * refresh does nothing, so the CP list is only reloaded after an initial bind.
     */
    private boolean loadPending = true;

    public RoomTitleBarBelowView(Context context) {
        super(context);
        initViews();
    }

    public RoomTitleBarBelowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomTitleBarBelowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates the layout into this view itself, so every findViewById below resolves against
        // that layout. Without clipping, children such as gameListIcon with its negative
        // translation can draw outside this view's bounds.
        inflate(getContext(), R.layout.room_titlebar_below_view_item, this);
        setClipChildren(false);
        cpListBg = findViewById(R.id.im_cp_list_bg);
        cpLeftAvatar = findViewById(R.id.im_cp_left);
        cpRightAvatar = findViewById(R.id.im_cp_right);
        cpListLayout = findViewById(R.id.rl_cp_list);
        gameListIcon = findViewById(R.id.iv_game_list);

        douDiZhuLayout = findViewById(R.id.fr_dou_di_zhu);
        douDiZhuLevelIcon = findViewById(R.id.im_dou_di_zhu_levele);
        douDiZhuChangeIcon = findViewById(R.id.im_dou_di_zhu_change);
        douDiZhuRulesIcon = findViewById(R.id.im_game_dou_di_zhu_rules);
        douDiZhuTimesIcon = findViewById(R.id.im_game_dou_di_zhu_times);

        transmitRankLayout = findViewById(R.id.rl_transmit_rank);
        transmitLeftAvatar = findViewById(R.id.im_transmit_left);
        transmitRightAvatar = findViewById(R.id.im_transmit_right);
        gameStatusView = findViewById(R.id.game_status);

        recruitLayout = findViewById(R.id.ll_zhao_mu);
        recruitText = findViewById(R.id.tv_zhao_mu_txt);
        recruitCloseIcon = findViewById(R.id.im_zhao_mu_close);
        // The recruit pill background is a left-to-right gradient between two colors, built in
        // code; the 24dp argument is converted to pixels before it is passed.
        GradientDrawable drawable = DrawableUtils.createGradient(DensityUtil2.dp2px(24),
                new int[]{0xff48bdff, 0xffac50ff}, GradientDrawable.Orientation.LEFT_RIGHT);
        recruitLayout.setBackground(drawable);
        recruitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // Room info is read at click time by roomId, so an unset roomId or an unknown room
                // makes the click do nothing.
                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    // Manager status is checked again at click time, apart from the check
                    // bindLiveInfo made when it set visibility.
                    if (!RoomManager.getInstance().isManager(liveInfo.getId(), UserSession.getUserId())) {
                        return;
                    }
                    // Status "1" is the recruiting state, the same value the RecruitDialog
                    // callback below sets. In that state a confirm dialog is shown, and confirming
                    // it calls closeRecruit; any other status opens RecruitDialog instead.
                    if (TextUtils.equals(liveInfo.getRecruitStatus(), "1")) {
                        CommonDialog.Builder builder = DialogFactory.from(getContext()).newCommonBuilder(getContext());
                        builder.setMessage("");
                        builder.setConfirmTextColor(Color.parseColor(""));
                        builder.setConfirmText("");
                        builder.setConfirmListener(new CommonDialog.DialogButtonListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                EventTracker.reportClick("");
                                dialog.dismiss();
                                GameCardApi.closeRecruit(roomId, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean status) {
                                        // Updates the cached LiveInfo held by RoomManager, so a
                                        // later bindLiveInfo shows the closed state. On failure
                                        // nothing changes and the close icon stays visible.
                                        liveInfo.setRecruitStatus("0");
                                        recruitText.setText("");
                                        recruitCloseIcon.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }
                                });
                            }
                        });
                        builder.show();
                        EventTracker.reportExposure("");
                    } else {
                        EventTracker.reportClick("");
                        new RecruitDialog(getContext()).show("1", new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean value) {
                                // Mirrors the recruiting state that bindLiveInfo shows for status
                                // "1": same text and a visible close icon.
                                liveInfo.setRecruitStatus("1");
                                recruitText.setText("游戏招募中…");
                                recruitCloseIcon.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }
        });
        cpListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    // The click event reported depends on whether subLiveType is 2. The CP list
                    // page opens even when no room info is found.
                    if (liveInfo.getSubLiveType() == 2) {
                        EventTracker.reportClick("");
                    } else {
                        EventTracker.reportClick("");
                    }
                }
                H5Router.start(getContext(), AppConfig.CP_LIST_URL);
            }
        });
        gameListIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires this view's context to be an Activity; with any other context
                // the cast throws.
                new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true).open(AppConfig.GAME_RANK_URL);
                EventTracker.reportClick("");
            }
        });
        transmitRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Launcher h5Launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true);
                h5Launcher.open(AppConfig.TRANSMIT_RANK_URL);
            }
        });
    }

    public GameStatusView getGameStatusView() {
        return gameStatusView;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void bindLiveInfo(LiveInfo liveInfo) {
        // liveInfo must be non-null because it is dereferenced here. The resolved mode decides
        // both which recruit switch applies and whether the transmit entry may show.
        int subType = RoomModeResolver.resolveMode(liveInfo.getLiveType(), liveInfo.getSubLiveType());

        // The recruit entry shows only to a manager, and only in mode 8 with the car-mode switch
        // on or in mode 1 with the room3 switch on; both switches default to false. For example, a
        // manager in mode 8 with that switch on sees it; mode 2 always hides it.
        if (((subType == 8 && PollingConfig.getInstance().getBoolean("polling_enlist_room5_car_mode_switch", false)) ||
                (subType == 1 && PollingConfig.getInstance().getBoolean("polling_enlist_room3_switch", false))) &&
                RoomManager.getInstance().isManager(liveInfo.getId(), UserSession.getUserId())) {
            recruitLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(liveInfo.getRecruitStatus(), "1")) {
                recruitText.setText("游戏招募中…");
                recruitCloseIcon.setVisibility(View.VISIBLE);
            } else {
                recruitText.setText("");
                recruitCloseIcon.setVisibility(View.GONE);
            }
            EventTracker.reportExposure("");
        } else {
            recruitLayout.setVisibility(View.GONE);
        }

        // Hidden first so that a previous binding cannot leave it visible. It is shown again only
        // for modes 1, 2, 3, 7 or 12 when rocket info with a rankOne entry is present.
        transmitRankLayout.setVisibility(View.GONE);
        if (subType == 1
                || subType == 2
                || subType == 3
                || subType == 7
                || subType == 12) {
            RocketActivityInfo activityInfo = liveInfo.getRocketActivityInfo();
            if (activityInfo != null) {
                RocketActivityInfo.RankOne rankOne = activityInfo.getRankOne();
                if (rankOne != null) {
                    transmitRankLayout.setVisibility(View.VISIBLE);
                    ImageLoader.loadCircle(getContext(), transmitLeftAvatar, rankOne.getLeft());
                    ImageLoader.loadCircle(getContext(), transmitRightAvatar, rankOne.getRight());
                }
            }
        }
    }

    public void bindDouDiZhu() {
        // Reads room info by roomId rather than taking it as a parameter. Any mode other than 11,
        // or missing info, hides the panel together with its rules and times icons.
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null || RoomModeResolver.resolveMode(liveInfo.getLiveType(), liveInfo.getSubLiveType()) != 11) {
            douDiZhuTimesIcon.setVisibility(View.GONE);
            douDiZhuRulesIcon.setVisibility(View.GONE);
            douDiZhuLayout.setVisibility(View.GONE);
            return;
        }
        douDiZhuLayout.setVisibility(View.VISIBLE);

        // Levels 3 and 2 get their own icons; any other value, including 0 or values above 3,
        // falls back to the level 1 icon.
        if (liveInfo.getGameLevel() == 3) {
            douDiZhuLevelIcon.setImageResource(R.drawable.dou_di_zhu_lv3);
        } else if (liveInfo.getGameLevel() == 2) {
            douDiZhuLevelIcon.setImageResource(R.drawable.dou_di_zhu_lv2);
        } else {
            douDiZhuLevelIcon.setImageResource(R.drawable.dou_di_zhu_lv1);
        }
        // Rules, times and the panel's own click listener are set up only for a manager. A
        // non-manager just has the change icon hidden.
        if (RoomManager.getInstance().isManager(roomId, UserSession.getUserId())) {
            douDiZhuChangeIcon.setVisibility(View.VISIBLE);
            douDiZhuRulesIcon.setVisibility(View.VISIBLE);
            douDiZhuRulesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Room info is read again at click time, so the query carries the current id,
                    // subLiveType, liveType and level, followed by a fixed gameId. The values are
                    // concatenated into the URL without encoding.
                    LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo == null) {
                        return;
                    }
                    new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1)
                            .open(AppConfig.DOU_DI_ZHU_RULES_URL + "?roomId=" + liveInfo.getId()
                                    + "&subLiveType=" + liveInfo.getSubLiveType()
                                    + "&liveType=" + liveInfo.getLiveType()
                                    + "&level=" + liveInfo.getGameLevel()
                                    + "&gameId=Landlords");
                }
            });

            douDiZhuTimesIcon.setVisibility(View.VISIBLE);
            douDiZhuTimesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo == null) {
                        return;
                    }
                    new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1)
                            .open(AppConfig.DOU_DI_ZHU_TIMES_URL + "?roomId=" + liveInfo.getId()
                                    + "&subLiveType=" + liveInfo.getSubLiveType()
                                    + "&liveType=" + liveInfo.getLiveType()
                                    + "&level=" + liveInfo.getGameLevel()
                                    + "&gameId=Landlords");
                }
            });

            douDiZhuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts event 207 on the app event bus for another component to handle; no
                    // data is attached.
                    AppEventBus.getInstance().post(207);
                }
            });
        } else {
            douDiZhuChangeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 游戏排行榜入口
     */
    public void bindGameEntrance() {
        // The switch value is tested by substring. Voice rooms need a "1" and game rooms need a
        // "2", so "1,2" enables both. The voice check runs first, so a room that is both uses the
        // "1" rule.
        String config = PollingConfig.getInstance().getString("polling_game_rank_entrance_switch", "");
        boolean show = false;
        if (RoomManager.getInstance().isVoiceRoom(roomId)) {
            if (!StringUtils.isEmpty(config) && config.contains("1")) {
                show = true;
            }
        } else if (RoomManager.getInstance().isGameRoom(roomId)) {
            if (!StringUtils.isEmpty(config) && config.contains("2")) {
                show = true;
            }
        }
        if (show) {
            gameListIcon.setVisibility(View.VISIBLE);
            // Raised by 20dp when the room needs a title offset, and reset to 0 otherwise, so a
            // previous offset does not persist.
            gameListIcon.setTranslationY(RoomManager.getInstance().needTitleOffset(roomId) ? DensityUtil2.dp2px(-20) : 0);
            EventTracker.reportExposure("");
        } else {
            gameListIcon.setVisibility(View.GONE);
        }
    }

    public void bindCpList(final LiveInfo liveInfo) {
        // Null info returns before loadPending is cleared, so refresh stays inactive. Clearing it
        // before the feature switch check means later refresh calls still reach this method even
        // when the feature is off.
        if (liveInfo == null) {
            return;
        }
        loadPending = false;
        if (!PollingManager.isCpListEnabled()) {
            return;
        }
        if (RoomManager.getInstance().needTitleOffset(liveInfo.getId())) {
            // Shifts the whole strip up by 18dp when the room needs a title offset. The value is
            // reset to 0 otherwise, because the view may be rebound.
            setTranslationY(-DensityUtil2.dp2px(18));
        } else {
            setTranslationY(0);
        }
        RoomApi.getCpList(new ResultCallback<List<CpInfo>>() {
            @Override
            public void onSuccess(List<CpInfo> list) {
                // The response can arrive after the hosting Activity is gone, so views are left
                // untouched in that case.
                if (ActivityUtil.isActivityInvalid((Activity) getContext())) {
                    return;
                }
                int subLiveType = liveInfo.getSubLiveType();
                cpListLayout.setVisibility(View.VISIBLE);
                // With two or more entries, both avatars show and each entry is placed by its
                // position: "0" goes to the left avatar and any other value to the right. For
                // example, positions "0" and "1" fill left and right. With more entries, later
                // ones overwrite earlier loads. A null list or one with fewer than two entries
                // shows the static icon instead.
                if (list != null && list.size() >= 2) {
                    ImageLoader.loadResource(cpListBg, R.drawable.audio_room_cp_list_anim_icon);
                    cpLeftAvatar.setVisibility(View.VISIBLE);
                    cpRightAvatar.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        CpInfo cpInfo = list.get(i);
                        if (TextUtils.equals("0", cpInfo.getPosition())) {
                            ImageLoader.loadAvatarWithBorder(getContext(), cpLeftAvatar, cpInfo.getAvatar(), R.drawable.default_circle_head,
                                    DensityUtil2.dip2px(0.5f), Color.parseColor(""));
                        } else {
                            ImageLoader.loadAvatarWithBorder(getContext(), cpRightAvatar, cpInfo.getAvatar(), R.drawable.default_circle_head,
                                    DensityUtil2.dip2px(0.5f), Color.parseColor(""));
                        }
                    }
                } else {
                    cpLeftAvatar.setVisibility(View.GONE);
                    cpRightAvatar.setVisibility(View.GONE);
                    cpListBg.setImageResource(R.drawable.audio_room_cp_list_icon);
                }
                if (subLiveType == 2) {
                    EventTracker.reportExposure("");
                } else {
                    EventTracker.reportExposure("");
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public void refresh() {
        // Reloads only after the first bind, and only for voice or party rooms. It rereads room
        // info so that newer data is used.
        if (!loadPending && (RoomManager.getInstance().isVoiceRoom(roomId) || RoomManager.getInstance().isPartyRoom(roomId))) {
            bindCpList(RoomManager.getInstance().getLiveInfo(roomId));
        }
    }

    /**
     * Has no body; callers can invoke it without any effect.
     */
    public void release() {
    }
}
