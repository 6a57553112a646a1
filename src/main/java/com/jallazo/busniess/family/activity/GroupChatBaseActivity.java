/*
 * Abstract chat screen for one family group: onCreate reads a ChatInfo from the launching intent
 * and finishes if there is none, builds the title bar, message list, input bar and gift panel,
 * then asks FamilyApi for the user's membership. The reply sets the group type, the user's role
 * and the family and small-group ids on the gift panel, chat layout and input layout, and it also
 * joins or syncs the IM group. While the screen is alive three listeners feed it: the
 * long-connection listener queues join notices, shown one at a time as a sliding banner, and
 * tracks the user's own role; the IM listener refreshes self-sent custom messages; the
 * AppEventCenter observer dispatches numbered events. Subclasses supply the layout and the owner
 * and admin checks. onDestroy releases the views and unregisters all three listeners.
 */
package com.jallazo.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.busniess.family.util.FamilyUtil;
import com.jallazo.busniess.floatmsg.host.FloatMessageHost;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.view.FamilyRoomGiftUserView;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.family.BannedAccountHandler;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.group.GroupMessageCache;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.ChatLayoutBase;
import com.jallazo.busniess.im.layout.base.ImEventAdapter;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.convert.GroupMessageApi;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.udp.callback.MessageListener;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.push.PushNotificationManager;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * Description : 家族聊天
 */
public abstract class GroupChatBaseActivity extends BaseActivity implements FloatMessageHost, Observer {
    protected CustomChatLayout chatLayout;
    protected ChatInfo chatInfo;
    protected String instanceTag; // 通过hash这个activity，生成实例标识
    /**
     * Last RecyclerView scroll state, written by the list's scroll listener; hideAtMeView reads it
     * after its slide-out so it only re-shows the banner when the list is idle.
     */
    protected int scrollState;

    private GiftDisplayPanelWidget giftPanel; // 礼物弹窗
    /**
     * Parent view the gift panel is attached to; initGiftPanel and onDestroy remove the panel from
     * it again.
     */
    private ViewGroup rootView;

    // 进入群聊提示轮播
    private final ConcurrentLinkedQueue<JSONObject> joinQueue = new ConcurrentLinkedQueue<>();
    /**
     * The join banner stops its slide-in at translationX = edgeMargin and leaves to -joinTipWidth;
     * both are converted from 12dp and 138dp to pixels once per instance.
     */
    private final int edgeMargin = DensityUtils.dipToPx(12);
    private final int joinTipWidth = DensityUtils.dipToPx(138);

    // 新消息提示
    private TextView newMessageNumView;
    /**
     * Sliding banner that opens the @-me list; it is shown only while GroupMessageCache still
     * holds @ messages.
     */
    private TextView atMeView;

    /**
     * Entry to the linked family or small group; loadJoinFamilyInfo shows it only when the server
     * returns the matching linked group info.
     */
    protected LinearLayout enterGroupLayout;
    private ImageView smallAvatarView;

    private TitleBar titleBar;
    /**
     * True while a join-banner animation chain runs; familyListener starts showNextJoinTip only
     * when this is false, so notices that arrive meanwhile wait in joinQueue.
     */
    private boolean joinTipAnimating;
    private RelativeLayout enterLayout;
    private ImageView enterAvatarView;
    private TextView enterNickView;
    private TextView enterGroupText;

    private LoadingDialog loadingDialog; // 礼物弹窗、个人名片
    /**
     * Set during the at-me slide-out so repeated clicks or calls do not start a second animator on
     * the same view.
     */
    private boolean atMeAnimating;

    /**
     * Parsed from the joinFamily role string and later overwritten by FAMILY_MEMBER_INFO_CHANGE
     * broadcasts for this user; the message popup menu receives the current value.
     */
    private int userRole; // 我在本群的角色
    /**
     * First taken from a GroupInfo chatInfo, then replaced by the server's type in
     * loadJoinFamilyInfo; the code branches on "1" and "2".
     */
    private String groupType; // 群的家族类型
    /**
     * When this extra equals "1", a successful membership load finishes the audio room activity if
     * it is still in the activity stack.
     */
    private String enterSource;

    /**
     * Gates the gift-dialog, @-insert, member-gift and new-message-count events in update.
     */
    protected abstract boolean isOwnerRole();

    protected abstract boolean isAdminRole();

    /**
     * The layout must contain the rootView, chat_layout and banner ids looked up in onCreate.
     */
    protected abstract int getLayoutResId();

    /**
     * Set from the membership reply to choose between joining the IM group and only syncing it.
     */
    private boolean notInGroup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentView must come before every findViewById below, or each lookup returns null.
        setContentView(getLayoutResId());
        setLightStatusBar(true);

