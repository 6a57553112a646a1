/*
 * Hosts the gift panel. It builds a GiftTabWidgetPager inside the inflated layout, slides the
 * panel in and out, and sends the chosen gift through GiftApi with fields picked by the panel's
 * source. Incoming gifts arrive as AppEventCenter events; they are filtered by pause flag, source
 * and chat id, then queued to the small-gift or big-gift view. Luck rewards on the current user's
 * own gifts are added to the gift-coin balance, and small-gift luck callbacks start a
 * one-at-a-time gold animation with sound. The source must be known before initViews runs, and
 * release must be called to stop receiving events.
 */
package com.jallazo.busniess.gift.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zalronix.SVGAImageView;
import com.zalronix.b_2;
import com.zalronix.h;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.common.manager.BalanceManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.report.core.EventDispatcher;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.audio.SoundPlayer;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.gift.cache.GiftListLoader;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiveUser;
import com.jallazo.busniess.gift.entity.GiftReceiverInfo;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftSenderInfo;
import com.jallazo.busniess.gift.listener.GiftStatusListener;
import com.jallazo.busniess.gift.listener.LuckAnimationListener;
import com.jallazo.busniess.gift.view.BigGiftView;
import com.jallazo.busniess.gift.view.SmallGiftParentView;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

import java.util.Observable;
import java.util.Observer;

public class GiftDisplayPanelWidget extends RelativeLayout implements View.OnClickListener, GiftTabWidgetPager.GiftMenuListener, Observer {

  /**
   * Holds the tab pager. Its visibility, VISIBLE or GONE, is what show, hide and isShowing treat
   * as the panel's open state.
   */
  private LinearLayout giftGroupLayout;

  /**
   * Receives the slide-in and slide-out animations, so the whole gift area moves and not only the
   * pager.
   */
  private RelativeLayout giftAreaContainer;

  private GiftTabWidgetPager giftTabPager;

  /**
   * clickBg is shown only while the panel is open, and a tap on it hides the panel.
   */
  private View clickBg, viewMask;

  /**
   * top view container
   */
  private RelativeLayout topViewContainer;

  /**
   * Loaded lazily and reused on every show. release cancels and nulls both animations, so they
   * reload on next use.
   */
  private Animation slideInAnim;

  private Animation slideOutAnim;

  /**
   * For component and animated sources, incoming gifts must match this id exactly. It is also sent
   * with outgoing live and group gifts.
   */
  private String targetChatId;

  private String chatId;

  /**
   * Stays -1 until setGiftSession supplies a type. setTargetChatId forwards whatever value is
   * stored here.
   */
  private int liveType = -1;

  /**
   * Params one and two come from setGiftParams and go with group gifts. Params three and four come
   * from setGiftSession and go with live gifts.
   */
  private String giftParamOne;

  private String giftParamTwo;

  private String giftParamThree;

  private String giftParamFour;

  /**
   * For sources other than component and animated, an incoming gift is shown only if its target
   * chat id contains both this key and the current user id.
   */
  private String chatKey;

  /**
   * True only after setDismissGiftDialog is called with topUserEnabled true. hide and
   * setDismissEnabled clear it, and isGiftPanelActive requires it.
   */
  private boolean giftDialogEnabled;

  /**
   * Decides the background, which send method runs and which incoming gifts are accepted. It must
   * be set before initViews, because the pager is built with it.
   */
  private int source;

  private SmallGiftParentView smallGiftParentView;

  private BigGiftView bigGiftView;
  private SVGAImageView svgaGoldAnim;

  /**
   * While true, update drops every incoming gift event before display and before the status
   * listener runs.
   */
  private boolean pauseReceive = false;

  /**
   * Stops a second reward from starting the gold animation while one plays. Only the animation
   * callback resets it.
   */
  private boolean luckAnimPlaying = false;

  /**
   * Created on the first reward of 500 or more, then reused for later rewards.
   */
  private SoundPlayer audioPlayer;

