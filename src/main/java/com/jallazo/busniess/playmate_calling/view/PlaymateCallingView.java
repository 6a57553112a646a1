/*
 * Builds the call screen. The inflated layout holds an RTC call view, a chat list, a game-card bar
 * and a bottom bar, and this class wires them together. setChatParam must run before sending,
 * exiting or opening gifts, because those paths read chatParam. It joins the IM group, sets up the
 * game-card bar and, once the main queue is idle, creates the gift panel. Typed text goes through
 * RoomApi.filterText before sending, and cards and text reach the list only after MessageSender
 * reports success. Incoming IM messages and AppEventBus events also feed the list, and release
 * undoes what init and setChatParam registered.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.ComprehensiveItemDecoration;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.chatroom.api.ImGroupHelper;
import com.jallazo.busniess.chatroom.manager.GameDataConverter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.widget.CpLayer;
import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.manager.MessageLoader;
import com.jallazo.busniess.im.manager.MessageSender;
import com.jallazo.busniess.im.convert.MessageConverter;
import com.jallazo.busniess.im.manager.listener.ImMessageDispatcher;
import com.jallazo.busniess.im.layout.base.MessageListener;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.busniess.mine.view.activity.FeedbackActivity;
import com.jallazo.busniess.playmate_calling.adapter.PlaymateMsgAdapter;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 配对通话view
 */
public class PlaymateCallingView extends RelativeLayout implements Observer {
    private SelfGameCardKeyboardView gameCardKeyboard;
    private VerticalFadingRecyclerView chatRecyclerView;
    private GiftDisplayPanelWidget giftPanel;
    private InputDialog inputDialog;
    private PlaymateCallingChatParam chatParam;
    private ImageView closeButton;
    private PlaymateCallingRtcUiView rtcUiView;
    private Activity activity;
    private PlaymateMsgAdapter msgAdapter;
    /**
     * Set once by release; it makes release run only once and stops the deferred gift-panel setup
     * from running after teardown.
     */
    private boolean destroyed;
    /**
     * Holds at most one CpLayer; a newer one replaces the old one, which is first removed from
     * this view.
     */
    private CpLayer cpLayer;
    private ImageView feedbackButton;


    public PlaymateCallingView(Context context) {
        super(context);
        init(context);
    }