        // Per-instance tag built from this activity's identity hash code.
        instanceTag = "" + hashCode();

        rootView = findViewById(R.id.rootView);
        chatLayout = findViewById(R.id.chat_layout);
        newMessageNumView = findViewById(R.id.tvNewMessageNum);
        atMeView = findViewById(R.id.tv_at_me);

        enterGroupLayout = findViewById(R.id.ll_enter_group);
        enterGroupText = findViewById(R.id.tv_enter_group);
        smallAvatarView = findViewById(R.id.iv_small_avatar);

        enterLayout = findViewById(R.id.rl_enter);
        enterAvatarView = findViewById(R.id.iv_enter_avatar);
        enterNickView = findViewById(R.id.tv_enter_nick);

        // Refreshes the IM signature if needed before any IM call below runs.
        ImLoginManager.getInstance().refreshSigIfNeeded();

        Bundle extras = getIntent().getExtras();
        chatInfo = extras != null ? (ChatInfo) extras.getSerializable("chatInfo") : null;
        // Without a ChatInfo the screen cannot work: it finishes, shows an error toast and returns
        // before views are initialised or any listener is registered.
        if (chatInfo == null) {
            finish();
            ToastUtils.show(ResourceUtils.getString3(R.string.im_str_enter_chat_error));
            return;
        }

        enterSource = extras != null ? extras.getString("enterSource") : null;