  /**
   * Constructor used by create. The source is stored before initViews, so the pager is built with
   * it.
   */
  public GiftDisplayPanelWidget(Context context, int source) {
    super(context);
    this.source = source;
    initViews(context);
  }

  /**
   * Layout-inflated constructors read source from the styled attribute, with 0 as the default,
   * before building views.
   */
  public GiftDisplayPanelWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initViews(context);
  }

  public GiftDisplayPanelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
    initViews(context);
  }

  public void setChatKey(String key){
    chatKey = key;
  }

  /**
   * 直接设置targetChatId
   * @param targetChatId
   */
  public void setTargetChatId(String targetChatId){
    // The pager gets an empty chat id and the stored liveType, which is -1 if setGiftSession never
    // ran.
    this.targetChatId = targetChatId;
    giftTabPager.setSendTarget(targetChatId, "", this.liveType);
  }

  public void setGroupType(String groupType) {
    giftTabPager.setGroupType(groupType);
  }

  public void setGiftParams(String param1, String param2) {
    this.giftParamOne = param1;
    this.giftParamTwo = param2;
  }

  /**
   * Stores the live-session values used by sendLiveGift and by the incoming-message filter, then
   * forwards target, room and type to the pager.
   */
  public void setGiftSession(String targetChatId, String chatId, int liveType, String chatRoomParentId, String reputationLiveId) {
    this.targetChatId = targetChatId;
    this.chatId = chatId;
    this.liveType = liveType;
    this.giftParamThree = chatRoomParentId;
    this.giftParamFour = reputationLiveId;

    giftTabPager.setSendTarget(targetChatId, chatId, liveType);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    // Reads index 0 of the GiftWidgetPanel styleable. After recycle, the TypedArray must not be
    // used again.
    TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GiftWidgetPanel);
    source = arr.getInteger(0, 0);
    arr.recycle();
  }

  private void initViews(Context context) {
    inflate(context, R.layout.gift_display_panel_layout, this);
    giftAreaContainer = (RelativeLayout) findViewById(R.id.giftAreaContainer);
    giftGroupLayout = (LinearLayout) findViewById(R.id.giftGroup);
    clickBg = (View) findViewById(R.id.clickBg);
    viewMask = (View) findViewById(R.id.viewMask);
    topViewContainer = (RelativeLayout) findViewById(R.id.container);
    smallGiftParentView = (SmallGiftParentView) findViewById(R.id.smallGiftGroupView);
    bigGiftView = (BigGiftView) findViewById(R.id.bigGiftView);
    svgaGoldAnim = (SVGAImageView) findViewById(R.id.svgGoldAnim);
    // The gold animation plays once per start instead of looping.
    svgaGoldAnim.setLoops(1);
    // Must run before the calls below that use giftTabPager. With no Activity context, the pager
    // is never created and the panel is hidden.
    initGiftTab();
    // Events are received from construction on. Only release unregisters this widget.
    registerObserver();
    setupLuckListener();
    applyBackground();
    applyTopMargin();
    GiftListLoader.refreshBigGiftIcons();
    clickBg.setOnClickListener(this);
  }

  private void applyTopMargin() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The small-gift area is pushed below the status bar by a top margin of 64dp plus the status
      // bar height, on KitKat and later only.
      int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
      MarginLayoutParams params = (MarginLayoutParams) smallGiftParentView.getLayoutParams();
      params.setMargins(0, DensityUtils.dp2px(64) + statusBarHeight, 0, 0);
      smallGiftParentView.setLayoutParams(params);
    }
  }

  /**
   * 根据source 设置不同的背景
   */
  private void applyBackground() {
    // Covers the case where initGiftTab skipped creating the pager.
    if (giftTabPager == null) {
      return;
    }
    // Source 2 gets the default shape. Every other source, including the attribute default 0, gets
    // the chat shape.
    if (getSource() == 2) {
      giftTabPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
    }else{
      giftTabPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
    }
  }

  /**
   * Lazy getter. The same Animation instance is restarted on each show.
   */
  private Animation getSlideInAnimation() {
    if (slideInAnim == null) {
      slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
    }
    return slideInAnim;
  }

  private Animation getSlideOutAnimation() {
    if (slideOutAnim == null) {
      slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
    }
    return slideOutAnim;
  }

  private void registerObserver() {
    AppEventCenter.getInstance().addObserver(this);
  }

  private void setupLuckListener() {
    // The small-gift view reports luck rewards here. playLuckGoldAnim ignores rewards under 500.
    smallGiftParentView.setOnGiftLuckAnimationListener(new LuckAnimationListener() {
      @Override
      public void onLuckAnimation(int gold) {
        playLuckGoldAnim(gold);
      }
    });
  }

  /**
   * Used for group sources. The request carries the group (targetChatId) and giftParamOne/Two,
   * the family and small group ids, but no chatId. On failure the server message is toasted and
   * the backpack tab reloads, and nothing runs on success.
   */
  private void sendNormalGift(GiftEntity giftEntity, int num) {
    GiftSendInfo msgBean = new GiftSendInfo();
    msgBean.setReceiveUserInfo(giftTabPager.getGiftReceiveUser());

    msgBean.setGiftEntity(giftEntity);
    msgBean.setGiftCount(num);
    msgBean.setGiftTip(targetChatId);
    msgBean.setBannerUrl(giftParamOne);
    msgBean.setBannerPic(giftParamTwo);
    msgBean.setGiftSource(getSource());
    GiftApi.sendGift(msgBean, new ResultCallback<GiftSendInfo>() {
      @Override
      public void onSuccess(GiftSendInfo result) {}

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show(msg);
        refreshGiftTab();
      }
    });
  }

  /**
   * @param giftEntity
   * @param num
   */
  private void sendLiveGift(GiftEntity giftEntity, int num) {
    // Live sources also send the room (chatId), the room owner and host (params three/four) and
    // the sub live type. The sub live type falls back to 0 when ChatRoomManager has nothing for
    // chatId.
    LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(chatId);
    int subLiveType = liveInfo != null ? liveInfo.getSubLiveType() : 0;

    GiftSendInfo msgBean = new GiftSendInfo();
    msgBean.setReceiveUserInfo(giftTabPager.getGiftReceiveUser());
    msgBean.setGiftEntity(giftEntity);
    msgBean.setGiftCount(num);
    msgBean.setEffectId(chatId);
    msgBean.setTargetChatId(targetChatId);
    msgBean.setLuckLevel(subLiveType);
    msgBean.setUserTag(giftParamThree);
    msgBean.setUserRemark(giftParamFour);
    msgBean.setGiftSource(getSource());

    // Success does nothing. An error toasts the server message and reloads the backpack tab, as on
    // the other send paths.
    GiftApi.sendGift(msgBean, new ResultCallback<GiftSendInfo>() {
      @Override
      public void onSuccess(GiftSendInfo result) {}

      @Override
      public void onError(int code, String msg) {
        ToastUtils.show(msg);
        refreshGiftTab();
      }
    });
  }

  /**
   * Used for sources that are neither live nor group. Only receiver, gift, count and source are
   * sent.
   */
  private void sendChatGift(GiftEntity giftEntity, int num) {
    // No chat or group ids are set, so the receiver chosen in the pager is the only addressing.
    GiftSendInfo msgBean = new GiftSendInfo();

    msgBean.setReceiveUserInfo(giftTabPager.getGiftReceiveUser());
    msgBean.setGiftEntity(giftEntity);
    msgBean.setGiftCount(num);
    msgBean.setGiftSource(getSource());
    GiftApi.sendGift(msgBean, new ResultCallback<GiftSendInfo>() {
      @Override
      public void onSuccess(GiftSendInfo result) {}
      @Override
      public void onError(int code, String msg) {
        ToastUtils.show(msg);
        refreshGiftTab();
      }
    });
  }

  /**
   * Reloads through the pager's backpack-shown path. Every failed send calls it.
   */
  private void refreshGiftTab() {
    giftTabPager.onBackPackShown();
  }


  /**
   * 幸运礼物中奖后，增加对应的幸运金币到余额
   */
  private void addLuckGold(int luckRewardNum) {
    // Zero or negative rewards leave the balance untouched. With gift gold 1000 and reward 300,
    // 1300 is written to BalanceManager and shown in the pager.
    if (luckRewardNum > 0) {
      int total = BalanceManager.getInstance().getGiftCoin() + luckRewardNum;
      BalanceManager.getInstance().setGiftCoin(total);
      // The pager shows the new total at once rather than waiting for a balance refresh.
      giftTabPager.setTextMoney(total);
    }

  }

  /**
   * 设置送给谁
   * @param data 接收礼物的用户
   */
  public void setGiftReceiveUser(GiftReceiveUser data){
    // Null is ignored. Otherwise the user's uid, IM id, name and avatar are wrapped into a
    // GiftReceiverInfo for setReceiver.
    if(data == null) return;
    setReceiver(GiftReceiverInfo.create(data.uid, data.imId, data.name, data.avatarUrl));
  }

  public void setReceiver(GiftReceiverInfo receiver) {
    if (receiver == null) return;
    giftTabPager.setGiftReceiveUser(receiver);
  }

  public void resetGiftTab() {
    giftTabPager.resetSeatSelection();
  }

  public void setHideGiftGiveButton(boolean isHide) {
    giftTabPager.setHideGiftGiveButton(isHide);
  }

  public void refreshTab() {
    giftTabPager.refreshState();
  }

  public GiftTabWidgetPager getGiftTabWidgetPage() {
    return giftTabPager;
  }

  public SmallGiftParentView getSmallGiftGroupView() {
    return smallGiftParentView;
  }

  private void initGiftTab() {
    // Without an Activity context, giftTabPager stays null.
    if (getActivity() == null){
      hide();
      return;
    }
    // Clears any earlier pager before adding the new one, so the group layout holds only one.
    giftGroupLayout.removeAllViews();
    giftTabPager = new GiftTabWidgetPager(getContext(), source);
    giftTabPager.setOnGiftMenuListener(this);
    giftGroupLayout.addView(giftTabPager);
  }

  public void hideBigGift() {
    // INVISIBLE keeps the view's layout space. pause and resume stop and restart its queued
    // playback.
    bigGiftView.setVisibility(View.INVISIBLE);
    bigGiftView.pause();
  }

  public void showBigGift() {
    bigGiftView.setVisibility(View.VISIBLE);
    bigGiftView.resume();
  }

  public void show() {
    // A second call while open only re-enables the pager's dismiss flag. The slide-in, the
    // tap-away background, and the pager and balance refresh run only when the panel was GONE.
    giftTabPager.setDismissGiftDialogEnabled(true);
    if (giftGroupLayout.getVisibility() == View.GONE) {
      giftAreaContainer.startAnimation(getSlideInAnimation());
      giftGroupLayout.setVisibility(VISIBLE);
      clickBg.setVisibility(VISIBLE);
      giftTabPager.onShow();
      giftTabPager.refreshMoney(true);
    }
  }

  public void hide() {
    // Works even with giftTabPager null, as when initGiftTab calls it. Slide-out and the dismiss
    // listener fire only if the panel was visible. On every call, the number popup is dismissed
    // and, in SingleChatActivity, focus is cleared.
    giftDialogEnabled = false;
    if (giftTabPager != null) {
      giftTabPager.setDismissGiftDialogEnabled(false);
    }
    if (giftGroupLayout.getVisibility() == VISIBLE) {
      giftAreaContainer.startAnimation(getSlideOutAnimation());
      giftGroupLayout.setVisibility(GONE);
      clickBg.setVisibility(GONE);
      if (dismissListener != null){
        dismissListener.onDismiss();
      }
    }
    if (giftTabPager != null) {
      giftTabPager.dismissNumPopup();
    }
    // 清除当前焦点
    if (getActivity() instanceof SingleChatActivity) {
      View view = getActivity().getCurrentFocus();
      if(view != null){
        view.clearFocus();
      }
    }
  }

  public boolean isShowing(){
    return giftGroupLayout.getVisibility() == VISIBLE;
  }


  public void setDismissEnabled(boolean dismissEnabled){
    // The flag goes through as isOwner. topUserEnabled is false, so giftDialogEnabled is always
    // cleared.
    setDismissGiftDialog(dismissEnabled, false);
  }

  public void setDismissGiftDialog(boolean isOwner, boolean topUserEnabled){
    this.giftDialogEnabled = topUserEnabled;
    giftTabPager.toggleSeatUserView(isOwner, chatId);
  }

  public void setHideGiftNum(boolean isShow) {
    giftTabPager.toggleMemberView(isShow);
  }


  public void setGiftUser(String uid, String imId) {
    giftTabPager.updateSeatMember(uid, imId);
  }

  private FragmentActivity getActivity() {
    // Returns null when the context is not an Activity, such as an application context. Any
    // Activity is cast to FragmentActivity.
    if(getContext() instanceof Activity){
      return (FragmentActivity) getContext();
    }
    return null;
  }

  public int getSource() {
    return source;
  }

  /**
   * 处理小礼物和大礼物的逻辑
   *
   * @param msg
   */
  public void handleGiftMessage(GiftMessageBean msg) {
    if (msg == null) {
      return;
    }
    GiftEntity gift = msg.getGiftEntity();
    if (gift == null) {
      return;
    }

    GiftSenderInfo sendUserInfo = msg.getSendUserInfo();
    // 发送者是自己且有中奖
    if (sendUserInfo != null && TextUtils.equals(AccountUtils.getUid(), sendUserInfo.accid)
            && msg.getGiftLuckTimes() > 0) {
      addLuckGold(msg.getGiftLuckReward());
    }

    // Big gifts are queued once per unit: a count of 3 adds the same message three times, and a
    // count of 0 adds none. A small gift is added once, whatever its count.
    if (gift.isBigGift()) {
      int giftCount = msg.getGiftCount();
      for (int i = 0; i < giftCount; i++) {
        playBigGift(msg);
      }
    } else {
      showSmallGift(msg);
    }
  }

  private void showSmallGift(GiftMessageBean msg) {
    smallGiftParentView.addGift(msg);
  }

  public int getGiftLayoutMaxNum() {
    return smallGiftParentView.getGiftLayoutMaxNum();
  }


  private void playBigGift(GiftMessageBean msg) {
    if (msg != null) {
      bigGiftView.addGift(msg);
    }
  }

  private void playLuckGoldAnim(int luckReward) {
    if (luckAnimPlaying) {
      return;
    }
    // Only rewards of 500 or more animate: 499 does nothing, and 500 plays both sound and
    // animation.
    if (luckReward >= 500) {
      luckAnimPlaying = true;
      if (audioPlayer == null) {
        audioPlayer = new SoundPlayer();
      }
      // The asset plays once without looping, and the player is released when it finishes. The
      // same SoundPlayer object is reused for the next reward.
      audioPlayer.playAsset("gift_audio_luck_gold.mp3", false, new SoundPlayer.OnFinishedListener() {
        @Override
        public void onFinished() {
          if (audioPlayer != null) {
            audioPlayer.release2();
          }
        }
      });

      // The callback's no-argument a() clears luckAnimPlaying, so the next qualifying reward can
      // play. The other two overrides do nothing.
      svgaGoldAnim.setCallback(new b_2() {
        @Override
        public void a() {
          luckAnimPlaying = false;
          svgaGoldAnim.c();
        }

        @Override
        public void a(int frame, double percentage) {

        }

        @Override
        public void b() {

        }
      });
      h.b(svgaGoldAnim, "gift_luck_gold.svga");
    }
  }

  /**
   * 生成一个礼物面板添加到指定viewGroup里
   * @param root
   */
  public static GiftDisplayPanelWidget create(ViewGroup root, int source) {
    // Uses the root's context and appends the widget as root's last child. The caller keeps the
    // returned widget to call release and remove later.
    GiftDisplayPanelWidget widget = new GiftDisplayPanelWidget(root.getContext(), source);
    root.addView(widget);
    return widget;
  }

  public static void remove(ViewGroup root, GiftDisplayPanelWidget widget) {
    if (root == null || widget == null) {
      return;
    }
    root.removeView(widget);
  }

  /**
   * 第一个参数为视图
   * 第二个参数为类型,只处理 type = 1
   */
  public void setTopView(View topView,int type){
    if(topView == null) return;
    if(type == 1) {
      // Any earlier top view is removed first, so the container holds at most one.
      if (topViewContainer.getChildCount() > 0) {
        topViewContainer.removeAllViews();
      }
      topViewContainer.addView(topView);
      // Component sources get a dark background colour and all others white. The banner is then
      // hidden and the pager is told type 1.
      if (GiftTypeChecks.isComponentGiftType(getSource())) {
        giftTabPager.setGiftBackgroundColor(Color.parseColor("#201F3D"));
      }else{
        giftTabPager.setGiftBackgroundColor(Color.parseColor("#FFFFFF"));
      }
      giftTabPager.getBanner().setVisibility(GONE);
      giftTabPager.setTopViewType(type);
    }
  }

  /**
   * 移除 topView
   */
  public void removeTopView(View topView, int type){
    if(topView == null) return;
    if(type == 1) {
      topViewContainer.removeView(topView);
      // Restores the drawable background for normal or component sources. Other sources keep the
      // colour set by setTopView.
      if (GiftTypeChecks.isNormalGiftType(getSource())){
        giftTabPager.setGiftBackground(R.drawable.gift_widget_chat_bg_shape);
      }else if(GiftTypeChecks.isComponentGiftType(getSource())){
        giftTabPager.setGiftBackground(R.drawable.gift_widget_default_bg_shape);
      }
      giftTabPager.getBanner().setVisibility(VISIBLE);
      giftTabPager.setTopViewType(0);
    }
  }

  /**
   * 用来判断弹窗是否处于活跃状态
   * @return
   */
  public boolean isGiftPanelActive(){
    // show alone does not make this true. setDismissGiftDialog must also have enabled top users.
    return isShowing() && giftDialogEnabled;
  }

  public void release() {
    // Releases the child views and the pager, cancels and nulls the animations, and unregisters.
    // Until then, the event center keeps calling update on this widget even after it is detached.
    if (smallGiftParentView != null) {
      smallGiftParentView.release();
    }
    if (bigGiftView != null) {
      bigGiftView.release();
    }

    if (giftTabPager != null) {
      giftTabPager.release();
    }

    if (slideInAnim != null) {
      slideInAnim.cancel();
      slideInAnim = null;
    }
    if (slideOutAnim != null) {
      slideOutAnim.cancel();
      slideOutAnim = null;
    }

    AppEventCenter.getInstance().deleteObserver(this);
  }

  public void setPauseReceiveGiftMsg(boolean pause){
    pauseReceive = pause;
  }

  @Override
  public void update(Observable o, Object arg) {
    if (arg instanceof AppEvent) {
      AppEvent appEvent = (AppEvent) arg;
      int msgType = appEvent.getType();
      // Type 29 events are processed only when their data is a GiftMessageBean. Any other payload
      // returns early.
      if (msgType == 29) {
        if (!(appEvent.getData() instanceof GiftMessageBean)) {
          return;
        }
        GiftMessageBean msg = (GiftMessageBean) appEvent.getData();

        if (msg == null) {
          return;
        }

        // The pause flag and then a source mismatch drop the message before any display or
        // listener call.
        if(pauseReceive){
          return;
        }

        if (msg.getGiftSource() != getSource()) {
          return;
        }
        // Component and animated sources need an exact targetChatId match. Every other source
        // needs the message's target id to contain both the current user id and chatKey.
        if(GiftTypeChecks.isComponentGiftType(msg.getGiftSource()) || GiftTypeChecks.isAnimatedGiftType(msg.getGiftSource())) {
          // Live and group messages must match targetChatId exactly.
          if(TextUtils.equals(targetChatId, msg.getTargetChatId())){
            handleGiftMessage(msg);
          }
        }
        else if (msg.getTargetChatId().contains(AccountManager.getInstance(getContext()).getUserId()) && msg.getTargetChatId().contains(chatKey)) {
          handleGiftMessage(msg);
        }

        // Runs for every message from this panel's source that passes the pause check, whether or
        // not the chat filter displayed it.
        if(sendStatusListener != null){
          sendStatusListener.onSendGiftStatus(getSource());
        }

      }else if(msgType == 22){
        // 充值回调
        if(giftTabPager != null){
          // The balance is re-read before the toast, so the pager shows the new amount.
          giftTabPager.refreshMoney(true);
        }
        ToastUtils.show("充值成功");
      }
    }
  }

  @Override
  public void onClick(View v) {
    // Only a tap on the background closes the panel.
    if (v.getId() == R.id.clickBg) {
      hide();
    }
  }

  @Override
  public void onGiftSent(GiftEntity entity, int giftNum, int receiverNum, boolean isSeatGift, boolean hasRequireComponent) {
    // Any exception from building or sending is caught and reported as a level-6 event. Nothing is
    // rethrown to the pager.
    try {
      if (GiftTypeChecks.isComponentGiftType(getSource())){
        // giftNum is the count sent to each receiver. The other arguments play no part here.
        sendLiveGift(entity, giftNum);
      }else if (GiftTypeChecks.isAnimatedGiftType(getSource())) {
        // Animated sources use the group path, and every other source falls through to the chat
        // path.
        sendNormalGift(entity, giftNum);
      }else{
        sendChatGift(entity, giftNum);
      }

    }catch (Exception e){
      EventMessage eventMessage = new EventMessage();
      eventMessage.setLevel(6);
      eventMessage.setEventName("im_build_gift_bean_error");
      eventMessage.setErrorMsg(e.getMessage());
      eventMessage.setDescription("build gift message bean error");
      EventDispatcher.report(eventMessage);
      e.printStackTrace();
    }
  }

  @Override
  public void onReceiversChosen(String accids, String inviteCodes, String nickNames, String headImgs) {
    // 更新座位上被选中的用户数据
    setReceiver(GiftReceiverInfo.create(accids, inviteCodes, nickNames, headImgs));
  }

  @Override
  public void onGoApply() {
    // Closes the panel on this pager callback.
    hide();
  }

  public void resumeGiftTab() {
    // Clears the pager's seat selection only while the panel is open.
    if(isShowing()){
      giftTabPager.clearSeatSelection();
    }
  }

  public void setOnSendGiftStatusListener(GiftStatusListener listener) {
    sendStatusListener = listener;
  }

  /**
   * Called from update after each message from this panel's source that passes the pause check.
   */
  private GiftStatusListener sendStatusListener;

  public void setOnGiftDialogDismissListener(DismissListener listener){
    dismissListener = listener;
  }

  /**
   * Called from hide only when the panel was visible.
   */
  private DismissListener dismissListener;

  public interface DismissListener{
    void onDismiss();
  }

}
