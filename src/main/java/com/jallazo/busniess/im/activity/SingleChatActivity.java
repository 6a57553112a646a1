/*
 * Runs a one-to-one chat screen. It reads a ChatInfo from the launching intent, builds the title
 * bar, message list, input bar and gift panel around it, and then keeps them current from three
 * event sources. The long-connection listener handles typing signals, CP relation changes and
 * intimacy changes. The IM event adapter refreshes self-sent messages whose custom payload
 * changed, and the app event observer either replaces or updates messages or opens the friend gift
 * dialog. Typing state is sent back over the long connection and throttled by two timestamps.
 * onNewIntent reruns the same setup with a new ChatInfo.
 */
package com.jallazo.busniess.im.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.share.ShareRoomSureDialog;
import com.jallazo.busniess.family.view.FindTaView2;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.manager.C2CChatManager;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.dialog.FriendGiftDialog;
import com.jallazo.busniess.im.family.BannedAccountHandler;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.ChatLayoutBase;
import com.jallazo.busniess.im.layout.base.ImEventAdapter;
import com.jallazo.busniess.im.layout.view.CustomAbsChatLayout;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.view.AddFriendView;
import com.jallazo.busniess.im.view.InviteCpView;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.push.PushNotificationManager;
import com.jallazo.busniess.recommend.manager.GirlDispatchManager;
import com.jallazo.busniess.udp.callback.MessageListener;
import com.jallazo.common.keyboard.KeyboardHeightObserver;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements the keyboard height listener so that hiding the keyboard sends a typing-stop signal.
 * Implements Observer so it can receive AppEvent notifications from AppEventCenter, which it
 * subscribes to in onCreate and leaves in onDestroy.
 */
public class SingleChatActivity extends BaseActivity implements KeyboardHeightObserver.KeyboardHeightListener, Observer {


    private CustomChatLayout chatLayout;
    private ViewGroup rootView;
    private TitleBar titleBar;
    /**
     * Title text saved by updateTitleText, so onTypingStopped can put it back after
     * onTypingStarted blanked the title to show the typing icon.
     */
    private String originalTitle;
    /**
     * Guards the typing callbacks so repeated start or stop notifications change the title bar
     * only once per transition.
     */
    private boolean typingShown;
    private ChatInfo chatInfo;
    private GiftDisplayPanelWidget giftPanel;
    /**
     * Per-instance key built from hashCode in onCreate; the same string must reach unregister in
     * onDestroy, so it is not reassigned afterwards.
     */
    private String ownerTag;
    private FindTaView2 findTaView;
    private TextView inviteEnterRoomView;
    private LoadingDialog loadingDialog;
    /**
     * Time of the last typing-start signal sent; sendTypingStart skips sending again within 1000
     * ms of it.
     */
    private long lastTypingSentTime;
    /**
     * Time of the last typing-stop signal; sendTypingStart also stays silent for 200 ms after it.
     */
    private long lastTypingStopTime;

