package com.xyz.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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
import com.xyz.business.app.account.helper.UserInfoHelper;
import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.manager.ActivityStack;
import com.xyz.business.app.manager.EventBus;
import com.xyz.business.app.user.AccountUtils;
import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.utils.ToastUtils;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.stats.GiftTrackUtil;
import com.xyz.business.utils.ActivityStateUtils;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.business.widget.CustomChatEditText;
import com.xyz.busniess.chatroom.service.FriendService;
import com.xyz.busniess.family.FamilyGroupApi;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.busniess.family.bean.GroupMemberInfo;
import com.xyz.busniess.family.bean.JoinFamilyInfo;
import com.xyz.busniess.family.bean.SelectMemberResult;
import com.xyz.busniess.family.manager.FamilyStatsTracker;
import com.xyz.busniess.gift.entity.GiftReceiveUser;
import com.xyz.busniess.gift.helper.GiftHelper;
import com.xyz.busniess.gift.view.FamilyRoomGiftUserView;
import com.xyz.busniess.gift.widget.GiftDisplayPanelWidget;
import com.xyz.busniess.im.activity.SingleChatActivity;
import com.xyz.busniess.im.audio.AudioRecorder;
import com.xyz.busniess.im.chat.ChatCacheManager;
import com.xyz.busniess.im.chat.ChatPageRegistry;
import com.xyz.busniess.im.data.model.ChatMessage;
import com.xyz.busniess.im.group.GroupAtMeHelper;
import com.xyz.busniess.im.group.GroupInfo;
import com.xyz.busniess.im.input.CustomInputLayout;
import com.xyz.busniess.im.layout.base.ChatInfo;
import com.xyz.busniess.im.layout.base.ChatManager;
import com.xyz.busniess.im.layout.base.ChatMessageListener;
import com.xyz.busniess.im.layout.view.CustomChatLayout;
import com.xyz.busniess.im.manager.GroupChatManager;
import com.xyz.busniess.im.manager.listener.MessageListenerRegistry;
import com.xyz.busniess.im.message.CustomMessageLayout;
import com.xyz.busniess.im.notification.ImNotificationManager;
import com.xyz.busniess.im.parser.CustomMessageParser;
import com.xyz.busniess.im.utils.OfficialAccountChecker;
import com.xyz.busniess.mine.userprofile.UserProfileBean;
import com.xyz.busniess.mine.view.activity.UserDetailActivity;
import com.xyz.busniess.push.PushManager;
import com.xyz.busniess.socket.client.listener.SocketMessageListener;
import com.xyz.busniess.socket.client.manager.SocketManager;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.common.view.widget.TitleBar;
import com.xyz.lib.common.utils.ActivityUtils;
import com.xyz.lib.common.utils.ClickGuard;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.lib.common.utils.ThreadUtil;
import com.xyz.wocwoc.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class GroupFamilyChatActivity extends BaseActivity implements Observer {

    private CustomChatLayout    chatLayout;
    private TitleBar            titleBar;
    private ChatInfo            chatInfo;
    private ViewGroup           rootView;
    private TextView            newMessageNumView;
    private TextView            atMeView;
    private LoadingDialog       loadingDialog;
    private LinearLayout        enterGroupLayout;
    private TextView            enterGroupText;
    private ImageView           smallAvatarView;
    private RelativeLayout      enterLayout;
    private ImageView           enterAvatarView;
    private TextView            enterNickView;
    private String listenerKey;
    private boolean             isAtMeAnimating;
    private int                 scrollState;
    private boolean             isEnterAnimating;
    private String              groupType;
    private GiftDisplayPanelWidget giftPanel;
    private final ConcurrentLinkedQueue<JSONObject> enterQueue = new ConcurrentLinkedQueue<>();
    private final int smallMargin = DimenUtils.dp2px(12);
    private final int enterWidth  = DimenUtils.dp2px(138);
    private final ChatMessageListener customMessageListener  = new ChatMessageListener() {
        @Override
        public void onMessageUpdated(V2TIMMessage message) {
            if (chatLayout == null || chatInfo == null || chatLayout.getChatManager() == null) {
                return;
            }
            ChatManager chatManager = chatLayout.getChatManager();
            ChatMessage msg = chatManager.getMessageById(message.getMsgID());
            if (msg == null) {
                return;
            }

            if (msg.isSelf()) {
                V2TIMElem v2TIMElem = ChatMessage.getElement(message);
                if (v2TIMElem instanceof V2TIMCustomElem) {
                    V2TIMCustomElem customElem = (V2TIMCustomElem) v2TIMElem;
                    byte[] data = customElem.getData();
                    msg.setCustomData(CustomMessageParser.parse(new String(data)));
                    msg.setTimMessage(message);
                    chatManager.updateMessage(msg);
                    chatLayout.refreshMessages();
                }
            }
        }
    };
    private boolean needJoinGroup;
    private final SocketMessageListener joinGroupCallback = new SocketMessageListener() {
        @Override
        public void onMessage(JSONObject json, String type) {
            if ("joinGroupChat".equals(type)) {
                enterQueue.add(json);
                if (!isEnterAnimating) {
                    playNextEnterAnimation();
                }
            }
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {

        }
    };

    // 依次播放入群提示横幅
    @SuppressLint("")
    private void playNextEnterAnimation() {
        JSONObject json = enterQueue.poll();
        if (json == null) {
            isEnterAnimating = false;
            enterLayout.setVisibility(View.GONE);
            return;
        }

        isEnterAnimating = true;
        enterLayout.setVisibility(View.VISIBLE);

        String groupId = json.optString("groupId");
        if (TextUtils.equals(groupId, chatInfo.getId())) {
            String headUrl = json.optString("headImg");
            String nick = json.optString("nickName");
            enterNickView.setText(nick);
            ImageLoader.loadWithBorder(GroupFamilyChatActivity.this, enterAvatarView, headUrl,
                    R.drawable.default_circle_head, -1.5776502E09F, DimenUtils.dp2px(1));

            int screenWidth = ScreenUtils.getScreenWidth(this);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator animatorIn = ObjectAnimator.ofFloat(enterLayout, "translationX",
                    screenWidth, smallMargin);
            animatorIn.setInterpolator(new DecelerateInterpolator());
            ObjectAnimator animatorOut = ObjectAnimator.ofFloat(enterLayout, "translationX",
                    smallMargin, -enterWidth);
            animatorOut.setStartDelay(1500);
            set.play(animatorOut).after(animatorIn);

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playNextEnterAnimation();
                }
            });
            set.setDuration(1000);
            set.start();
        } else {
            playNextEnterAnimation();
        }
    }

    @Override
    protected boolean isImmersiveEnabled() {
        return false;
    }

    @Override
    protected boolean isDarkStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_group_chat);
        setTranslucentStatus(true);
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
        listenerKey = hashCode() + "";
        ChatPageRegistry.getInstance().register(listenerKey);
        ImNotificationManager.getInstance().clear();
        //从Bundle中获取上个界面传递过来的聊天实体类
        Bundle bundle = getIntent().getExtras();
        chatInfo = bundle != null ? (ChatInfo) bundle.getSerializable("chatInfo") : null;
        if (chatInfo == null) {
            finish();
            ToastUtils.show(ResourceUtils.getString(R.string.im_str_enter_chat_error));
            return;
        }

        int radius = DimenUtils.dp2px(55);
        atMeView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0xFF));
        enterGroupLayout.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(""), new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, 0xFF));
        GradientDrawable background = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(12), new int[]{0xFFFFFDF7, 0xFFFFFFFF}, GradientDrawable.Orientation.LEFT_RIGHT);
        newMessageNumView.setBackground(background);
        PushManager.getInstance().cancelNotification(chatInfo.getId());
        setupPage();
        loadGroupInfo();

        SocketManager.getInstance().connect();
        SocketManager.getInstance().addListener(joinGroupCallback);
        MessageListenerRegistry.addListener(customMessageListener);
        EventBus.getInstance().addObserver(this);
    }

    private void loadGroupInfo() {
        FamilyGroupApi.enterGroup(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId(), new BooleanCallback<JoinFamilyInfo>() {
            @Override
            public void onResult(JoinFamilyInfo info) {
                if (ActivityStateUtils.isDestroyed(GroupFamilyChatActivity.this)) {
                    return;
                }
                FamilyStatsTracker.clear();
                if (info == null) {
                    enterGroupLayout.setVisibility(View.GONE);
                    finish();
                    return;
                }

                groupType = info.getGroupType();
                TextView text = (TextView) titleBar.getTitleText();
                JoinFamilyInfo.FamilyGroupInfo familyGroupInfo = info.getFamilyGroupInfo();
                JoinFamilyInfo.SmallGroupInfo smallGroupInfo = info.getSmallGroupInfo();

                enterGroupLayout.setVisibility(View.GONE);
                FamilyStatsTracker.setRole(info.getRole());
                String familyGroupId = "";
                String smallGroupId = "";

                if (TextUtils.equals("1", groupType)) {
                    text.setCompoundDrawablePadding(0);
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    familyGroupId = familyGroupInfo != null ? familyGroupInfo.getGroupId() : "";
                    if (TextUtils.equals(String.valueOf(2), info.getRole())) {
                        FamilyStatsTracker.setRole("");
                    }
                    if (smallGroupInfo != null) {
                        enterGroupText.setText("");
                        enterGroupLayout.setVisibility(View.VISIBLE);
                        familyGroupId = smallGroupInfo.getFamilyGroupId();
                        smallGroupId = smallGroupInfo.getGroupId();
                        FamilyStatsTracker.setSmallGroupName(smallGroupInfo.getGroupName());
                        ImageLoader.loadCircle(GroupFamilyChatActivity.this, smallAvatarView, smallGroupInfo.getGroupCover(), R.drawable.default_circle_head);
                        GiftTrackUtil.trackShow("");
                    }
                } else if (TextUtils.equals("2", groupType)) {
                    text.setIncludeFontPadding(false);
                    text.setCompoundDrawablePadding(DimenUtils.dp2px(5));
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_family_small_group, 0);
                    smallGroupId = chatInfo.getId();
                    if (familyGroupInfo != null) {
                        enterGroupLayout.setVisibility(View.VISIBLE);
                        enterGroupText.setText("");
                        familyGroupId = familyGroupInfo.getGroupId();
                        ImageLoader.loadCircle(GroupFamilyChatActivity.this, smallAvatarView, familyGroupInfo.getGroupCover(), R.drawable.default_circle_head);
                        GiftTrackUtil.trackShow("");
                    }
                    if (smallGroupInfo != null) {
                        familyGroupId = smallGroupInfo.getFamilyGroupId();
                        smallGroupId = smallGroupInfo.getGroupId();
                    }
                }

                enterGroupLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals("1", groupType)) {
                            if (smallGroupInfo != null) {
                                InviteNavigator.startGroupChat(v.getContext(), smallGroupInfo.getGroupId(),
                                        smallGroupInfo.getGroupName(), smallGroupInfo.getGroupType());
                                GiftTrackUtil.trackClick("");
                            }
                        } else if (TextUtils.equals("2", groupType)) {
                            if (familyGroupInfo != null) {
                                InviteNavigator.startGroupChat(v.getContext(), familyGroupInfo.getGroupId(),
                                        familyGroupInfo.getGroupName(), familyGroupInfo.getGroupType());
                                GiftTrackUtil.trackClick("");
                            }
                        }
                    }
                });

                giftPanel.setGroupType(groupType);
                giftPanel.setGiftParams(familyGroupId, smallGroupId);
                chatLayout.setGroupInfo(familyGroupId, familyGroupId, smallGroupId, groupType);
                chatLayout.getInputLayout().setGroupInfo(familyGroupId, familyGroupId, smallGroupId, groupType);

                needJoinGroup = !info.isInGroup();
                if (needJoinGroup) {
                    GroupChatManager.joinGroup(chatInfo.getId(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            GroupChatManager.refreshGroup(chatInfo.getId());
                        }

                        @Override
                        public void onError(int code, String desc) {
                            GroupChatManager.refreshGroup(chatInfo.getId());
                        }
                    });
                }
            }
        });
    }

    private void exitFamilyGroup() {
        if (chatInfo == null) {
            return;
        }
        FamilyGroupApi.exitGroup(((GroupInfo) chatInfo).getGroupType(), chatInfo.getId());
    }

    /**
     * 初始化
     */
    private void setupPage() {
        initGroupType();
        setupTitleBar();
        setupMessageLayout();
        setupMessageListeners();
        setupGiftPanel();
        setupInputListener();
        checkSendGiftEnabled();
        setupAtMeButton();
    }

    private void initGroupType() {
        if (chatInfo instanceof GroupInfo) {
            groupType = ((GroupInfo) chatInfo).getGroupType();
        }
    }

    private void checkSendGiftEnabled() {
        int sendScene = TextUtils.equals("1", groupType) ? 3 : 4;
        GiftHelper.checkGiftEnabled(sendScene, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isEnabled) {
                if (isEnabled) {
                    chatLayout.getInputLayout().setOverlayVisible(true);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (giftPanel != null) {
            giftPanel.showBigGift();
            giftPanel.setPauseReceiveGiftMsg(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioRecorder.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGift();
            giftPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
    }

    @Override
    public void onDestroy() {
        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.remove(rootView, giftPanel);
        }
        ChatPageRegistry.getInstance().unregister(listenerKey);
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().release();
        }
        chatLayout.exitChat();
        exitFamilyGroup();
        super.onDestroy();
        PushManager.getInstance().cancelNotification(chatInfo != null ? chatInfo.getId() : "");
        SocketManager.getInstance().removeListener(joinGroupCallback);
        MessageListenerRegistry.removeListener(customMessageListener);
        if (!(ActivityStack.getTopActivity() instanceof GroupFamilyChatActivity)
                && !(ActivityStack.getTopActivity() instanceof SingleChatActivity)) {
            ChatCacheManager.getInstance().clear();
            FamilyStatsTracker.clear();
        }
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            ChatInfo tempInfo = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
            if (tempInfo != null) {
                chatInfo = tempInfo;
                // 加载群信息
                loadGroupInfo();
                setupPage();
            }
        }
    }

    private void setupMessageLayout() {
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getInputLayout().initViews();

        // 新消息提示
        newMessageNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatLayout.getMessageLayout().scrollToEnd();
                hideNewMessageBadge();
            }
        });
    }

    private void updateNewMessageBadge(boolean isAdd) {
        // 当前已经在最底部
        if (chatLayout.getMessageLayout().isAtBottom()) {
            newMessageNumView.setVisibility(View.GONE);
            hideNewMessageBadge();
            return;
        }

        newMessageNumView.setVisibility(View.VISIBLE);
        int num = StringUtils.parseInt(newMessageNumView.getTag());
        if (isAdd) {
            num++;
            newMessageNumView.setTag(num);
            int count = StringUtils.parseInt(newMessageNumView.getTag());
            newMessageNumView.setText(count > 99 ? "" : count + "");
        } else {
            newMessageNumView.setText("");
            newMessageNumView.setTag(0);
        }
    }

    private void hideNewMessageBadge() {
        newMessageNumView.setVisibility(View.GONE);
        newMessageNumView.setText("");
        newMessageNumView.setTag(0);
    }

    private void setupAtMeButton() {
        atMeView.setText("");
        atMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickGuard.canClick()) {
                    return;
                }
                ActivityUtils.startActivity(v.getContext(), GroupAtMeMessageActivity.class);
                hideAtMeButton();
            }
        });
    }

    private void showAtMeButton() {
        if (GroupAtMeHelper.isDisabled()) {
            return;
        }

        if (atMeView.getVisibility() == View.GONE) {
            atMeView.setVisibility(View.VISIBLE);
            atMeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(atMeView, "translationX", atMeView.getWidth(), 0f);
                    animator.setDuration(350);
                    animator.start();
                    atMeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void hideAtMeButton() {
        if (isAtMeAnimating) {
            return;
        }
        if (atMeView.getVisibility() == View.VISIBLE) {
            isAtMeAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(atMeView, "translationX", 0f, atMeView.getWidth());
            animator.setDuration(350);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    atMeView.setVisibility(View.GONE);
                    isAtMeAnimating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        showAtMeButton();
                    }
                }
            });
            animator.start();
        }
    }

    private void setupGiftPanel() {
        if (giftPanel != null) {
            rootView.removeView(giftPanel);
        }
        int screen = TextUtils.equals("1", groupType) ? 3 : 4;
        giftPanel = GiftDisplayPanelWidget.create(rootView, screen);
        giftPanel.setTargetChatId(chatInfo.getId());
        giftPanel.setHideGiftNum(true);
        if (chatInfo instanceof GroupInfo) {
            GroupInfo groupInfo = (GroupInfo) chatInfo;
            giftPanel.setGiftUser(groupInfo.getId(), groupInfo.getGroupType());
        }
    }

    /**
     * 设置 TitleBar
     */
    private void setupTitleBar() {
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });

        if (OfficialAccountChecker.isOfficialAccount(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.ic_group_family_house);
            boolean isFamilyGroup = TextUtils.equals("1", groupType);
            GiftTrackUtil.trackShow(isFamilyGroup ? "" : "");
            titleBar.setRightBtnImgOnClickListener(new TitleBar.OnRightImgClickListener() {
                @Override
                public void onRightImgClick() {
                    GiftTrackUtil.trackClick(isFamilyGroup ? "" : "");
                    FamilyDetailsActivity.start(GroupFamilyChatActivity.this, chatInfo.getId(), isFamilyGroup);
                }
            });
        }
        titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.chat_background_color));
        titleBar.setCustomStatusBarColor(ResourceUtils.getColor(R.color.chat_background_color));
        titleBar.setTitelTextColor(ResourceUtils.getColor(R.color.color_111111));
        titleBar.setTitleTextSize(18f);
        titleBar.setBottomLineVisible(false);
    }

    /**
     * 设置 MessageLayout 的事件监听
     */
    private void setupMessageListeners() {
        CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor(R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor(R.color.color_333333));
        //设置消息列表点击、长按事件监听
        messageLayout.setOnItemClickListener(new CustomMessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, ChatMessage message) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, message, view);
            }

            @Override
            public void onUserIconClick(View view, int position, ChatMessage message) {
                if (!ClickGuard.canClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (message.isSelf()) {
                    bundle.putString("tagaccid", AccountUtils.getAccId());
                    ActivityUtils.startActivity(GroupFamilyChatActivity.this, UserDetailActivity.class, bundle);
                } else {
                    UserInfoHelper.getUserInfo(message.getFromUser(), new BooleanCallback<V2TIMUserFullInfo>() {
                        @Override
                        public void onResult(V2TIMUserFullInfo info) {
                            String nickName = UserInfoHelper.getCustomInfo(info, "");
                            showUserGiftPanel(nickName);
                        }
                    });
                }
            }

            @Override
            public void onReSendClick(View view, int position, ChatMessage message) {
                chatLayout.sendMessage(message, true);
            }
        });
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动, show at_me button
                    if (chatLayout.getMessageLayout().isAtBottom()) {
                        hideNewMessageBadge();
                    }
                    showAtMeButton();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) < 10) {
                    return;
                }
                String numText = newMessageNumView.getText().toString();
                if (StringUtils.isEmpty(numText)) {
                    if (newMessageNumView.getVisibility() == View.GONE) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (layoutManager != null && layoutManager.findFirstVisibleItemPosition() <= 10) {
                            updateNewMessageBadge(false);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置 InputLayout 的事件监听
     */
    private void setupInputListener() {
        chatLayout.getInputLayout().setOnSendGiftCallbackListener(new CustomInputLayout.SendGiftListener() {
            @Override
            public void onSendGift() {
                giftPanel.show();
            }
        });
    }

    private void showUserGiftPanel(String accId) {
        showLoading();
        FriendService.getUserProfile(accId, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean userBean) {
                hideLoading();
                giftPanel.setDismissEnabled(false);
                GiftReceiveUser user = GiftReceiveUser.create(userBean.getAccid(), userBean.getInviteCode(),
                        userBean.getNickName(), userBean.getHeadImage());
                giftPanel.setGiftReceiveUser(user);
                giftPanel.refreshTab();

                FamilyRoomGiftUserView giftUserView = new FamilyRoomGiftUserView(context);
                giftPanel.setTopView(giftUserView, 1);
                String groupType = "";
                if (chatInfo instanceof GroupInfo) {
                    GroupInfo groupInfo = (GroupInfo) chatInfo;
                    groupType = groupInfo.getGroupType();
                }
                giftUserView.setData(groupType, userBean, new FamilyRoomGiftUserView.OnActionListener() {
                    @Override
                    public void onAtClick(UserProfileBean user) {
                        giftPanel.hide();
                        CustomChatEditText editText = chatLayout.getInputLayout().getInputText();
                        editText.addAtUser("@", user.getNickName(), user.getInviteCode(), user.getAccid(), user.getHeadImage());
                        ScreenUtils.showSoftInput(editText);
                        chatLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatLayout.getMessageLayout().scrollToEnd();
                            }
                        }, 200);
                    }

                    @Override
                    public void onClose() {
                        if (giftPanel.isShowing()) {
                            giftPanel.hide();
                        }
                    }
                });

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
            public void onError(int errCode, String errMsg) {
                hideLoading();
            }
        });
    }

    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getCode()) {
                case 27:
                    // 赠送礼物
                    if (event.getData() instanceof String) {
                        String accId = (String) event.getData();
                        showUserGiftPanel(accId);
                    }
                    break;
                case 40:
                    if (event.getData() instanceof ChatMessage) {
                        long delay = 150;
                        ThreadUtil.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateNewMessageBadge(true);
                            }
                        }, delay);
                    }
                    break;
                case 37: {
                    // 有人@我
                    if (event.getData() instanceof String) {
                        String groupId = (String) event.getData();
                        if (TextUtils.equals(chatInfo.getId(), groupId)) {
                            showAtMeButton();
                        }
                    }
                    break;
                }
                case 43: {
                    String groupId = (String) event.getData();
                    if (TextUtils.equals(chatInfo.getId(), groupId)) {
                        finish();
                    }
                    break;
                }
                case 44:
                    if (!(event.getData() instanceof SelectMemberResult)) {
                        return;
                    }
                    // @群成员结果
                    List<GroupMemberInfo> memberList = ((SelectMemberResult) event.getData()).getResult();
                    if (memberList == null || memberList.size() == 0) {
                        return;
                    }
                    final CustomChatEditText editText = chatLayout.getInputLayout().getInputText();
                    for (int i = 0; i < memberList.size(); i++) {
                        GroupMemberInfo member = memberList.get(i);
                        editText.addAtUser("", member.getNickName(),
                                member.getInviteCode(), member.getAccId(), member.getHeadImg());
                    }
                    chatLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editText.requestFocus();
                            ScreenUtils.showSoftInput(editText);
                        }
                    }, 100);
                    chatLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            chatLayout.getMessageLayout().scrollToEnd();
                        }
                    }, 150);
                    break;
                case 45: {
                    // 更新群信息
                    FamilyGroupInfo family = (FamilyGroupInfo) event.getData();
                    if (family != null && TextUtils.equals(family.getGroupId(), chatInfo.getId())) {
                        chatInfo.setChatName(family.getGroupName());
                        chatLayout.setChatInfo(chatInfo);
                    }
                    break;
                }
            }
        }
    }
}