    public PlaymateCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaymateCallingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.playmate_calling_view, this);
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException here.
        activity = (Activity) context;
        feedbackButton = findViewById(R.id.im_fead_back);
        closeButton = findViewById(R.id.im_close);
        rtcUiView = findViewById(R.id.rtc_ui);
        gameCardKeyboard = findViewById(R.id.self_game_card);
        chatRecyclerView = findViewById(R.id.simple_chat_view);
        PlaymateNavBottomView playmateNavBottomView = findViewById(R.id.input_nav_bottom_bar);
        // Registers update() for app events; release removes this observer again.
        AppEventBus.getInstance().addObserver(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Stacking from the end keeps the newest messages at the bottom, next to the input bar.
        mLayoutManager.setStackFromEnd(true);
        // Adds the spacing decoration only when the list has none, so the gaps are not applied
        // twice.
        if (chatRecyclerView.getItemDecorationCount() <= 0) {
            int i = DensityUtil2.dp2px(3);
            int k = DensityUtil2.dp2px(6);
            chatRecyclerView.addItemDecoration(new ComprehensiveItemDecoration(k, k, i, i));
        }

        chatRecyclerView.setLayoutManager(mLayoutManager);
        chatRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        msgAdapter = new PlaymateMsgAdapter();
        chatRecyclerView.setAdapter(msgAdapter);
        // imListener is a field initializer, which has already run after super() returned, so a
        // non-null listener is registered here; release removes it.
        ImMessageDispatcher.addListener(imListener);
        playmateNavBottomView.setOnNavBarMenuClickListener(new PlaymateNavBottomView.MenuClickListener() {
            @Override
            public void onGiftClick() {
                //送礼物
                if (giftPanel != null) {
                    giftPanel.show();
                }
            }

            @Override
            public void onInputClick() {
                //输入
                showInputDialog();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        rtcUiView.setViewControl(new PlaymateCallingRtcUiView.CallEndListener() {
            @Override
            public void onCallEnd() {
                // When the call ends, the chat and input controls are hidden and only the feedback
                // entry is left visible.
                gameCardKeyboard.setVisibility(INVISIBLE);
                chatRecyclerView.setVisibility(INVISIBLE);
                playmateNavBottomView.setVisibility(INVISIBLE);
                closeButton.setVisibility(INVISIBLE);
                feedbackButton.setVisibility(VISIBLE);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(activity, FeedbackActivity.class);
            }
        });
    }


    /**
     * Builds a new InputDialog on every call, dismissing any one still showing, so its listeners
     * always belong to the current dialog.
     */
    private void showInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        inputDialog = new InputDialog(activity, true, R.style.DimDialog2);
        inputDialog.getGameCardKeyboard().setVisibility(VISIBLE);
        inputDialog.getGameCardKeyboard().loadGameCard();
        SelfGameCardKeyboardView keyboard = inputDialog.getGameCardKeyboard();
        TextView enterView = keyboard.getSelfGameCardEnter();
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
                // Closes the dialog after opening the card editor, so the user returns to the call
                // screen.
                inputDialog.dismiss();
            }
        });
        keyboard.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean card = keyboard.getCurrentGameCardBean();
                if (card != null) {
                    sendGameCard(card);
                } else {
                    // With no card chosen, Send acts like the editor entry and opens
                    // GameCardActivity instead of sending.
                    enterView.performClick();
                }
            }
        });
        inputDialog.setOnSendListener(new InputListener() {
            @Override
            public void onSend(String s) {
                if (StringUtils.isEmpty(s)) {
                    ToastUtil.show("请输入发送内容~");
                    return;
                }
                // When showIfNeeded returns true, a popup has taken over and the text is dropped.
                if (PopupConfig.showIfNeeded("polling_bind_mobile_popup_playmate")) {
                    return;
                }
                RoomApi.filterText(chatParam.getChannelId(), s, new RoomApi.FilterCallback() {
                    @Override
                    public void onResult(boolean success, String tips) {
                        // The message holds tips when it is not empty, otherwise the typed text s;
                        // the success flag does not affect the choice.
                        ChatMessage chatMessage = GameDataConverter.createTextMessage(chatParam.getChannelId(), StringUtils.isEmpty(tips) ? s : tips);
                        sendMessage(chatMessage, true);
                    }
                });
            }
        });

    }


    /**
     * Called from setChatParam and again on app event 58, so the card is reloaded and the click
     * listeners are set again each time.
     */
    private void initGameCard() {
        gameCardKeyboard.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) chatRecyclerView.getLayoutParams();
        // Puts a 37dp bottom margin on the chat list when the card bar is shown.
        layoutParams.bottomMargin = DensityUtil2.dp2px(37);
        gameCardKeyboard.loadGameCard();
        TextView enterView = gameCardKeyboard.getSelfGameCardEnter();
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
            }
        });
        gameCardKeyboard.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean card = gameCardKeyboard.getCurrentGameCardBean();
                if (card != null) {
                    sendGameCard(card);
                } else {
                    enterView.performClick();
                }
            }
        });
    }


    /**
     * The local message is added to the list only in onSuccess, so a failed send shows nothing;
     * needShow false sends without listing it.
     */
    private void sendMessage(ChatMessage message, boolean needShow) {
        MessageSender.sendGroupMessage(message, chatParam.getChannelId(), new V2TIMSendCallback() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(Object o) {
                handleSent((V2TIMMessage) o);
            }

            public void handleSent(V2TIMMessage v2TIMMessage) {
                if (needShow) {
                    msgAdapter.addItem(message);
                    // Scrolls to the last index, which is itemCount minus one after the add.
                    chatRecyclerView.scrollToPosition(msgAdapter.getItemCount() - 1);
                }
            }
        });

    }

    private void sendGameCard(GameCardBean gameCardBean) {
        List<GameInfoBean> infos = gameCardBean.getInfos();
        // A card without info entries is not sent.
        if (infos == null || infos.size() <= 0) {
            return;
        }
        String gameName = gameCardBean.getNickName();
        String system = "";
        String area = "";
        String rank = "";
        // Keeps the name for the "systems", "areas" and "grades" keys, and a later duplicate key
        // overwrites an earlier one. With only systems=A and grades=B, area stays "".
        for (int i = 0; i < infos.size(); i++) {
            GameInfoBean infoBean = infos.get(i);
            String key = infoBean.getKey();
            if (TextUtils.equals(key, "systems")) {
                system = infoBean.getName();
            } else if (TextUtils.equals(key, "areas")) {
                area = infoBean.getName();
            } else if (TextUtils.equals(key, "grades")) {
                rank = infoBean.getName();
            }
        }
        // The game id string goes through StringUtils.toInt before it is placed in the card
        // message.
        sendMessage(GameDataConverter.createGameCardMessage(chatParam.getChannelId(), gameName, system, area, rank, StringUtils.toInt(gameCardBean.getGameId())), true);
    }

    /**
     * 刷新礼物视图
     */
    private void refreshGiftPanel() {
        // Removes any existing panel before creating one, so repeated refreshes never leave two
        // panels attached.
        GiftDisplayPanelWidget.remove(PlaymateCallingView.this, giftPanel);
        giftPanel = GiftDisplayPanelWidget.create(PlaymateCallingView.this, 10);
    }


    public void onStatusChanged(int status) {

    }

    public void setChatParam(PlaymateCallingChatParam chatParam) {
        this.chatParam = chatParam;
        rtcUiView.setChatParam(chatParam);
        initGameCard();
        ImGroupHelper.joinImGroup(chatParam.getChannelId());
        // The handler returns false, so it runs once the first time this thread's queue goes idle.
        // This delays creating the gift panel until after the current work.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // release may have run before the queue went idle; skipping here avoids creating a
                // panel on a torn-down view.
                if (destroyed) {
                    return false;
                }
                refreshGiftPanel();
                // The channel id is passed as both of the first two session arguments.
                giftPanel.setGiftSession(chatParam.getChannelId(), chatParam.getChannelId(), -1, "", "");
                GiftReceiverInfo receiver = GiftReceiverInfo.create(chatParam.getOtherAccId(), chatParam.getOtherInviteCode(), chatParam.getOtherNickName(), chatParam.getOtherHeadUrl());
                giftPanel.setReceiver(receiver);
                return false;
            }
        });


    }


    private void showExitDialog() {
        CommonDialog.Builder dialog = DialogFactory.getInstance(getContext()).createBuilder(getContext());
        // Friends get a plain confirmation. Others get a warning, with different button texts.
        if (MessageLoader.isFriend(chatParam.getOtherInviteCode())) {
            dialog.setMessage("确定退出当前通话吗");
            dialog.setPositiveText("确定");
            dialog.setNegativeText("点错了");
        } else {
            dialog.setPositiveText("退出");
            dialog.setNegativeText("再想想");
            dialog.setMessage("结束速配将再也无法找回该用户，你确定要退出吗？");
        }
        dialog.setTitle("提示");
        dialog.setMessageColor(Color.parseColor("#111111"));
        dialog.setListener(new CommonDialog.NegativeListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                // The hang-up type depends on connection and role: connected caller "11",
                // connected callee "12", unconnected caller "14", unconnected callee "15".
                if (chatParam.isConnect()) {
                    if (chatParam.isCaller()) {
                        chatParam.setHandUpType("11");
                    } else {
                        chatParam.setHandUpType("12");
                    }
                } else {
                    if (chatParam.isCaller()) {
                        chatParam.setHandUpType("14");
                    } else {
                        chatParam.setHandUpType("15");
                    }
                }
                // The hang-up type is set before requestHangUp so the request carries it.
                rtcUiView.requestHangUp();
            }
        });
        dialog.show();
    }

    public void refreshInput(int apiType) {
        // Does nothing until showInputDialog has created a dialog at least once.
        if (null != inputDialog) {
            inputDialog.refresh();
        }
    }

    public void onDestroy() {
        release();
    }

    /**
     * Can be called more than once; only the first call tears down. It needs chatParam set,
     * because it leaves that IM group.
     */
    public void release() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        rtcUiView.endCall();
        AppEventBus.getInstance().deleteObserver(this);
        ImGroupHelper.leaveImGroup(chatParam.getChannelId());
        ImMessageDispatcher.removeListener(imListener);
        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.remove(this, giftPanel);
        }
    }


    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            int action = appEvent.getType();
            // Event 213 sends the GameCardBean carried in the event data, and only if the data has
            // that type; event 58 rebuilds the card bar.
            if (action == 213) {
                if (appEvent.getData() instanceof GameCardBean) {
                    GameCardBean bean = (GameCardBean) appEvent.getData();
                    sendGameCard(bean);
                }
            } else if (action == 58) {
                initGameCard();
            }
        }
    }

    private final MessageListener imListener = new MessageListener() {

        @Override
        public void onNewMessage(V2TIMMessage v2TIMMessage) {
            // Drops messages once the host activity is finishing.
            if (ActivityUtil.isFinishing(activity)) {
                return;
            }
            ChatMessage message = MessageConverter.convertMessage(v2TIMMessage, true);
            if (message == null) {
                return;
            }
            JSONObject object = message.getExtJson();
            int type = object.optInt("type");
            int subType = object.optInt("subType");
            JSONObject data = object.optJSONObject("data");
            // Messages whose ext JSON has no data object are ignored.
            if (data == null) {
                return;
            }
            String channelId = data.optString("roomId");
            // The room filter only applies after setChatParam; before that, a message from any
            // room passes this check.
            if (chatParam != null) {
                if (!TextUtils.equals(channelId, chatParam.getChannelId())) {
                    return;
                }
            }
            // Only type 1 messages are handled. Subtypes 102, 104, 108 and 113 are listed, and any
            // other subtype is dropped.
            if (type == 1) {
                //只展示以下几种子类型的消息
                boolean show = false;
                switch (subType) {
                    case 102:
                    case 104:
                    case 108:
                    case 113:
                        show = true;
                        break;
                    case 209:
                        // Subtype 209 starts a CpLayer only when the data accid matches the
                        // signed-in user. The message itself is never listed, though the layer may
                        // add messages through onMessage.
                        if (TextUtils.equals(data.optString("accid"), UserSession.getAccId())) {
                            if (cpLayer != null) {
                                removeView(cpLayer);
                                cpLayer = null;
                            }
                            cpLayer = new CpLayer(getContext());
                            cpLayer.start(1000, data);
                            cpLayer.setOnCpLayerStateListener(new CpLayer.OnCpLayerStateListener() {
                                @Override
                                public void onMessage(ChatMessage message) {
                                    msgAdapter.addItem(message);
                                }

                                @Override
                                public void onRemove(View view) {
                                    removeView(view);
                                }
                            });
                            addView(cpLayer);
                        }
                        show = false;
                        break;
                }
                if (show) {
                    msgAdapter.addItem(message);
                }
            }
        }
    };


}