    /**
     * Created once in setupChatLayout and kept across reinitialisation; its listener is cleared in
     * onDetachedFromWindow.
     */
    private KeyboardHeightObserver keyboardHelper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_chat);
        setImmersiveStatusBar(true);
        rootView = findViewById(R.id.rootView);
        chatLayout = findViewById(R.id.chat_layout);
        findTaView = findViewById(R.id.find_ta);
        inviteEnterRoomView = findViewById(R.id.tv_invite_enter_room);

        // 注册自己的监听key
        ownerTag = "" + this.hashCode();
        // Registers this screen's key with the shared C2C chat manager before any chat setup runs.
        C2CChatManager.getInstance().register(ownerTag);
        ImLoginManager.getInstance().refreshSigIfNeeded();
        Bundle bundle = getIntent().getExtras();
        chatInfo = null;
        if (bundle != null) {
            chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        }
        // Without a ChatInfo nothing can be set up, so the screen closes and returns before
        // initChat and before any listener is registered.
        if (chatInfo == null) {
            finish();
            ToastUtils.show(ResourceUtils.getString(R.string.im_str_enter_chat_error));
            return;
        }
        // 关闭Notification
        PushNotificationManager.getInstance().cancelNotification(chatInfo.getId());
        // Builds the UI first, so the listeners added below always find the chat layout and
        // ChatInfo in place when their first event arrives.
        initChat();
        // 开启发送消息事件监听
        LongConnManager.getInstance().checkConnection();
        // Listens on the long connection for typing, CP relation and intimacy signals. The
        // listener is removed in onDestroy.
        LongConnManager.getInstance().addListener(signalListener);
        MessageFacade.addListener(messageListener);
        AppEventCenter.getInstance().addObserver(this);
    }

    /**
     * Sets up the title bar, chat layout and message list for every peer. The rest of the setup
     * runs only when isChatBlocked returns false, which also hides the input bar for special
     * accounts. As a result, special-account chats get no user info load, gift panel, quick
     * messages or countdown. Runs again from onNewIntent with the new ChatInfo.
     */
    private void initChat() {
        setupTitleBar();
        setupChatLayout();
        setupMessageLayout();
        if (!isChatBlocked()) {
            loadUserInfo();
            setupGiftPanel();
            setupInputLayout();
            refreshGiftEntry();
            applyFamilyInfo();
            updateInviteButton(true);
            findTaView.bind(chatInfo.getAccId());
            loadQuickMessages();
            setupCountdown();
        }

        // When the dispatch manager reports an accepted state, the flag is reset so that only this
        // chat reacts to it. The list then scrolls to the bottom after 1500 ms.
        if (GirlDispatchManager.getInstance().isAccepted()) {
            GirlDispatchManager.getInstance().resetAccepted();
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable can fire after the screen has closed, so it checks
                    // before touching the layout.
                    if (isFinishedOrDestroyed()) {
                        return;
                    }
                    chatLayout.scrollToBottom();
                }
            }, 1500L);
        }
    }

    /**
     * Shows the invite-to-room button only when ChatInfo says an audio room can be entered. A
     * click fetches the peer profile and then shares the current room into the matching
     * conversation. The parameter is true only on initial setup, so the show event is tracked once
     * and not each time the header is restored.
     */
    private void updateInviteButton(boolean z) {
        if (chatInfo.isEnterAudioRoom()) {
            inviteEnterRoomView.setVisibility(View.VISIBLE);
            inviteEnterRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rate limit on the button: a click that ClickUtils rejects only shows a
                    // toast.
                    if (!ClickUtils.canClick()) {
                        ToastUtils.show("发送太频繁，请稍后再试");
                        return;
                    }
                    ImSelfInfoManager.fetchUserInfo(chatInfo.getId(), new ValueCallback<V2TIMUserFullInfo>() {
                        @Override
                        public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                            // Without cached live info for the room there is nothing to share, so
                            // the click ends silently after the profile fetch.
                            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(chatInfo.getRoomId());
                            if (liveInfo == null) {
                                return;
                            }

                            StatisticsTracker.trackClick("");

                            // Linear search over the conversation list by id; the first match is
                            // taken. If there is no match, nothing is shared.
                            List<ConversationInfo> conversations = ConversationManager.getInstance().getConversations();
                            ConversationInfo info = null;
                            for (int i = 0; i < conversations.size(); i++) {
                                ConversationInfo item = conversations.get(i);
                                if (TextUtils.equals(chatInfo.getId(), item.getId())) {
                                    info = item;
                                    break;
                                }
                            }
                            if (info != null) {
                                // A null profile keeps whatever profile the conversation already
                                // holds before sharing.
                                if (v2TIMUserFullInfo != null) {
                                    info.setUserProfile(v2TIMUserFullInfo);
                                }
                                ShareRoomSureDialog.sendShare(1, info, liveInfo);
                            }
                        }
                    });
                }
            });
            if (z) {
                StatisticsTracker.trackShow("");
            }
        } else {
            inviteEnterRoomView.setVisibility(View.GONE);
        }
    }

    private void applyFamilyInfo() {
        chatLayout.getInputLayout().setMyFamily(FamilyGroupCache.getInstance().getGroups());
    }

    /**
     * Asks the gift loader whether a new-gift tip exists. A true result makes the input bottom bar
     * visible, while false or an error leaves it unchanged, so this method never hides the bar.
     */
    private void refreshGiftEntry() {
        GiftListLoader.checkNewGiftTip(1, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean showRedPoint) {
                if (showRedPoint) {
                    chatLayout.getInputLayout().setBottomBarVisible(true);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Silently ignore
            }
        });
    }

    /**
     * Besides answering, this sets the input bar visibility, so each initChat run shows or hides
     * the input for the current peer.
     */
    private boolean isChatBlocked() {
        if (AdminAccounts.isSpecialAccount(chatInfo.getId())) {
            chatLayout.getInputLayout().setVisibility(View.GONE);
            return true;
        }
        chatLayout.getInputLayout().setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isFloatWindowEnabled() {
        return false;
    }

    /**
     * Resumes the gift panel's large-gift display and incoming gift messages that onPause
     * suspended. The panel is null for special-account chats.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (giftPanel != null) {
            giftPanel.showBigGift();
            giftPanel.setPauseReceiveGiftMsg(false);
        }
    }

    /**
     * Stops audio playback and pauses gift display while the screen is not in front. It also drops
     * the loading dialog so it is not left over the paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayerManager.getInstance().stop();
        if (giftPanel != null) {
            giftPanel.hideBigGift();
            giftPanel.setPauseReceiveGiftMsg(true);
        }
        hideLoading();
    }

    /**
     * The observer is removed first, so no AppEvent reaches a layout that is being released below.
     * The chat layout and its message holders are released before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        AppEventCenter.getInstance().deleteObserver(this);

        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.remove(rootView, giftPanel);
        }
        C2CChatManager.getInstance().unregister(ownerTag);
        if (chatLayout.getMessageLayout().getAdapter() != null) {
            chatLayout.getMessageLayout().getAdapter().releaseHolders();
        }
        chatLayout.release();
        super.onDestroy();
        // ChatInfo is null here when onCreate finished early, so the notification cancel is
        // guarded.
        if (chatInfo != null) {
            PushNotificationManager.getInstance().cancelNotification(chatInfo.getId());
        }
        // 关闭发送消息事件监听
        LongConnManager.getInstance().removeListener(signalListener);
        MessageFacade.removeListener(messageListener);

        // The shared C2C chat state is cleared only when no other chat screen is on top. This way,
        // a stacked chat screen keeps its data when this one closes.
        if (!(ActivityStack.getTopActivity() instanceof SingleChatActivity)) {
            C2CChatManager.getInstance().clear();
        }
    }

    /**
     * Reuses this screen for a new conversation: a valid ChatInfo replaces the current one and the
     * whole of initChat runs again. Intents without extras or without a ChatInfo are ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        ChatInfo info = (ChatInfo) intent.getExtras().getSerializable("chatInfo");
        if (info != null) {
            chatInfo = info;
            initChat();
        }
    }

    /**
     * Nothing happens when the keyboard appears. Typing start is driven by text edits instead.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
    }

    /**
     * Resets the chat layout for the current ChatInfo, creates the keyboard observer only on the
     * first call, and wires two things: local text edits to typing-start signals, and remote
     * typing state to the title bar.
     */
    private void setupChatLayout() {
        chatLayout.reset();
        chatLayout.setChatInfo(chatInfo);
        chatLayout.getInputLayout().showActionButtons();
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHeightObserver(this);
            keyboardHelper.setListener(this);
        }
        chatLayout.getInputLayout().getInputText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires before every edit. The throttle in sendTypingStart keeps this from sending
                // one signal per keystroke.
                sendTypingStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Invoked by the chat layout when the peer's typing state changes. It swaps the title
        // between a typing icon at size 15 and the saved name at size 18.
        chatLayout.setTypingCallback(new CustomAbsChatLayout.TypingCallback() {
            @Override
            public void onTypingStarted() {
                if (!typingShown) {
                    typingShown = true;
                    TextView textView = (TextView) titleBar.getTitleText();
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_title_typing_icon, 0, 0, 0);
                    titleBar.setTitleTextSize(15);
                    titleBar.setTitelText("");
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTypingStopped() {
                if (typingShown) {
                    typingShown = false;
                    TextView textView = (TextView) titleBar.getTitleText();
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    // If no title was saved yet, the title text keeps what onTypingStarted set;
                    // only the icon and size are restored.
                    if (!TextUtils.isEmpty(originalTitle)) {
                        titleBar.setTitelText(originalTitle);
                    }
                    titleBar.setTitleTextSize(18);
                    titleBar.setTitleVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Sends a typing-start signal to the peer at most once per second, and not within 200 ms after
     * a stop. For example, with a send at t=0, an edit at t=600 is skipped and an edit at t=1200
     * sends again. Special accounts never receive typing signals.
     */
    public void sendTypingStart() {
        if (AdminAccounts.isSpecialAccount(chatInfo.getId()))
            return;
        if (System.currentTimeMillis() - lastTypingSentTime < 1000
                || System.currentTimeMillis() - lastTypingStopTime <= 200
        ) {
            return;
        }
        lastTypingSentTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put declares a checked JSONException, which is the reason for the try block.
        try {
            jsonObject.put("typingParam", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start and stop use the same command and target account and differ only in the
        // typingParam value. The receiving side passes that value straight to the chat layout's
        // typing listener.
        LongConnManager.getInstance().sendMessage(-1, "", "CHAT_WRITING", chatInfo.getAccId(), "WO_CARRY", null, jsonObject);
    }

    /**
     * Unlike start, the stop signal is not throttled. It records its time so that a text change
     * arriving right after the keyboard closes does not send a new start within 200 ms.
     */
    public void sendTypingStop() {
        if (AdminAccounts.isSpecialAccount(chatInfo.getId()))
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("typingParam", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastTypingStopTime = System.currentTimeMillis();
        LongConnManager.getInstance().sendMessage(-1, "", "CHAT_WRITING", chatInfo.getAccId(), "WO_CARRY", null, jsonObject);
    }

    /**
     * Fetches the peer's profile. The nickname replaces the chat name only when it is non-empty,
     * and the gender and avatar always overwrite ChatInfo. loadCpRelation runs last because its
     * gender check reads the gender set here.
     */
    private void loadUserInfo() {
        ImSelfInfoManager.fetchUserInfo(chatInfo.getId(), new ValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                // The fetch is asynchronous, so the screen may already be gone, or the profile may
                // be missing, when it returns.
                if (isFinishedOrDestroyed() || v2TIMUserFullInfo == null) {
                    return;
                }
                boolean empty = TextUtils.isEmpty(v2TIMUserFullInfo.getNickName());
                chatInfo.setChatName(empty ? chatInfo.getChatName() : v2TIMUserFullInfo.getNickName());
                updateTitleText();
                chatInfo.setGender(v2TIMUserFullInfo.getGender());
                chatInfo.setHeadUrl(v2TIMUserFullInfo.getFaceUrl());
                loadCpRelation();
            }
        });

    }


    /**
     * When initChat runs again, the previous gift panel is released and removed from the root view
     * before a new one is created, so only one panel stays attached.
     */
    private void setupGiftPanel() {
        if (giftPanel != null) {
            giftPanel.release();
            rootView.removeView(giftPanel);
        }

        giftPanel = GiftDisplayPanelWidget.create(rootView, 1);
        giftPanel.setTargetChatId(chatInfo.getId());
        // The give button is hidden when the session's gift give switch equals "0".
        giftPanel.setHideGiftGiveButton(TextUtils.equals(UserSession.getGiftGiveSwitch(), "0"));
        GiftReceiverInfo receiverInfo = GiftReceiverInfo.create(chatInfo.getAccId(), chatInfo.getId(), chatInfo.getChatName(), chatInfo.getHeadUrl());
        giftPanel.setReceiver(receiverInfo);
        // When the gift dialog closes, the input's top padding is reset and
        // setChatHeaderVisible(false) brings back the findTa and invite views.
        giftPanel.setOnGiftDialogDismissListener(new GiftDisplayPanelWidget.DismissListener() {
            @Override
            public void onDismiss() {
                chatLayout.getInputLayout().setRootPaddingTop(0);
                setChatHeaderVisible(false);
            }
        });
    }

    /**
     * Styles the title bar taken from the chat layout. The back button hides the soft keyboard
     * before finishing. The settings button opening ChatSettingActivity is shown only for
     * non-special accounts.
     */
    private void setupTitleBar() {
        titleBar = chatLayout.getTitleBar();
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                chatLayout.getInputLayout().hideSoftInput();
                finish();
            }
        });
        if (AdminAccounts.isSpecialAccount(chatInfo.getId())) {
            titleBar.setRightImgBtnVisibility(View.GONE);
        } else {
            titleBar.setRightImgBtnVisibility(View.VISIBLE);
            titleBar.setRightImgBtn(R.drawable.im_ic_chat_more);
            titleBar.setRightBtnImgOnClickListener(new TitleBar.OnRightClickListener() {
                @Override
                public void onClick() {
                    ChatSettingActivity.start(context, chatInfo);
                }
            });
        }

        titleBar.setBackgroundColor(ResourceUtils.getColor(com.svglibrary.R.color.chat_background_color));
        titleBar.setCustomStatusBarColor(ResourceUtils.getColor(com.svglibrary.R.color.chat_background_color));
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
        titleBar.setTitleTextSize(18);
        titleBar.setBottomLineVisible(false);
    }

    /**
     * Shows the chat name, or the chat id when the name is empty, cut to four characters plus an
     * ellipsis when longer than five. For example, a nine-letter name keeps its first four letters
     * followed by "...", while a five-letter name stays whole. The displayed text is saved as
     * originalTitle.
     */
    private void updateTitleText() {
        String chatName;
        if (TextUtils.isEmpty(chatInfo.getChatName())) {
            chatName = chatInfo.getId();
        } else {
            chatName = chatInfo.getChatName();
        }
        if (chatName.length() > 5) {
            chatName = chatName.substring(0, 4) + "...";
        }
        titleBar.setTitelText(chatName);
        originalTitle = titleBar.getTitle();
    }

    /**
     * Handles long-connection messages whose command name arrives as the string argument. Typing,
     * CP relation change and intimacy change are acted on, and any other command is ignored.
     */
    private final MessageListener signalListener = new MessageListener() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onMessage(JSONObject data, String jsonString) {
            if ("CHAT_WRITING".equals(jsonString)) {
                try {
                    // Typing signals from any peer other than the one in this chat are dropped by
                    // comparing the sender code with the chat id.
                    if (data == null || !TextUtils.equals(data.optString("fromInviteCode"), chatInfo.getId())) {
                        return;
                    }
                    String typingParam = data.optString("typingParam");

                    if (!TextUtils.isEmpty(typingParam)) {
                        chatLayout.getTypingListener().onTyping(typingParam);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("CP_RELATION_CHANGE".equals(jsonString)) {
                loadCpRelation();

                // Besides reloading the relation, a change whose type is "1" stops and hides the
                // countdown. The null check covers chats where setupCountdown never succeeded.
                if (data != null && TextUtils.equals("1", data.optString("type")) && countdownTimer != null) {
                    countdownTimer.setTimerListener(null);
                    countdownTimer.stop();
                    countdownTimer.setVisibility(View.INVISIBLE);
                }
            } else if ("INTIMACY_CHANGE".equals(jsonString) && data != null && chatInfo != null) {
                String fromAccid = data.optString("fromAccid");
                String toAccid = data.optString("toAccid");
                // Reloads CP info only when the change is between this user and this chat's peer,
                // in either direction.
                if ((TextUtils.equals(AccountManager.getInstance(context).getAccId(), fromAccid) && TextUtils.equals(chatInfo.getAccId(), toAccid))
                        || (TextUtils.equals(AccountManager.getInstance(context).getAccId(), toAccid) && TextUtils.equals(chatInfo.getAccId(), fromAccid))
                ) {
                    loadCpInfo();
                }
            }
        }

        @Override
        public void onClose() {

        }
    };

    /**
     * Reacts only to updates of self-sent messages already in the list whose last element is
     * custom data. The parsed header JSON and the new message object are stored on the existing
     * entry, and the list is refreshed.
     */
    private final ImEventAdapter messageListener = new ImEventAdapter() {
        @Override
        public void onMessagesUpdated(V2TIMMessage msg) {
            if (chatLayout == null || chatInfo == null || chatLayout.getChatManager() == null) {
                return;
            }
            ChatLayoutBase chatManager = chatLayout.getChatManager();
            ChatMessage message = chatManager.findMessageById(msg.getMsgID());
            if (message != null && message.isSelf()) {
                V2TIMElem lastElem = ChatMessage.getLastElem(msg);
                if (lastElem instanceof V2TIMCustomElem) {
                    // Decodes the custom payload bytes with the platform default charset before
                    // parsing.
                    String jsonStr = new String(((V2TIMCustomElem) lastElem).getData());
                    message.setHeadJson(BannedAccountHandler.parseJsonOrNull(jsonStr));
                    message.setMessage(msg);
                    chatManager.updateMessage(message);
                    chatLayout.refreshMessages();
                }
            }
        }
    };

    /**
     * Sets the message font size and colours. It then makes scrolling slide the findTa view out,
     * but only on moves of at least 10 px per event, and slide it back in when the list settles.
     */
    private void setupMessageLayout() {
        CustomMessageLayout messageLayout = chatLayout.getMessageLayout();
        messageLayout.setChatContextFontSize(16);
        messageLayout.setRightChatContentFontColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        messageLayout.setLeftChatContentFontColor(ResourceUtils.getColor(com.svglibrary.R.color.color_333333));
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showFindTa();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (Math.abs(dy) < 10) {
                    return;
                }
                hideFindTa();
            }
        });
        messageLayout.setOnItemClickListener(new CustomMessageLayout.OnItemLongClickListener() {

            @Override
            public void onItemClick(View view, int position, ChatMessage messageInfo) {
                chatLayout.getMessageLayout().onMessageItemClick(position - 1, messageInfo, view, 0, false);
            }

            // Avatar taps are rate-limited and open the user detail screen, for this user when the
            // message is self-sent and for the peer otherwise.
            @Override
            public void onAvatarClick(View view, int posiiton, ChatMessage message) {

                if (!ClickUtils.canClickItem()) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (message.isSelf()) {
                    bundle.putString("tagaccid", UserSession.getAccId());
                } else {
                    bundle.putString("tagaccid", chatInfo.getAccId());
                }
                ActivityNavigator.start(SingleChatActivity.this, UserDetailActivity.class, bundle);
            }

            // Long-pressing a message opens the message menu for it.
            @Override
            public void onMessageLongClick(View view, int position, ChatMessage messageInfo) {
                chatLayout.showMessageMenu(messageInfo, true);
            }
        });
    }


    /**
     * After a gift is sent, the gift panel hides, and 300 ms later the input gets top padding
     * equal to the gift panel height. The list is refreshed and the findTa and invite views are
     * hidden. Opening or closing the face view hides or restores those same views.
     */
    private void setupInputLayout() {
        CustomInputLayout inputLayout = chatLayout.getInputLayout();
        inputLayout.setOnSendGiftCallbackListener(new CustomInputLayout.GiftListener() {
            @Override
            public void onSendGift() {
                giftPanel.hide();
                chatLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatLayout.getInputLayout().setRootPaddingTop((int) getResources().getDimension(R.dimen.gift_panel_height));
                        chatLayout.refreshMessages();
                        setChatHeaderVisible(true);
                    }
                }, 300L);
            }
        });
        inputLayout.setOnFaceViewListener(new CustomInputLayout.FaceViewListener() {
            @Override
            public void onFaceViewVisibility(boolean isVisibility) {
                setChatHeaderVisible(isVisibility);
            }
        });
    }

    /**
     * True hides the findTa and invite views. False slides findTa back in when allowed and
     * re-evaluates the invite button without tracking a show event.
     */
    private void setChatHeaderVisible(boolean isVisibility) {
        if (isVisibility) {
            findTaView.setVisibility(View.GONE);
            inviteEnterRoomView.setVisibility(View.GONE);
        } else {
            showFindTa();
            updateInviteButton(false);
        }
    }

    /**
     * Holds only the slide-out animation, so showFindTa can cancel it. The slide-in animation is a
     * local object.
     */
    private ObjectAnimator slideAnimator;

    /**
     * A running slide-out is cancelled and the view forced to GONE, so the check below passes. The
     * view slides in only from GONE and only after findTa reports its room loaded.
     */
    private void showFindTa() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            findTaView.setVisibility(View.GONE);
        }
        if (findTaView.getVisibility() != View.GONE || !findTaView.isRoomLoaded()) {
            return;
        }
        findTaView.setVisibility(View.VISIBLE);
        // The width is known only after layout, so the slide-in from minus its width to zero waits
        // for the next global layout pass.
        findTaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(findTaView, "translationX", -findTaView.getWidth(), 0);
                translateAnimator.setDuration(300);
                translateAnimator.start();
                // Removing the listener makes the slide-in run once per showFindTa call rather
                // than on every later layout.
                findTaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Does nothing while a slide-out is already running, when the view is not visible, or when its
     * room is not loaded. Otherwise it slides the view left by its width over 300 ms.
     */
    private void hideFindTa() {
        if (slideAnimator != null && slideAnimator.isRunning()) {
            return;
        }
        if (findTaView.getVisibility() != View.VISIBLE || !findTaView.isRoomLoaded()) {
            return;
        }
        slideAnimator = ObjectAnimator.ofFloat(findTaView, "translationX", 0, -findTaView.getWidth());
        slideAnimator.setDuration(300);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view becomes GONE only when the animation ends or is cancelled, which is the
                // state showFindTa waits for.
                findTaView.setVisibility(View.GONE);
            }
        });
        slideAnimator.start();
    }


    /**
     * Stays null until the love-bell status request succeeds, so every use outside setupCountdown
     * checks for null.
     */
    private CustomChronometer countdownTimer;

    /**
     * Requests the conversation's love-bell status and puts a new chronometer in the title bar's
     * left group in place of its earlier views. The expire time is compared with
     * SystemClock.elapsedRealtime, so it must be on that clock. With more than 1000 ms left, it
     * counts down and closes the screen at zero. Otherwise it hides the timer and closes the
     * screen unless the peer is a friend.
     */
    private void setupCountdown() {
        ConversationStatusManager.getInstance().requestLoveBellStatus(chatInfo.getId(), new ResultCallback<LoveBellStatus>() {
            @Override
            public void onSuccess(LoveBellStatus data) {
                countdownTimer = new CustomChronometer(context);
                ViewGroup leftGroup = titleBar.getLeftGroup();
                leftGroup.removeAllViews();
                leftGroup.addView(countdownTimer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (data.getExpireTime() - SystemClock.elapsedRealtime() > 1000) {
                    leftGroup.setVisibility(View.VISIBLE);
                    countdownTimer.setTextColor(Color.parseColor(""));
                    countdownTimer.setTextSize(11);
                    countdownTimer.setVisibility(View.VISIBLE);
                    countdownTimer.setBase(data.getExpireTime());
                    countdownTimer.setCountDown(true);
                    countdownTimer.setAppendDsc("");
                    countdownTimer.setTimerListener(new CustomChronometer.OnTimerListener() {
                        @Override
                        public void onTick(long time) {
                            // A tick of zero means the time ran out. The listener is cleared first
                            // so that finish runs only once.
                            if (time == 0) {
                                // 自动退出该聊天界面
                                countdownTimer.setTimerListener(null);
                                countdownTimer.setVisibility(View.INVISIBLE);
                                finish();
                            }
                        }
                    });
                    countdownTimer.start();
                } else {
                    countdownTimer.setTimerListener(null);
                    countdownTimer.stop();
                    countdownTimer.setVisibility(View.INVISIBLE);
                    leftGroup.setVisibility(View.INVISIBLE);
                    if (!data.isFriend()) {
                        finish();
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

    }


    /**
     * Runs only for two specific pairings of this account's gender code and the peer's gender
     * code; the && pairs bind before the ||. The fetched relation is cached per account. Status 3
     * loads CP info and hides the title's right group. Status 2 shows the invite-CP view, and any
     * other status shows the add-friend view.
     */
    private void loadCpRelation() {
        if (TextUtils.equals(AccountManager.getInstance(context).getGender(), "1") && chatInfo.getGender() == 2 || TextUtils.equals(AccountManager.getInstance(context).getGender(), "0") && chatInfo.getGender() == 1) {
            RoomApi.getFriendRelation(chatInfo.getAccId(), new ValueCallback<RoomFriendRelation>() {
                @Override
                public void onSuccess(RoomFriendRelation relation) {
                    if (relation != null) {
                        RoomFriendRelationCache.putRelation(chatInfo.getAccId(), relation);
                        if (relation.getStatus() == 3) {
                            // 是CP,显示CP等级和升级
                            loadCpInfo();
                            titleBar.getLayoutRightGroup().setVisibility(View.GONE);
                            chatLayout.getInputLayout().setIsCp(true);
                        } else {
                            if (relation.getStatus() == 2) {
                                //  CP 邀请页
                                InviteCpView inviteCpView = new InviteCpView(context);
                                inviteCpView.bind(chatInfo.getAccId());
                                ViewGroup rightGroup = titleBar.getLayoutRightGroup();
                                // The right group is emptied before the new view is added, so
                                // repeated calls after relation changes do not stack views.
                                rightGroup.removeAllViews();
                                rightGroup.setPadding(0, 0, DensityUtils.dipToPx(8), 0);
                                rightGroup.addView(inviteCpView);
                                rightGroup.setVisibility(View.VISIBLE);
                                StatisticsTracker.trackShow("");

                            } else {
                                // 加CP
                                AddFriendView addFriendView = new AddFriendView(context);
                                addFriendView.bind(chatInfo.getAccId(), chatInfo.getHeadUrl());
                                ViewGroup rightGroup = titleBar.getLayoutRightGroup();
                                rightGroup.removeAllViews();
                                rightGroup.setPadding(0, 0, DensityUtils.dipToPx(8), 0);
                                rightGroup.addView(addFriendView);
                                rightGroup.setVisibility(View.VISIBLE);
                                StatisticsTracker.trackShow("");
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Uses the same gender pairing check as loadCpRelation. The upgrade and intimacy views are
     * bound and shown only when the CP info has a CP with a positive build time. This method never
     * hides them, so they stay visible once shown.
     */
    private void loadCpInfo() {
        if (TextUtils.equals(AccountManager.getInstance(context).getGender(), "1") && chatInfo.getGender() == 2 || TextUtils.equals(AccountManager.getInstance(context).getGender(), "0") && chatInfo.getGender() == 1) {
            UserProfileApi.getInstance().fetchCpInfo(chatInfo.getAccId(), new ResultCallback<CpInfo>() {
                @Override
                public void onSuccess(CpInfo data) {
                    if (data == null) {
                        return;
                    }
                    if (data.getCp() == null || data.getCp().getBuildTime() <= 0) {
                        return;
                    }
                    chatLayout.getUpgradeCpView().bind(data);
                    chatLayout.getUpgradeCpView().setVisibility(View.VISIBLE);
                    chatLayout.getCpIntimacyView().bind(data);
                    chatLayout.getCpIntimacyView().setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Silently ignore
                }
            });
        }
    }

    /**
     * Fetches quick messages. A non-empty result replaces the cached list, and an empty or null
     * result keeps the previous one. The tips are refreshed on both success and error.
     */
    public void loadQuickMessages() {
        QuickMsgManager.fetchQuickMsgs(new ResultCallback<List<QuickMsgInfo>>() {
            @Override
            public void onSuccess(List<QuickMsgInfo> data) {
                if (data != null && !data.isEmpty()) {
                    QuickMsgManager.getInstance().setQuickMsgs(data);
                }
                chatLayout.updateQuickMsgTips();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                chatLayout.updateQuickMsgTips();
            }
        });

    }

    /**
     * Creates the loading dialog lazily and then shows it, reusing the same dialog on later calls.
     */
    public void showLoading() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog only if it exists and is showing, so calls without a matching
     * showLoading do nothing.
     */
    public void hideLoading() {
        if (isFinishedOrDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Detaches this screen from the keyboard observer so no keyboard callback reaches it after the
     * window goes away.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
    }

    /**
     * Closing the keyboard is taken as the end of typing and sends the stop signal.
     */
    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        sendTypingStop();
    }

    /**
     * Handles AppEvent notifications by code. Code 36 carries a ChatMessage: positions 2 and 3
     * replace the entry at that position, other positions update it in place, and the list is then
     * redrawn. Code 51 shows the loading dialog, fetches the friend gift and opens the friend gift
     * dialog for the peer. Errors are shown as a toast.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            AppEvent event = (AppEvent) data;
            int code = event.getCode();
            if (code == 36) {
                if (event.getPayload() instanceof ChatMessage) {
                    ChatMessage message = (ChatMessage) event.getPayload();
                    ChatLayoutBase chatManager = chatLayout.getChatManager();
                    if (chatManager != null) {
                        if (message.getPosition() == 2 || message.getPosition() == 3) {
                            chatManager.replaceMessage(message, message.getPosition());
                        } else {
                            chatManager.updateMessage(message);
                        }
                        chatLayout.notifyDataChanged();
                    }
                }
            } else if (code == 51) {

                showLoading();

                RoomApi.getFriendGift(new ResultCallback<FriendGift>() {
                    @Override
                    public void onSuccess(FriendGift data) {
                        // The loading dialog is hidden on both success and error, so it never
                        // stays up after the request ends.
                        hideLoading();
                        FriendGiftDialog dialog = FriendGiftDialog.create(context, "2", "12004");
                        dialog.bind(chatInfo.getAccId(), chatInfo.getHeadUrl(), data);
                        dialog.show();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ToastUtils.show(errorMessage);
                        hideLoading();
                    }
                });
            }
        }
    }
}