        // Eight radii, two per corner; 55dp in the first and last pair and 0 in the rest rounds
        // only two corners of the banner.
        float cornerRadius = DensityUtils.dipToPx(55);
        float[] at_cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        this.atMeView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), at_cornerRadii, 255));

        float[] enter_cornerRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        this.enterGroupLayout.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), enter_cornerRadii, 255));

        // Left-to-right gradient between two near-white colours with a 12dp corner radius, used as
        // the new-message tip background.
        GradientDrawable tip_drawable = DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(12),
                new int[]{0xfffffdf7, 0xffFFFFFF}, GradientDrawable.Orientation.LEFT_RIGHT);
        this.newMessageNumView.setBackground(tip_drawable);

        // Clears any push notification for this chat while it is open; onDestroy clears it again
        // on exit.
        PushNotificationManager.getInstance().cancelNotification(chatInfo.getId());

        // initViews creates the title bar and the gift panel, which the loadJoinFamilyInfo
        // callback later writes to, so it runs first.
        initViews();
        loadJoinFamilyInfo();

        // The listeners added here stay registered until onDestroy removes them.
        LongConnManager.getInstance().checkConnection();
        LongConnManager.getInstance().addListener(familyListener);
        MessageFacade.addListener(messageListener);
        AppEventCenter.getInstance().addObserver(this);

    }

    @Override
    protected void onResume() {
        // Mirror of onPause: shows large gift animations again and resumes receiving gift
        // messages.
        super.onResume();
        if (giftPanel != null) {
            giftPanel.showBigGift();
            giftPanel.setPauseReceiveGiftMsg(false);
        }
    }

    @Override
    public void onPause() {
        // Stops voice playback, hides large gift effects, pauses gift messages and dismisses the
        // loading dialog so nothing keeps playing or showing while the screen is in the
        // background.
        super.onPause();

        AudioPlayerManager.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGift();
            giftPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
    }

    /**
     * Order matters: resolveGroupType sets groupType, which initTitleBar, initGiftPanel and
     * loadGiftConfig read. onNewIntent calls this again to rebuild the views for a new chat.
     */
    private void initViews() {
        resolveGroupType();
        initTitleBar();
        initChatLayout();
        initMessageLayout();
        initGiftPanel();
        initInputGiftCallback();
        loadGiftConfig();
        initAtMeView();
    }

    /**
     * Back hides the soft keyboard before finishing so the input method does not stay open over
     * the previous screen.
     */
    private void initTitleBar() {
        titleBar = this.chatLayout.getTitleBar();
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });
        // Special accounts get no right button; every other chat gets a house icon that opens
        // FamilyDetailsActivity.
        if (AdminAccounts.isSpecialAccount(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.ic_group_family_house);
            // Captured when the title bar is built, so the click listener keeps this value even
            // after the server reply changes groupType; onNewIntent rebuilds the title bar and
            // updates it.
            boolean isFamilyGroup = TextUtils.equals("1", groupType);
            StatisticsTracker.trackShow(isFamilyGroup ? "" : "");
            titleBar.setRightBtnImgOnClickListener(new TitleBar.OnRightImgClickListener() {
                @Override
                public void onRightImgClick() {
                    StatisticsTracker.trackClick(isFamilyGroup ? "" : "");
                    FamilyDetailsActivity.start(context, chatInfo.getId(), isFamilyGroup);
                }
            });
        }

        // Title bar and custom status bar share the chat background colour, with a plain 18sp
        // title and no divider.
        titleBar.setBackgroundColor(ResourceUtils.getColor2(com.svglibrary.R.color.chat_background_color));
        titleBar.setCustomStatusBarColor(ResourceUtils.getColor2(com.svglibrary.R.color.chat_background_color));
        titleBar.setTitelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        titleBar.setTitleTextSize(18);
        titleBar.setDividerVisible(false);
    }

    private void initAtMeView() {
        this.atMeView.setText("");
        // Click is throttled by ClickUtils, opens the @-me list, then slides the banner away.
        this.atMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.canClick()) {
                    return;
                }
                ActivityNavigator.startActivity(v.getContext(), GroupAtMeMessageActivity.class);
                hideAtMeView();
            }
        });
    }

    /**
     * Slides the banner right by its own width over 350ms, e.g. a 240px banner goes from
     * translationX 0 to 240, then sets it GONE. If the list is idle at that point, showAtMeView
     * runs again and brings the banner back only if @ messages are still cached.
     */
    private void hideAtMeView() {
        if (atMeAnimating) {
            return;
        }
        if (this.atMeView.getVisibility() == View.VISIBLE) {
            atMeAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(this.atMeView, "translationX", 0, this.atMeView.getWidth());
            animator.setDuration(350);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    atMeView.setVisibility(View.GONE);
                    atMeAnimating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showAtMeView();
                    }
                }
            });
            animator.start();
        }
    }

    private void loadGiftConfig() {
        // Passes 3 for group type "1" and 4 otherwise, the same mapping as initGiftPanel. A
        // positive reply reveals the input bottom bar; failure is ignored.
        GiftListLoader.checkNewGiftTip(TextUtils.equals("1", groupType) ? 3 : 4, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isNew) {
                if (isNew) {
                    chatLayout.getInputLayout().setBottomBarVisible(true);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    private void initInputGiftCallback() {
        // Reads the giftPanel field at click time, so after initGiftPanel rebuilds the panel the
        // button opens the new one.
        this.chatLayout.getInputLayout().setOnSendGiftCallbackListener(new CustomInputLayout.GiftListener() {
            @Override
            public void onSendGift() {
                giftPanel.show();
            }
        });
    }

    private void initGiftPanel() {
        // On a rebuild from onNewIntent the old panel is released and detached first, so only one
        // panel stays attached to rootView.
        if (giftPanel != null) {
            giftPanel.release();
            rootView.removeView(giftPanel);
        }
        // The panel type is 3 for group type "1" and 4 otherwise, and it targets the current chat
        // id.
        giftPanel = GiftDisplayPanelWidget.create(rootView, TextUtils.equals("1", groupType) ? 3 : 4);
        giftPanel.setTargetChatId(chatInfo.getId());

        if (chatInfo instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) chatInfo;
            giftPanel.setGroupType(groupInfo.getGroupType());
        }
        // 群类型先设好, 选成员视图创建时要用
        giftPanel.setHideGiftNum(true);
    }

    /** ---------- start 新消息提示 ---------- */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void initChatLayout() {
        // The chat layout is initialised before its input layout's views. Tapping the new-message
        // tip jumps to the newest message and resets the counter.
        chatLayout.initDefault();
        chatLayout.getInputLayout().initViews();
        newMessageNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLayout.getMessageLayout().scrollToEnd();
                hideNewMessageTip();
            }
        });
    }

    private void initMessageLayout() {
        // Sets 16sp text for messages, white for the right-side bubbles and dark grey for the
        // left-side ones.
        CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        // 设置消息列表事件
        // recyclerView 字体大小
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor2(com.svglibrary.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_333333));
        messageLayout.setOnItemClickListener(new CustomMessageLayout.OnItemLongClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, ChatMessage messageInfo) {
                // Passes position minus one, the current userRole and whether this is a type "1"
                // group, so the popup menu reflects the latest role.
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view, userRole, TextUtils.equals("1", groupType));
            }

            @Override
            public void onUserIconClick(View view, int position, ChatMessage chatMessage) {
                if (!ClickUtils.canClick()) return;

                Bundle bundle = new Bundle();
                // The user's own avatar opens the profile page for the session account. Any other
                // avatar first fetches that user's IM profile, reads an account id from a custom
                // field and opens the gift dialog for that account.
                if (chatMessage.isSelf()) {
                    bundle.putString("tagaccid", UserSession.getAccid());
                    ActivityNavigator.startActivityWithExtras(context, UserDetailActivity.class, bundle);
                } else {
                    ImSelfInfoManager.fetchUserInfo(chatMessage.getSenderId(), new ValueCallback<V2TIMUserFullInfo>() {
                        @Override
                        public void onResult(V2TIMUserFullInfo v2TIMUserFullInfo) {
                            String accid = ImSelfInfoManager.getCustomString(v2TIMUserFullInfo, "");
                            showUserGiftDialog(accid);
                        }
                    });
                }
            }

            @Override
            public void onUserIconLongClick(View view, int position, ChatMessage messageInfo) {
                // Long-pressing an avatar inserts an @ mention of the message sender into the
                // input.
                chatLayout.atMessageSender(messageInfo, true);
            }
        });
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once idle at the bottom, the new-message tip is cleared; the @-me banner and
                    // the subclass hook run on every idle.
                    if (chatLayout.getMessageLayout().isAtBottom()) {
                        hideNewMessageTip();
                    }
                    showAtMeView();
                    onListScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Small movements are ignored, e.g. dy = 6 returns here, so neither the hook nor
                // the tip logic runs for them.
                if (Math.abs(dy) < 10) {
                    return;
                }

                onListScrolled(recyclerView, dx, dy);
                // When the tip is hidden with empty text and the first visible item is within the
                // top 10 positions, queued tip updates are cancelled and
                // updateNewMessageTip(false) runs. Away from the bottom that shows the tip with
                // empty text and a count of 0.
                if (StringUtils.isEmpty(newMessageNumView.getText().toString()) && newMessageNumView.getVisibility() == View.GONE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null && manager.findFirstVisibleItemPosition() <= 10) {
                        mainHandler.removeCallbacksAndMessages(null);
                        updateNewMessageTip(false);
                    }
                }
            }
        });
    }

    /**
     * Hook for subclasses, called only on idle scroll states; empty by default.
     */
    public void onListScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
    }

    /**
     * Hook for subclasses, called only for scrolls with |dy| of 10 or more; empty by default.
     */
    public void onListScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
    }
    /** ---------- end 新消息提示 ---------- */

    private void resolveGroupType() {
        // Only a GroupInfo carries a type; any other ChatInfo leaves groupType at its previous
        // value.
        if (chatInfo instanceof GroupInfo) {
            groupType = ((GroupInfo) chatInfo).getGroupType();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused for another chat: intents without extras or without a chatInfo
        // are ignored, otherwise membership is reloaded and the views are rebuilt for the new
        // chat.
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        ChatInfo tempInfo = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
        if (tempInfo != null) {
            chatInfo = tempInfo;
            loadJoinFamilyInfo();
            initViews();
        }
    }

    /**
     * 获取家族信息并刷新界面
     */
    public void loadJoinFamilyInfo() {
        // Sends the group type and id to FamilyApi. The reply is dropped if the activity is
        // already gone, and a null reply closes the screen.
        FamilyApi.joinFamily(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId(), new ValueCallback<JoinFamilyInfo>() {
            @Override
            public void onResult(JoinFamilyInfo joinFamilyInfo) {
                if (!ActivityUtils.isActivityGone(context)) {
                    chatLayout.setChatInfo(chatInfo);
                    // The cached group data is cleared before the role and small-group name from
                    // this reply are stored.
                    FamilyUtil.clearGroupCache(chatInfo.getId());
                    if (joinFamilyInfo != null) {
                        onJoinFamilyInfoLoaded(joinFamilyInfo);

                        // The server's group type replaces the one read from chatInfo and decides
                        // the branches below.
                        groupType = joinFamilyInfo.getGroupType();
                        TextView titleText = (TextView) titleBar.getTitleText();
                        JoinFamilyInfo.FamilyGroupInfo familyInfo = joinFamilyInfo.getFamilyGroupInfo();
                        JoinFamilyInfo.SmallGroupInfo smallInfo = joinFamilyInfo.getSmallGroupInfo();
                        enterGroupLayout.setVisibility(View.GONE);
                        // The role string is parsed into userRole and also stored per chat through
                        // FamilyUtil.
                        userRole = StringUtils.parseInt(joinFamilyInfo.getRole());
                        FamilyUtil.setMemberRole(chatInfo.getId(), joinFamilyInfo.getRole());
                        String familyGroupId = "";
                        String tempGroupId = "";
                        // Example for type "2": with familyInfo id F and no smallInfo,
                        // familyGroupId = F and tempGroupId = chat id; a present smallInfo
                        // overrides both with its own family and group ids. For type "1", the
                        // stored role is replaced by an empty string when the role is "2".
                        if (TextUtils.equals("1", groupType)) {
                            // 家族群
                            titleText.setCompoundDrawablePadding(0);
                            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            if (familyInfo != null) {
                                familyGroupId = familyInfo.getGroupId();
                            }
                            if (TextUtils.equals(String.valueOf(2), joinFamilyInfo.getRole())) {
                                FamilyUtil.setMemberRole(chatInfo.getId(), "");
                            }
                            if (smallInfo != null) {
                                enterGroupText.setText("");
                                enterGroupLayout.setVisibility(View.VISIBLE);
                                familyGroupId = smallInfo.getFamilyGroupId();
                                tempGroupId = smallInfo.getGroupId();
                                FamilyUtil.setSmallGroupName(chatInfo.getId(), smallInfo.getGroupName());
                                ImageLoader.loadCircleImage(context, smallAvatarView, smallInfo.getGroupCover(), R.drawable.default_circle_head);
                                StatisticsTracker.trackShow("");
                            }
                        } else if (TextUtils.equals("2", groupType)) {
                            // 小家族
                            titleText.setIncludeFontPadding(false);
                            titleText.setCompoundDrawablePadding(DensityUtils.dipToPx(5));
                            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_family_small_group, 0);
                            tempGroupId = chatInfo.getId();
                            if (familyInfo != null) {
                                enterGroupLayout.setVisibility(View.VISIBLE);
                                enterGroupText.setText("");
                                familyGroupId = familyInfo.getGroupId();
                                ImageLoader.loadCircleImage(context, smallAvatarView, familyInfo.getGroupCover(), R.drawable.default_circle_head);
                                StatisticsTracker.trackShow("");
                            }
                            if (smallInfo != null) {
                                familyGroupId = smallInfo.getFamilyGroupId();
                                tempGroupId = smallInfo.getGroupId();
                            }
                        }

                        // 设置发礼物的widget
                        giftPanel.setGroupType(groupType);
                        // The gift panel, chat layout and input layout all receive the same id
                        // pair, so gifts and @ features target the same groups.
                        giftPanel.setGiftParams(familyGroupId, tempGroupId);
                        // 刷新widget
                        chatLayout.setGroupIds(familyGroupId, familyGroupId, tempGroupId, groupType);
                        // 刷新inputLayout
                        chatLayout.getInputLayout().setGroupIds(familyGroupId, familyGroupId, tempGroupId, groupType);
                        // Not a member: join the IM group first. A member: only sync the local
                        // group state.
                        notInGroup = joinFamilyInfo.isInGroup() == false;
                        if (notInGroup) {
                            // 不在群里需要调加入群，和拉取群信息
                            GroupMessageApi.joinGroup(chatInfo.getId(), new V2TIMCallback() {
                                @Override
                                public void onSuccess() {
                                    // Group info is fetched after both a successful and a failed
                                    // join, so local group data is refreshed either way.
                                    GroupMessageApi.fetchGroupInfo(chatInfo.getId());
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    GroupMessageApi.fetchGroupInfo(chatInfo.getId());
                                }
                            });
                        } else {
                            GroupMessageApi.syncGroup(chatInfo.getId());
                        }

                        if (TextUtils.equals(enterSource, "1")) {
                            // The audio room activity is found by its canonical class name in the
                            // activity stack and finished if present.
                            Activity mActivity = ActivityStack.findActivity(ChatRoomAudioActivity.class.getCanonicalName());
                            if (mActivity != null) {
                                mActivity.finish();
                            }
                        }
                    } else {
                        // A null membership reply hides the entry banner and closes the chat.
                        enterGroupLayout.setVisibility(View.GONE);
                        finish();
                    }
                }
            }
        });
    }

    // 退群
    public void leaveFamilyGroup() {
        // Runs from onDestroy; sends a group action with the current type and id, and does nothing
        // when chatInfo is null.
        if (chatInfo != null) {
            FamilyApi.sendGroupAction(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId());
        }
    }

    /**
     * Hook for subclasses, called with every non-null membership reply before this class applies
     * it.
     */
    public void onJoinFamilyInfoLoaded(JoinFamilyInfo info) {
    }

    public void showNextJoinTip() {
        // An empty queue ends the chain: the flag is cleared and the banner hidden, so the next
        // notice starts a new chain.
        JSONObject object = joinQueue.poll();
        if (object == null) {
            joinTipAnimating = false;
            enterLayout.setVisibility(View.GONE);
            return;
        }

        String targetId = object.optString("groupId");
        // Notices for other groups are skipped by polling again straight away.
        if (!TextUtils.equals(targetId, chatInfo.getId())) {
            showNextJoinTip();
            return;
        }

        joinTipAnimating = true;
        enterLayout.setVisibility(View.VISIBLE);
        String headImg = object.optString("headImg");
        String nickName = object.optString("nickName");
        enterNickView.setText(nickName);
        ImageLoader.loadCircleImageWithBorder(this, enterAvatarView, headImg, R.drawable.default_circle_head, -1.5776502E09F, DensityUtils.dipToPx(1));
        // setDuration(1000) applies to both animators. Example on a 1080px screen at density 3:
        // slide 1080 to 36 over 1000ms with deceleration, hold 1500ms, slide 36 to -414 over
        // 1000ms, so about 3.5s per notice before the end listener shows the next one.
        int width = ScreenUtils.getScreenWidth(this);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(enterLayout, "translationX", width, edgeMargin);
        animator2.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(enterLayout, "translationX", edgeMargin, -joinTipWidth);
        animator4.setStartDelay(1500);
        set.play(animator4).after(animator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showNextJoinTip();
            }
        });
        set.setDuration(1000);
        set.start();
    }

    // 隐藏新消息提示
    private void hideNewMessageTip() {
        // Resetting the tag to 0 makes the next counted message show 1.
        newMessageNumView.setVisibility(View.GONE);
        newMessageNumView.setText("");
        newMessageNumView.setTag(0);
    }

    private void showAtMeView() {
        // Does nothing while no @ messages are cached, and nothing if the banner is already
        // visible or sliding.
        if (GroupMessageCache.isAtMessageEmpty()) return;

        if (atMeView.getVisibility() == View.GONE) {
            atMeView.setVisibility(View.VISIBLE);
            // The width is 0 until layout runs, so the slide-in waits for the first global layout,
            // animates from its width to 0 over 350ms, and removes the listener so it runs only
            // once.
            atMeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator at_me_animator = ObjectAnimator.ofFloat(atMeView, "translationX", atMeView.getWidth(), 0);
                    at_me_animator.setDuration(350);
                    at_me_animator.start();
                    atMeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void updateNewMessageTip(boolean hasMessage) {
        // At the bottom the tip is cleared. Otherwise the count kept in the view's tag grows by
        // one per message, e.g. tag 5 becomes 6 with text "6". Counts above 99 show a fixed
        // string. With hasMessage false, the text and count are reset.
        if (chatLayout.getMessageLayout().isAtBottom()) {
            newMessageNumView.setVisibility(View.GONE);
            hideNewMessageTip();
        } else {
            newMessageNumView.setVisibility(View.VISIBLE);
            int num = StringUtils.toInt(newMessageNumView.getTag());
            if (hasMessage) {
                num++;
                newMessageNumView.setTag(num);

                int value = StringUtils.toInt(newMessageNumView.getTag());
                newMessageNumView.setText(value > 99 ? "" : (value + ""));
            } else {
                newMessageNumView.setText("");
                newMessageNumView.setTag(0);
            }
        }
    }
    /** ---------- end 新消息提示 ---------- */

    /** ----------- start 家族相关接口 ---------- */
    // 家族广播通知：进群提示和成员信息变更
    private final MessageListener familyListener = new MessageListener() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(JSONObject object, String type) {
            if ("joinGroupChat".equals(type)) {
                joinQueue.add(object);
                if (!joinTipAnimating) {
                    showNextJoinTip();
                }
            } else if ("FAMILY_MEMBER_INFO_CHANGE".equals(type)) {
                FamilyUtil.updateMemberInfo(chatInfo.getId(), object);
                try {
                    String accid = object.optString("accid");
                    String myAccid = UserSession.getAccid();
                    if (TextUtils.equals(myAccid, accid) && object.has("role")) {
                        int role = object.optInt("role");
                        userRole = role;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClose() {
        }
    };

    // IM消息更新监听：刷新自己发送的自定义消息
    private final ImEventAdapter messageListener = new ImEventAdapter() {
        // Only messages already in the chat manager and sent by this user are handled. When the
        // last element is custom, its bytes are decoded as text and set as the message's head
        // JSON, the IM message is swapped in, and the list is notified.
        @Override
        public void onMessagesUpdated(V2TIMMessage imMsg) {
            if (chatLayout == null || chatInfo == null || chatLayout.getChatManager() == null) {
                return;
            }
            ChatLayoutBase chatManager = chatLayout.getChatManager();
            String msgId = imMsg.getMsgID();
            ChatMessage chatMsg = chatManager.findMessage(msgId);
            if (chatMsg == null || !chatMsg.isSelf()) {
                return;
            }
            V2TIMElem element = ChatMessage.getLastElem(imMsg);
            if (element instanceof V2TIMCustomElem) {
                V2TIMCustomElem customElem = (V2TIMCustomElem) element;
                byte[] data = customElem.getData();
                // The decoding uses the platform default charset, which is UTF-8 on Android.
                String msgJson = new String(data);
                chatMsg.setHeadJson(BannedAccountHandler.parseJsonOrNull(msgJson));
                chatMsg.setMessage(imMsg);
                chatManager.updateMessage(chatMsg);
                chatLayout.notifyMessageChanged();
            }
        }
    };
    /** ----------- end 家族相关接口 ---------- */

    /** ---------- start 礼物面板 ---------- */
    protected void showUserGiftDialog(String accid) {
        // The loading dialog covers the profile request and is hidden on success and on failure.
        showLoading();
        RoomApi.getUserProfile(accid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                hideLoading();
                // 展示礼物弹窗
                giftPanel.setHideGiftNum(false);

                // The profile becomes the single gift receiver, and a profile card is placed as
                // top view at index 1 of the panel.
                GiftReceiverInfo receiver = GiftReceiverInfo.create(bean.getAccid(), bean.getInviteCode(),
                        bean.getNickName(), bean.getHeadImage());
                giftPanel.setReceiver(receiver);
                // 创建一个个人资料页面
                FamilyRoomGiftUserView giftUserView = new FamilyRoomGiftUserView(context);
                giftPanel.setTopView(giftUserView, 1);

                // This local type comes from chatInfo, not from the server-updated groupType
                // field; a non-group ChatInfo gives an empty string.
                String groupType = (chatInfo instanceof GroupInfo) ?
                        ((GroupInfo) chatInfo).getGroupType() : "";

                // Tapping the profile closes the panel, inserts an @ mention and opens the
                // keyboard, then scrolls to the end after 200ms. A finished action closes the
                // panel if it is still showing.
                giftUserView.bind(chatInfo.getId(), groupType, bean, new FamilyRoomGiftUserView.UserActionListener() {
                    @Override
                    public void onProfileClicked(UserProfileBean data) {
                        // @ 人
                        giftPanel.hide();
                        CustomChatEditText editText = chatLayout.getInputLayout().getInputText();
                        editText.insertAtMember("@", data.getNickName(), data.getInviteCode(), data.getAccid(), data.getHeadImage());
                        ScreenUtils.showSoftInput(editText);
                        chatLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatLayout.getMessageLayout().scrollToEnd();
                            }
                        }, 200);
                    }

                    @Override
                    public void onActionDone() {
                        if (giftPanel.isShowing()) {
                            giftPanel.hide();
                        }
                    }
                });

                // On dismiss the gift count is hidden again, the tab is reset and this card is
                // removed, so the next plain gift-button open starts clean.
                giftPanel.setOnGiftDialogDismissListener(new GiftDisplayPanelWidget.DismissListener() {
                    @Override
                    public void onDismiss() {
                        giftPanel.setHideGiftNum(true);
                        giftPanel.resetGiftTab();
                        giftPanel.removeTopView(giftUserView, 1);
                    }
                });

                giftPanel.show();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideLoading();
            }
        });
    }

    /** ---------- end 礼物面板 ---------- */

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public String getChatId() {
        // Returns an empty string when no chat is loaded.
        return chatInfo != null ? chatInfo.getId() : "";
    }

    /** ---------- start 事件订阅 ---------- */
    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent arguments are handled; unlisted event codes fall through with no effect.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                // For owners only, a String payload is treated as an account id and opens the gift
                // dialog for it.
                case 27:
                    if (isOwnerRole() && event.getData() instanceof String) {
                        showUserGiftDialog((String) event.getData());
                    }
                    break;
                case 44:
                    // 是群@的用户，需要把inputLayout焦点请求
                    if (isOwnerRole() || isAdminRole()) {
                        if (event.getData() instanceof SelectMemberResult) {
                            SelectMemberResult result = (SelectMemberResult) event.getData();
                            List<GroupMemberInfo> memberInfos = result.getResult();
                            // An empty or missing member list ends update at once.
                            if (memberInfos == null || memberInfos.size() == 0) {
                                return;
                            }
                            final CustomChatEditText editView = chatLayout.getInputLayout().getInputText();
                            // One @ mention is inserted for each selected member, in list order.
                            for (int i = 0; i < memberInfos.size(); i++) {
                                GroupMemberInfo memberInfo = memberInfos.get(i);
                                String aiteStr = "";
                                editView.insertAtMember(aiteStr, memberInfo.getNickName(), memberInfo.getInviteCode(),
                                        memberInfo.getAccId(), memberInfo.getHeadImg());
                            }
                            // Focus and keyboard come at 100ms and the scroll at 150ms, so the
                            // list scrolls after the keyboard has started to open.
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    editView.requestFocus();
                                    ScreenUtils.showSoftInput(editView);

                                }
                            }, 100);
                            chatLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chatLayout.getMessageLayout().scrollToEnd();
                                }
                            }, 150);
                        }
                    }
                    break;
                case 39:
                    // 选取成员礼物
                    if (isOwnerRole() || isAdminRole()) {
                        // Acts only when the gift panel's top view is the member selector: it
                        // applies the selection and makes every selected account a receiver.
                        if (giftPanel != null) {
                            View popView = giftPanel.getGiftTabWidgetPage().getLayoutTopChildView();
                            if (popView instanceof SelectGiftMemberView) {
                                Object data = event.getData();
                                if (data instanceof SelectMemberResult) {
                                    SelectGiftMemberView memberView = (SelectGiftMemberView) popView;
                                    memberView.setSelectMember((SelectMemberResult) data);
                                    giftPanel.setReceiver(GiftReceiverInfo.createFromAccid(memberView.getSelectAccIds()));
                                }
                            }
                        }
                    }
                    break;
                case 36: {
                    // 界面下发消息，
                    if (event.getData() instanceof ChatMessage) {
                        ChatMessage message = (ChatMessage) event.getData();
                        ChatLayoutBase manager = chatLayout.getChatManager();
                        if (manager != null) {
                            // Messages at positions 2 or 3 are replaced at that position; all
                            // others are updated in place. The list refreshes only when the
                            // manager reports a change.
                            boolean isFaceMessage = message.getPosition() == 2;
                            isFaceMessage = isFaceMessage || message.getPosition() == 3;
                            boolean flag = isFaceMessage ? manager.replaceMessage(message, message.getPosition())
                                    : manager.updateMessage(message);
                            if (flag) {
                                chatLayout.refreshMessageList();
                            }
                        }
                    }
                    break;
                }
                case 40:
                    // 新消息提示
                    if (isOwnerRole() && event.getData() instanceof ChatMessage) {
                        // At the bottom a visible tip is cleared and queued updates are cancelled.
                        // Otherwise one count is added after 150ms.
                        if (chatLayout.getMessageLayout().isAtBottom()) {
                            if (newMessageNumView.getVisibility() == View.VISIBLE) {
                                // Clears every pending runnable on mainHandler, including
                                // increments that have not run yet.
                                mainHandler.removeCallbacksAndMessages(null);
                                newMessageNumView.setVisibility(View.GONE);
                                hideNewMessageTip();
                            }
                        } else {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateNewMessageTip(true);
                                }
                            }, 150);
                        }
                    }
                    break;
                case 43: {
                    // 解散群，直接结束，关闭界面
                    String groupId = (String) event.getData();
                    // Closes the chat only when the event names this group.
                    if (TextUtils.equals(chatInfo.getId(), groupId)) {
                        finish();
                    }
                    break;
                }
                case 45: {
                    FamilyGroupInfo info = (FamilyGroupInfo) event.getData();
                    // Renames the chat title only when the event names this group.
                    if (info != null && TextUtils.equals(info.getGroupId(), chatInfo.getId())) {
                        chatInfo.setChatName(info.getGroupName());
                        chatLayout.setChatInfo(chatInfo);
                    }
                    break;
                }
                case 37:
                    if (event.getData() instanceof String) {
                        String groupId = (String) event.getData();
                        // Shows the @-me banner only for events about this chat.
                        if (TextUtils.equals(chatInfo.getId(), groupId)) {
                            showAtMeView();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Order: release the gift panel, the adapter holders and the chat layout, send the group
        // action, run super, clear the notification and cache when a chat was loaded, then
        // unregister all three listeners and drop queued tip updates so none runs after destroy.
        if (giftPanel != null) {
            giftPanel.release();

            GiftDisplayPanelWidget.remove(rootView, giftPanel);
        }
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().releaseHolders();
        }
        chatLayout.release();
        leaveFamilyGroup();
        super.onDestroy();
        if (chatInfo != null) {
            PushNotificationManager.getInstance().cancelNotification(chatInfo.getId());
            FamilyUtil.clearGroupCache(chatInfo.getId());
        }
        LongConnManager.getInstance().removeListener(familyListener);
        MessageFacade.removeListener(messageListener);
        AppEventCenter.getInstance().deleteObserver(this);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** ---------- end 事件订阅 ---------- */

    // 比较常用的方法，提出来，方便所有子类直接使用
    public void showLoading() {
        // Skipped once the activity is finishing. The dialog is created on first use and reused
        // after that.
        if (isActivityFinished()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Dismisses only a dialog that is showing; onPause also calls this.
        if (isActivityFinished()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
