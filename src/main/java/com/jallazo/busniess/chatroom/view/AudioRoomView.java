/*
 * Runs a voice chat room screen. enterRoom asks the server to admit the user, then loadRoom
 * fetches the room info, joins the IM group and the RTC channel, and builds the three- or
 * five-seat layout through switchSeatMode. Room messages reaching roomMessageListener update the
 * LiveInfo cached in ChatRoomManager and redraw the seat, title and chat views. A seat tap goes
 * through seatCallback to fetchUserProfile and then the user card, whose actions return through
 * giftUserListener. roomId, channelId and the cached LiveInfo are the shared state, and release
 * must run at the end to either clear the room or hand it to the mini room window.
 */
package com.jallazo.busniess.chatroom.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.business.app.util.AccountUtils;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.eventbus.EventBus;
import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.util.DimenUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.payment.GiftLogger;
import com.jallazo.busniess.chatroom.callback.RoomActionListener;
import com.jallazo.busniess.chatroom.callback.RoomBridgeCallback;
import com.jallazo.busniess.chatroom.callback.RoomEventListener;
import com.jallazo.busniess.chatroom.contract.SeatsContainer;
import com.jallazo.busniess.chatroom.callback.SeatEventAdapter;
import com.jallazo.busniess.chatroom.message.RoomMessageListener;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.manager.ChatRoomManager;
import com.jallazo.busniess.chatroom.api.RoomFriendRelationCache;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.chatroom.api.CpRewardManager;
import com.jallazo.busniess.chatroom.api.ImGroupHelper;
import com.jallazo.busniess.chatroom.api.LiveDurationReporter;
import com.jallazo.busniess.chatroom.api.MiniRoomManager;
import com.jallazo.busniess.chatroom.api.RoomMessageBuilder;
import com.jallazo.busniess.chatroom.api.RoomRtcManager;
import com.jallazo.busniess.chatroom.api.RoomStatReporter;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.chat.SimpleChatView;
import com.jallazo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.jallazo.busniess.chatroom.dialog.AnchorManageDialog;
import com.jallazo.busniess.chatroom.dialog.CommonRoomDialog;
import com.jallazo.busniess.chatroom.dialog.EditRoomNameDialog;
import com.jallazo.busniess.chatroom.dialog.InviteJoinFamilyDialog;
import com.jallazo.busniess.chatroom.dialog.InviteUpperSeatDialog;
import com.jallazo.busniess.chatroom.dialog.KickDialog;
import com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog;
import com.jallazo.busniess.chatroom.dialog.SeatGiftDialog;
import com.jallazo.busniess.chatroom.dialog.SeatRewardDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.chatroom.widget.RoomInputNavBottomBar;
import com.jallazo.busniess.chatroom.widget.RoomTitleBar;
import com.jallazo.busniess.chatroom.widget.UpSeatMakeMoneyView;
import com.jallazo.busniess.rtc.AudioVolume;
import com.jallazo.busniess.rtc.EngineReadyListener;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.family.FamilyGroupApi;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.gift.entity.GiftReceiveUser;
import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.manager.MessageSender;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputDialogListener;
import com.jallazo.busniess.input.listener.InputSubmitListener;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor chain casts the Context to Activity in initViews, so this view only works when
 * inflated inside an Activity. Any other Context throws ClassCastException.
 */
public class AudioRoomView extends RelativeLayout implements Observer {
  private Activity activity;
  /**
   * Assigned in loadRoom, not in enterRoom, so it stays null until the server accepts the entry.
   * Nearly every ChatRoomManager lookup in this class is keyed by it.
   */
  String roomId;
  private RoomTitleBar titleBar;
  /**
   * Null until the first switchSeatMode call, then replaced by a new three- or five-seat layout on
   * each mode change. switchSeatMode uses the null state to decide whether to fade the layout in.
   */
  private SeatsContainer seatsView;
  private SimpleChatView chatView;
  private UpSeatMakeMoneyView moneyView;
  private RoomMoreFunctionDialog moreFunctionDialog;
  private AnchorManageDialog cpSwitchDialog;
  /**
   * Wall-clock millis taken when entry is requested. leaveRoom reports (now - enterTime) / 1000 as
   * seconds, e.g. 125400 ms in the room gives 125.
   */
  private long enterTime = 0;
  private RoomInputNavBottomBar inputNavBar;
  private View loadingBackground;
  private ImageView backgroundImage;
  private SVGAImageView loadingView;
  /**
   * Maps a user id to the elapsedRealtime of that user's last loud volume sample. listenSpeaking
   * removes the entry once the user has been quiet for more than 3 seconds.
   */
  private final ConcurrentHashMap<String, Long> speakingTimes = new ConcurrentHashMap<>(20);
  /**
   * End value of the chat bottom margin when the keyboard closes.
   */
  private final int speakingMarginLow = DimenUtils.dp2px(5);
  /**
   * Subtracted from the keyboard height to get the chat bottom margin while the keyboard is open.
   */
  private final int speakingMarginHigh = DimenUtils.dp2px(10);
  private RelativeLayout titleBarContainer, seatsContainer, inputContainer;
  /**
   * Chat top margin used while the keyboard is open.
   */
  private final int chatMarginExpanded = DimenUtils.dp2px(350);
  /**
   * Bottom edge of the seats container, measured after layout by setChatViewTopMargin. It is
   * restored as the chat top margin when the keyboard closes.
   */
  private int chatTopMargin;
  /**
   * Stays -1 until enterRoom stores the caller's type. It is passed unchanged to stat reports,
   * gift sessions and seat layouts.
   */
  int roomType = -1;
  private ValueAnimator chatAnimator;
  /**
   * IM group id taken from LiveInfo in loadRoom. sendMessage posts every outgoing chat message to
   * this group.
   */
  String channelId;
  private InputDialog inputDialog;
  /**
   * Unsent text carried between input dialogs. It is saved when a dialog is dismissed and restored
   * for plain messages. It is cleared after a send and when an @ reply starts.
   */
  private String draftText;
  private InviteUpperSeatDialog friendInviteDialog;
  private InviteJoinFamilyDialog familyInviteDialog;
  private KickDialog kickDialog;
  private LoadingDialog loadingDialog;
  /**
   * The current user's own family record. loadFamilyMember fills it only while the user holds a
   * seat, and it is handed to user cards together with the viewed user's record.
   */
  FamilyMemberInfo familyMember;

  /**
   * Entry source passed unchanged to every RoomStatReporter call.
   */
  private String sourceTag;
  /** Set once the user leaves the room through leaveRoom. */
  private boolean left;
  /**
   * Created lazily by showUserProfileDialog and reused for every user whose card is opened.
   */
  UserCardDialog userProfileDialog;
  /**
   * Replaced by refreshGiftPanel on every room load. It stays null until the first load succeeds.
   */
  GiftDisplayPanelWidget giftPanel;

  public AudioRoomView(Context context) {
    super(context);
    initViews();
  }

  public AudioRoomView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public AudioRoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    // getContext() must be an Activity because activity is used to finish the screen, open dialogs
    // and request permissions.
    activity = (Activity) getContext();
    // The layout is inflated before the findViewById calls below, which would otherwise return
    // null.
    inflate(getContext(), R.layout.audio_room_view, this);
    setClipChildren(false); // 允许子视图超过父布局边界
    setClipToPadding(false);

    moneyView = findViewById(R.id.make_money_view);
    backgroundImage = findViewById(R.id.ivBackground);
    loadingView = findViewById(R.id.siv_loading);
    loadingBackground = findViewById(R.id.loading_bg);
    titleBarContainer = findViewById(R.id.titleBarContainer);
    seatsContainer = findViewById(R.id.seatsLayoutPlace);
    chatView = findViewById(R.id.simpleChatView);
    inputContainer = findViewById(R.id.inputContainer);
    // Registered here and removed only in release. Until release runs, the EventBus keeps a
    // reference to this view.
    EventBus.getInstance().addObserver(this);
  }

  /**
   * switchSeatMode creates a new RoomTitleBar on each mode change, so this must run again after
   * each one, or the new bar has no menu listener.
   */
  private void setMenuListeners() {
    RoomEventListener titleMenuListener = new RoomEventListener() {
      @Override
      public void onReady() {
        // The title menu's onReady callback acts as the close button.
        confirmCloseRoom();
      }

      @Override
      public void onMessage(String name, String alternateName) {
        // The title bar changes only after the dialog reports saved names through the listener.
        EditRoomNameDialog dialog = EditRoomNameDialog.create(getContext(), roomId, name, alternateName);
        dialog.setListener(new EditRoomNameDialog.NamesSavedListener() {
          @Override
          public void onNamesSaved(String name, String alternateName) {
            titleBar.updateTitle(name, alternateName);
          }
        });
        dialog.show();
      }
    };
    titleBar.setMenuClickListener(titleMenuListener);
  }

  /**
   * Only a user who holds a seat is asked to confirm. A user without a seat leaves at once as a
   * non-host. A seated host closes the room for everyone through leaveRoom(true).
   */
  private void confirmCloseRoom() {
    Seat currentSeat = ChatRoomManager.getInstance().getSeat(roomId, AccountUtils.getAccid());
    if (currentSeat != null) {
      CommonRoomDialog confirmDialog = CommonRoomDialog.create(getContext());
      confirmDialog.setContent("确认关闭房间？");
      confirmDialog.setConfirmCallback(new CommonRoomDialog.ConfirmCallback() {
        @Override
        public void onConfirm(Dialog dialog) {
          // The host flag is read from the seat captured when the dialog was built, not re-read at
          // confirm time.
          leaveRoom(currentSeat.isCompere());
          dialog.dismiss();
        }
      });
      confirmDialog.show();
    } else {
      leaveRoom(false);
    }
  }

  private void setMoreListeners() {
    RoomActionListener moreListener = new RoomActionListener() {
      @Override
      public void onOpen() { // 显示礼物
        List<Seat> mikes = ChatRoomManager.getInstance().getMikeSeats(roomId);
        // The dismiss flag is true only when at least one mike seat exists and the account gift
        // flag equals "1". For example, an empty mike list gives false whatever the flag is.
        giftPanel.setDismissGiftDialog(mikes.size() > 0 && TextUtils.equals(AccountUtils.getGiftFlag(), "1"), true);
        giftPanel.show();
      }

      @Override
      public void onClose() { // 更多
        // A new more-functions dialog is built on every tap, replacing the previous reference.
        moreFunctionDialog = RoomMoreFunctionDialog.create(getContext(), roomId);
        moreFunctionDialog.setOnFunctionSelectedListener(new RoomMoreFunctionDialog.FunctionSelectListener() {
          @Override
          public void onFunctionSelected(final int function) {
            // Function 1 asks for the three-person mode, 2 for the five-person mode, and 3 opens
            // the manage dialog. Any other value does nothing.
            if (function == 1 || function == 2) {
              LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
              if (function == 1) {
                // Choosing the mode that is already active only shows a toast and returns, so no
                // switch request is sent.
                if (1 == liveInfo.getSubLiveType()) {
                  ToastUtils.show("当前已是三人组CP模式");
                  return;
                }
              } else {
                if (2 == liveInfo.getSubLiveType()) {
                  ToastUtils.show("当前已是五人组CP模式");
                  return;
                }
              }
              CommonRoomDialog confirmDialog = CommonRoomDialog.create(getContext());
              confirmDialog.setContent(
                  function == 1 ?
                      "是否切换到三人CP开黑模式" : "是否切换到五人CP开黑模式");
              confirmDialog.setCancelText("取消", Color.parseColor("#747C9C"));
              confirmDialog.setConfirmText("确定", Color.parseColor("#D0E0FF"));
              confirmDialog.setConfirmCallback(new CommonRoomDialog.ConfirmCallback() {
                @Override
                public void onConfirm(Dialog dialog) {
                  dialog.dismiss();
                  showLoadingDialog();
                  // The success callback does not switch the layout. The layout changes when
                  // onRoomAttrChanged calls switchSeatMode.
                  FriendService.switchSubLiveType(roomId, function == 1
                          ? String.valueOf(1) : String.valueOf(2)
                      , "", new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                      hideLoadingDialog();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                      // On failure the server message is shown and the loading dialog closes. The
                      // layout stays as it was.
                      ToastUtils.show(errMsg);
                      hideLoadingDialog();
                    }
                  });
                }
              });
              confirmDialog.show();

            } else if (function == 3) {
              // The manage dialog is created once and is not shown again while it is already
              // visible.
              if (cpSwitchDialog == null) {
                cpSwitchDialog = new AnchorManageDialog(getContext());
              }

              if (!cpSwitchDialog.isShowing()) {
                cpSwitchDialog.search(roomId);
                cpSwitchDialog.show();
              }
            }
          }
        });
        moreFunctionDialog.show();
      }

      @Override
      public void onRefresh() { // 输入框
        openInputDialog();
      }
    };
    inputNavBar.setMenuClickListener(moreListener);
  }

  /**
   * The old panel is removed before a new one is created, so repeated loads through reloadRoom do
   * not stack panels. The host user id falls back to an empty string when no host seat is cached.
   */
  private void refreshGiftPanel(LiveInfo liveInfo) {
    GiftDisplayPanelWidget.remove(this, giftPanel);
    giftPanel = GiftDisplayPanelWidget.create(this, 2);

    SeatUser seatUser = ChatRoomManager.getInstance().getHostUser(liveInfo.getId());
    String userId = seatUser == null ? "" : seatUser.getAccid();

    giftPanel.setGiftSession(
        liveInfo.getChannelId(), liveInfo.getId(), roomType, liveInfo.getAccid(), userId);
    // 隐藏礼物赠送按钮
    giftPanel.setHideGiftGiveButton(TextUtils.equals(AccountUtils.getGiftFlag(), "0"));
    giftPanel.setDismissEnabled(TextUtils.equals(AccountUtils.getGiftFlag(), "1"));
  }

  private void openInputDialog() {
    showInputDialog("", "");
  }

  /**
   * A fresh dialog is built on every call, and any visible one is dismissed first. With an empty
   * friendAccId the saved draft is restored. Otherwise the dialog starts an @ reply to the friend,
   * and the saved draft is discarded.
   */
  private void showInputDialog(final String friendAccId, final String friendNickName) {
    if (inputDialog != null && inputDialog.isShowing()) {
      inputDialog.dismiss();
    }
    inputDialog = new InputDialog(activity);
    if (StringUtils.isEmpty(friendAccId)) {
      inputDialog.setDraft(draftText);
    } else {
      draftText = "";
      inputDialog.setAtUser(friendNickName);
    }
    inputDialog.setDialogListener(new InputDialogListener() {

      @Override
      public void onShow() {

      }

      @Override
      public void onDismiss() {
        // Text typed and then abandoned is kept here, so it reappears the next time a plain input
        // dialog opens.
        draftText = inputDialog.getText();
      }
    });
    inputDialog.setSubmitListener(new InputSubmitListener() {
      @Override
      public void onSubmit(final String text) {
        if (StringUtils.isEmpty(text)) {
          ToastUtils.show("请输入发送内容~");
        } else {
          // Building and sending happen inside the check callback, so nothing is posted until
          // FriendService answers. The draft is cleared at that point.
          FriendService.checkMessage(roomId, text, new BooleanCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
              draftText = "";
              // An empty friendAccId gives a plain text message. Otherwise a nick message carrying
              // the friend's name and id is built.
              final ChatMessage message = StringUtils.isEmpty(friendAccId)
                  ? RoomMessageBuilder.buildTextMessage(roomId, text)
                  : RoomMessageBuilder.buildNickMessage(roomId, text, friendNickName, friendAccId);
              sendMessage(message, true);
            }
          });
        }
      }
    });
  }

  /**
   * Posts to the group in channelId. The message is added to the local chat list only after a
   * successful send and only when addToList is true. Send errors and progress are ignored, so a
   * failed message is never shown.
   */
  private void sendMessage(final ChatMessage message, final boolean addToList) {
    MessageSender.sendGroupMessage(message, channelId,
        new V2TIMSendCallback() {

          @Override
          public void onSuccess(Object o) {
            // The SDK reports success with an Object, which is cast to the sent V2TIMMessage
            // before being handed to onSent.
            onSent((V2TIMMessage) o);
          }

          public void onSent(V2TIMMessage sentMessage) {
            if (addToList) {
              chatView.addMessage(message);
            }
          }

          @Override
          public void onError(int code, String desc) {

          }

          @Override
          public void onProgress(int progress) {

          }
        });
  }

  /**
   * roomType and sourceTag are stored before the empty check, so they are set even when the screen
   * closes at once. Success hands off to loadRoom. Failure finishes the activity and toasts the
   * server message when there is one.
   */
  public void enterRoom(String roomId, int roomType, String sourceIndex, String password) {
    this.roomType = roomType;
    sourceTag = sourceIndex;
    if (StringUtils.isEmpty(roomId)) {
      ToastUtils.show("进入语音房失败！");
      activity.finish();
      return;
    }
    showLoading();
    // The timer starts before the server request, so the time spent waiting for entry counts
    // toward the reported duration.
    enterTime = System.currentTimeMillis();
    FriendService.enterRoom(roomId, password, new ResultCallback<Boolean>() {
      @Override
      public void onSuccess(Boolean data) {
        loadRoom(roomId);
      }

      @Override
      public void onError(int errCode, String errMsg) {
        // A failure arriving after the activity has begun finishing makes no UI changes.
        if (ActivityUtils.isFinishing(activity)) {
          return;
        }
        hideLoading();
        activity.finish();
        if (!StringUtils.isEmpty(errMsg)) {
          ToastUtils.show(errMsg);
        }
      }
    });
  }

  private void showLoading() {
    loadingView.setVisibility(View.VISIBLE);
    loadingBackground.setVisibility(View.VISIBLE);
    com.zalronix.h.b(loadingView, "room_loading.svga");
  }

  private void hideLoading() {
    loadingView.a(true);
    loadingView.setVisibility(GONE);
    loadingBackground.setVisibility(View.GONE);
  }

  /**
   * Uses request code 5. Only for roomType 5 does a grant lead to updateRoomState, with an empty
   * mixing type and no error toasts. A denial does nothing here.
   */
  private void checkRoomPermission() {
    PermissionManager.getInstance().request(activity, PermissionManager.ROOM_PERMISSIONS,
        5, new PermissionCallback() {
          @Override
          public void onGranted() {
            if (roomType == 5) {
              updateRoomState("", false);
            }
          }

          @Override
          public void onDenied() {

          }
        });
  }

  /**
   * @param isCompere 是否是主持人
   */
  public void leaveRoom(boolean isCompere) {
    // A host also closes the room on the server and reports action 6. Everyone else reports action
    // 2. Both report whole seconds since enterTime.
    if (isCompere) {
      FriendService.closeRoom(roomId);
      RoomStatReporter.reportRoomStat(roomType,
          6,
          (System.currentTimeMillis() - enterTime) / 1000, roomId, sourceTag);
    } else {
      RoomStatReporter.reportRoomStat(roomType, 2,
          (System.currentTimeMillis() - enterTime) / 1000, roomId, sourceTag);
    }

    // Every user leaves the chat room on the server, whether or not they are the host.
    FriendService.exitChatRoom(roomId);
    // 从频道列表中删除当前频道
    LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
    if (liveInfo != null) {
      // The IM group is left only when LiveInfo is still cached, because the group id comes from
      // it.
      ImGroupHelper.leaveImGroup(liveInfo.getChannelId());
    }
    // release reads this flag to choose between clearing all room state and showing the mini room.
    left = true;
    activity.finish();
  }

  private void loadRoom(final String roomId) {
    // Set before the request because the callback, switchSeatMode and the listeners all look up
    // LiveInfo by this id. reloadRoom also comes through here.
    this.roomId = roomId;
    FriendService.getLiveInfo(roomId, new ResultCallback<LiveInfo>() {
      @Override
      public void onSuccess(LiveInfo liveInfo) {
        // Results arriving after the activity starts finishing are dropped, so no views are built
        // on a closing screen.
        if (ActivityUtils.isFinishing(activity)) {
          return;
        }
        hideLoading();
        // 记录房间log
        RoomStatReporter.reportRoomStat(roomType, 1, 0, roomId, sourceTag);
        // Rooms of type 6 get a second report with action 5 after the action-1 report that every
        // load sends.
        if (roomType == 6) {
          RoomStatReporter.reportRoomStat(roomType, 5, 0, roomId, sourceTag);
        }

        channelId = liveInfo.getChannelId();

        // From this point room messages reach roomMessageListener, whose handlers assume roomId
        // and the views below are in place.
        ChatRoomManager.getInstance().addMessageListener(roomMessageListener);
        ImGroupHelper.joinImGroup(liveInfo.getChannelId());
        // RoomStateManager.leaveRoom unregisters it.
        CpRewardManager.getInstance().register();

        // The gift panel is rebuilt with this LiveInfo before switchSeatMode, whose input bar
        // opens it.
        refreshGiftPanel(liveInfo);
        moneyView.setData(liveInfo);
        chatView.bindRoom(liveInfo.getId());

        listenSpeaking(liveInfo);
        refreshMikeUsers();
        loadFamilyMember();

        // subLiveType 2 selects the five-person layout. Any other value, including 0 or an unknown
        // one, falls back to the three-person layout.
        if (liveInfo.getSubLiveType() == 2) {
          switchSeatMode(2);
        } else {
          switchSeatMode(1);
        }

        LiveDurationReporter.getInstance().attachRoom(AudioRoomView.this.roomId);
        // Permissions are requested last, after the seat layout and listeners exist.
        checkRoomPermission();
      }

      @Override
      public void onError(int errCode, String errMsg) {
        // On failure only the loading animation hides. The activity stays open, unlike a failed
        // enterRoom.
        hideLoading();
        if (!StringUtils.isEmpty(errMsg)) {
          ToastUtils.show(errMsg);
        }
      }
    });
  }

  /**
   * Runs only while the user holds a seat. It keeps the first entry whose accid equals the user's
   * own. An empty list or no match leaves familyMember unchanged.
   */
  private void loadFamilyMember() {
    if (ChatRoomManager.getInstance().isOnSeat(roomId, AccountUtils.getAccid())) { // 只有在麦上才加载
      FamilyGroupApi.getFamilyMembers(AccountUtils.getAccid(), new ResultCallback<List<FamilyMemberInfo>>() {
        @Override
        public void onSuccess(List<FamilyMemberInfo> data) {
          if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
              FamilyMemberInfo familyMemberInfo = data.get(i);
              if (TextUtils.equals(AccountUtils.getAccid(), familyMemberInfo.getAccid())) {
                familyMember = familyMemberInfo;
                return;
              }
            }
          }
        }

        @Override
        public void onError(int errCode, String errMsg) {

        }
      });
    }
  }

  private void setRoomBackground(int subLiveType) {
    // subLiveType 2 picks the five-person background. Any other value picks the three-person one.
    int res = (subLiveType == 2)
        ? R.drawable.bg_chat_room_background_cp_five : R.drawable.bg_chat_room_background_cp_three;
    backgroundImage.setImageResource(res);
  }

  /**
   * Does nothing when no LiveInfo is cached. Otherwise it requests the friend relation for each
   * occupied mike seat and skips seats with no user.
   */
  private void refreshMikeUsers() {
    LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
    if (liveInfo == null) {
      return;
    }
    CopyOnWriteArrayList<Seat> mikes = liveInfo.getLiveMikes();
    for (int i = 0; i < mikes.size(); i++) {
      SeatUser user = mikes.get(i).getUser();
      if (user != null) {
        loadFriendRelation(user.getAccid());
      }
    }
  }

  // 监听语音活跃度，更新麦位的麦浪状态
  private void listenSpeaking(final LiveInfo liveInfo) {
    // The volume callback is installed and the channel joined only once the engine reports ready,
    // so the join always comes after the callback is set.
    RoomRtcManager.getInstance().registerStreamListener(liveInfo.getId(), new EngineReadyListener() {
      @Override
      public void onEngineReady(RtcEngine2 rtcEngine) {
        // 转发语音检查结果给麦位布局
        SeatEventAdapter speakingCallback = new SeatEventAdapter() {
          @Override
          public void onSeatListUpdated(List<AudioVolume> items) {
            // Null or empty volume batches are ignored.
            if (items == null || items.size() <= 0) {
              return;
            }
            for (AudioVolume item : items) {
              String id;
              // A uid of "0" is mapped to the local user's uid. Any other uid is used as given.
              if (TextUtils.equals("0", item.getUid())) {
                id = AccountUtils.getUid();
              } else {
                id = String.valueOf(item.getUid());
              }
              Seat seatUser = ChatRoomManager.getInstance().getSeat(liveInfo.getId(), id);
              // Volume reports for users who are not on a seat of this room are skipped.
              if (seatUser == null) {
                continue;
              }
              // A volume of 10 or more marks the seat as speaking and restarts that user's timer.
              // For the local user it also starts the red packet in the money view.
              if (item.getVolume() >= 10) {
                seatsView.setSpeaking(seatUser, true);
                // 开始说话的时间
                speakingTimes.put(id, SystemClock.elapsedRealtime());
                if (TextUtils.equals(AccountUtils.getUid(), id)) {
                  moneyView.startRedPacket();
                }
              } else {
                // With no recorded time the timestamp defaults to now, so the gap is 0 and nothing
                // changes. Otherwise the state clears only after more than 3000 ms. E.g. loud at
                // 10000, quiet at 12500 keeps speaking, and quiet at 13001 clears it and removes
                // the entry.
                Long lastTimestamp = speakingTimes.get(id);
                if (lastTimestamp == null) {
                  lastTimestamp = SystemClock.elapsedRealtime();
                }
                if (SystemClock.elapsedRealtime() - lastTimestamp > 3000) {
                  seatsView.setSpeaking(seatUser, false);
                  speakingTimes.remove(id);
                }
              }
            }
          }
        };
        RoomRtcManager.getInstance().setCallback(speakingCallback);
        RoomRtcManager.getInstance().joinRtcChannel(liveInfo);
      }
    });
  }

  /**
   * 房间模式有两种 3-cp 五人cp
   */
  public void switchSeatMode(int subLiveType) {
    // This is captured before seatsView is replaced, so fadeIn runs only when switching
    // from an existing layout, not on the first load.
    boolean refresh = seatsView != null;
    // Read before the layout branch, and its id is used below to fill the title and input bars.
    LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
    if (subLiveType == 1) {
      // 如果已经是三人CP开黑模式，刷新ui
      if (seatsView instanceof AudioSeatsThreeCp) {
        seatsView.refreshSeats();
        return;
      }
      // A mode change creates a new seat layout, title bar and input bar together. A subLiveType
      // other than 1 or 2 creates none of them and reuses the current ones.
      seatsView = new AudioSeatsThreeCp(getContext(), roomId, roomType);
      titleBar = new RoomTitleBar(getContext());
      inputNavBar = new RoomInputNavBottomBar(getContext());

    } else if (subLiveType == 2) {
      // 如果已经是五人CP开黑模式，刷新ui
      if (seatsView instanceof AudioSeatsFiveCp) {
        seatsView.refreshSeats();
        return;
      }
      seatsView = new AudioSeatsFiveCp(getContext(), roomId, roomType);
      titleBar = new RoomTitleBar(getContext());
      inputNavBar = new RoomInputNavBottomBar(getContext());
    }
    // The background is set before the containers are refilled, so it matches the requested mode
    // even when no new views were built.
    setRoomBackground(subLiveType);

    // 切换5/3布局，要刷新titleBar和seatsLayout
    if (titleBarContainer.getChildCount() > 0) {
      titleBarContainer.removeAllViews();
    }
    titleBar.setTitleData(liveInfo.getId());
    titleBarContainer.addView(titleBar);
    setMenuListeners();

    if (seatsContainer.getChildCount() > 0) {
      seatsContainer.removeAllViews();
    }
    // The cast requires every SeatsContainer used here to be a SeatsLayout view.
    seatsContainer.addView((SeatsLayout) seatsView);
    if (refresh) {
      seatsView.fadeIn();
    }
    // The seats are refreshed after being added to the container, once the new layout is attached.
    seatsView.refreshSeats();

    if (inputContainer.getChildCount() > 0) {
      inputContainer.removeAllViews();
    }
    inputContainer.addView(inputNavBar);
    inputNavBar.setNavBarData(liveInfo.getId());
    // The seat-click callback and the more-menu listeners are bound again because the layout and
    // input bar may be new objects.
    seatsView.setOnRoomBridgeInterface(seatCallback);
    setMoreListeners();

    // The chat top margin is recomputed after the new seat layout has been laid out.
    setChatViewTopMargin(false);
  }

  public String getRoomId() {
    return roomId;
  }

  /**
   * Reruns the whole load for the current roomId, including rebuilding the gift panel and the
   * listener registrations.
   */
  public void reloadRoom() {
    loadRoom(roomId);
  }

  /**
   * Works in two steps. First it loads the family list for accid and finds that user's own record,
   * then showUserProfileDialog fetches the profile. A family error still goes on with null family
   * info, so the card opens anyway. The loading dialog shown here is hidden in the profile
   * callbacks.
   */
  private void fetchUserProfile(final String accid) {
    showLoadingDialog();
    FamilyGroupApi.getFamilyMembers(accid, new ResultCallback<List<FamilyMemberInfo>>() {
      @Override
      public void onSuccess(List<FamilyMemberInfo> data) {
        FamilyMemberInfo familyMemberInfo = null;
        for (int i = 0; i < data.size(); i++) {
          FamilyMemberInfo member = data.get(i);
          if (TextUtils.equals(accid, member.getAccid())) {
            familyMemberInfo = member;
            break;
          }
        }
        showUserProfileDialog(accid, familyMemberInfo);
      }

      @Override
      public void onError(int errCode, String errMsg) {
        showUserProfileDialog(accid, null);
      }
    });

  }

  /**
   * One card dialog is reused across users. bindUser gets both the viewer's familyMember and the
   * viewed user's familyInfo. show() is not called here; onCardShow in giftUserListener calls it.
   */
  private void showUserProfileDialog(final String accid, final FamilyMemberInfo familyInfo) {
    FriendService.getUserProfile(accid, new ResultCallback<UserProfileBean>() {
      @Override
      public void onSuccess(UserProfileBean data) {
        hideLoadingDialog();
        if (ActivityUtils.isFinishing(activity)) {
          return;
        }
        if (userProfileDialog == null) {
          userProfileDialog = UserCardDialog.create(activity);
        }

        userProfileDialog.bindUser(roomId, data, familyMember, familyInfo, giftUserListener);
      }

      @Override
      public void onError(int errCode, String errMsg) {
        hideLoadingDialog();
      }
    });
  }

  /**
   * Shared by the user card and the gift panel's top user view. Most actions end with onClose,
   * which dismisses the card.
   */
  final ChatRoomGiftUserView.ActionListener giftUserListener = new ChatRoomGiftUserView.ActionListener() {
    @Override
    public void onAt(UserProfileBean data, boolean cardClosed) {
      showInputDialog(data.getAccid(), data.getNickName());
      // cardClosed decides whether the gift panel hides too.
      onClose(cardClosed);
    }

    @Override
    public void onGiveGift(UserProfileBean userProfile) {
      // Gifting a chosen user disables panel dismiss, sets that user as the only receiver and
      // refreshes the tabs before showing the panel.
      giftPanel.setDismissEnabled(false);
      GiftReceiveUser user = GiftReceiveUser.create(userProfile.getAccid(),
          userProfile.getInviteCode(), userProfile.getHeadImage(), userProfile.getNickName());
      giftPanel.setGiftReceiveUser(user);
      giftPanel.refreshTab();
      giftPanel.show();
      onClose(false);
    }

    @Override
    public void onInviteUpMic(UserProfileBean data) {
      // An invite is sent only when a seat is free. The card closes only on a true result, and the
      // loading dialog hides in both cases.
      if (ChatRoomManager.getInstance().hasEmptySeat(roomId)) {
        showLoadingDialog();
        FriendService.inviteToSeat(roomId, data.getAccid(), new BooleanCallback<Boolean>() {
          @Override
          public void onResult(Boolean data) {
            if (data) {
              onClose(false);
            }
            hideLoadingDialog();
          }
        });
      } else {
        ToastUtils.showRes(R.string.current_no_empty_seat);
      }
    }

    @Override
    public void onGiveGiftAddFriend(UserProfileBean data, boolean cardClosed) {
      showLoadingDialog();
      FriendService.getFriendGift(new ResultCallback<FriendGift>() {
        @Override
        public void onSuccess(FriendGift data1) {
          hideLoadingDialog();
          onClose(cardClosed);
          SeatGiftDialog dialog =
              SeatGiftDialog.create(getContext(), "12000");
          dialog.bind(roomType, roomId, data.getAccid(), data.getHeadImage(), data1);
          dialog.show();
        }

        @Override
        public void onError(int errCode, String errMsg) {
          ToastUtils.show(errMsg);
          hideLoadingDialog();
        }
      });
    }

    @Override
    public void onInviteToJoin(UserProfileBean data, String type, String targetId) {
      showLoadingDialog();

      // Sends the invite with "1", the current channel and the room. A true result closes the card
      // and shows a confirmation toast.
      FamilyGroupApi.sendInvite(type, targetId, data.getAccid(), "1",
          channelId, roomId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
              hideLoadingDialog();
              if (data) {
                onClose(false);
                ToastUtils.showRes(R.string.send_invite_text);
              }
            }

            @Override
            public void onError(int errCode, String errMsg) {
              hideLoadingDialog();
              if (!TextUtils.isEmpty(errMsg)) {
                ToastUtils.show(errMsg);
              }
            }
          });
    }

    @Override
    public void onSeatUserCardShow(UserProfileBean data, FamilyMemberInfo familyMemberInfo) {
      giftPanel.setDismissEnabled(false);
      GiftReceiveUser user = GiftReceiveUser.create(data.getAccid(),
          data.getInviteCode(), data.getHeadImage(), data.getNickName());
      giftPanel.setGiftReceiveUser(user);
      giftPanel.refreshTab();

      final ChatRoomGiftUserView userView = new ChatRoomGiftUserView(getContext());
      giftPanel.setTopView(userView, 1);
      userView.bindUser(roomId, data, familyMember, familyMemberInfo, giftUserListener, true);
      giftPanel.setOnGiftDialogDismissListener(new GiftDisplayPanelWidget.DismissListener() {
        @Override
        public void onDismiss() {
          giftPanel.resetGiftTab();
          giftPanel.removeTopView(userView, 1);
        }
      });
      giftPanel.show();
    }

    @Override
    public void onCardShow() {
      // Relies on showUserProfileDialog having created the dialog first.
      userProfileDialog.show();
    }

    @Override
    public void onClose(boolean cardClosed) {
      // The card is dismissed only if it is showing. The gift panel hides only when cardClosed is
      // true.
      if (userProfileDialog.isShowing()) {
        userProfileDialog.dismiss();
      }
      if (cardClosed) {
        giftPanel.hide();
      }
    }
  };
  private final RoomBridgeCallback seatCallback = new RoomBridgeCallback() {
    @Override
    public void onUserClick(SeatUser user) {
      // A seat tap opens the same profile flow as event 27 in update.
      fetchUserProfile(user.getAccid());
    }
  };
  private final RoomMessageListener roomMessageListener = new RoomMessageListener() {
    @Override
    public void onFriendInvite(JSONObject msgObj) {
      super.onFriendInvite(msgObj);
      // The id is matched with contains, so a field listing several ids shows the dialog to each
      // listed user.
      String accids = msgObj.optString("targetAccid");
      if (!StringUtils.isEmpty(accids)
          && accids.contains(AccountUtils.getAccid())) {
        // 立刻显示弹窗
        if (friendInviteDialog != null && friendInviteDialog.isShowing()) {
          friendInviteDialog.dismiss();
        }
        friendInviteDialog = InviteUpperSeatDialog.create(getContext());
        friendInviteDialog.bindData(msgObj);
        friendInviteDialog.show();
      }
    }

    @Override
    public void onRoomAttrChanged(JSONObject msgObj) {
      super.onRoomAttrChanged(msgObj);
      LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
      liveInfo.setSubLiveType(msgObj.optInt("subLiveType"));
      JSONArray seats = msgObj.optJSONArray("liveMikes");
      if (seats != null) {
        CopyOnWriteArrayList<Seat> mikes = new CopyOnWriteArrayList<>();
        for (int i = 0; i < seats.length(); i++) {
          mikes.add(Seat.parser(seats.optJSONObject(i)));
        }
        liveInfo.setLiveMikes(mikes);
      }
      ChatRoomManager.getInstance().putLiveInfo(roomId, liveInfo);
      switchSeatMode(liveInfo.getSubLiveType());
    }

    @Override
    public void onRoomNameChanged(JSONObject msgObj) {
      super.onRoomNameChanged(msgObj);
      String name = msgObj.optString("name");
      // The same name fills both title fields.
      titleBar.updateTitle(name, name);
      LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
      if (liveInfo != null) {
        liveInfo.setName(name);
      }
    }

    @Override
    public void onNotice(JSONObject msgObj) {
      String targetAccid = msgObj.optString("targetAccid");
      if (TextUtils.equals(AccountUtils.getAccid(), targetAccid)) {
        // The reward dialog opens only for an exact accid match, unlike the contains checks used
        // by invites and mic notices.
        new SeatRewardDialog(getContext()).showReward(msgObj);
      }
    }

    @Override
    public void onSeatAccidChanged(String accid) {
      loadFriendRelation(accid);
    }

    @Override
    public void onKickNotice(JSONObject msgObj) {
      String accid = msgObj.optString("accid");
      // Only the user named in the notice sees the kick dialog, and an older one is replaced.
      // Leaving the room happens in onUserKicked, not here.
      if (TextUtils.equals(accid, AccountUtils.getAccid())) {

        if (kickDialog != null && kickDialog.isShowing()) {
          kickDialog.dismiss();
        }
        kickDialog = KickDialog.create(getContext());
        kickDialog.setData(roomType, msgObj);
        kickDialog.show();
      }
    }

    @Override
    public void onFamilyInvite(JSONObject msgObj) {
      super.onFamilyInvite(msgObj);
      JSONObject targetAccidInfo = msgObj.optJSONObject("targetUserInfo");
      // Returns early when targetUserInfo is missing or names someone other than the current user.
      if (targetAccidInfo == null) return;
      String targetAccid = targetAccidInfo.optString("accid");
      if (!TextUtils.equals(AccountUtils.getAccid(), targetAccid)) {
        return;
      }

      // One invite dialog is kept and reused. A visible one is dismissed before the new invite is
      // shown.
      if (familyInviteDialog == null) {
        familyInviteDialog = new InviteJoinFamilyDialog(getContext());
      } else {
        if (familyInviteDialog.isShowing()) {
          familyInviteDialog.dismiss();
        }
      }
      familyInviteDialog.showInvite(msgObj, new InviteJoinFamilyDialog.InviteCallback() {
        @Override
        public void onCancel(@Nullable String accid) {
          // A refusal posts a text to the group only when accid is present. It is not added to the
          // local chat list.
          if (TextUtils.isEmpty(accid)) {
            return;
          }
          String text = ResourceUtils.getString(R.string.refuse_invite_text);
          ChatMessage message = RoomMessageBuilder.buildTargetMessage(roomId, text, accid);
          sendMessage(message, false);
        }

        @Override
        public void onConfirm(@Nullable final String type,
                            @Nullable final String id,
                            @Nullable final String accid) {
          showLoadingDialog();
          // Replies with "1". A true result posts an agreement text when accid is present and
          // closes the dialog. A false result leaves the dialog open.
          FamilyGroupApi.replyInvite(type, id, accid, "1",
              new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                  hideLoadingDialog();
                  if (data) {
                    if (!TextUtils.isEmpty(accid)) {
                      String text = ResourceUtils.getString(R.string.agree_invite_text);
                      ChatMessage message = RoomMessageBuilder.buildTargetMessage(roomId, text, accid);
                      sendMessage(message, false);
                    }
                    if (familyInviteDialog.isShowing()) {
                      familyInviteDialog.dismiss();
                    }
                  }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                  hideLoadingDialog();
                  if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                  }
                  if (1001 == errCode && !TextUtils.isEmpty(accid)) { // 已达群上限
                    String familyMaxText = ResourceUtils.getString(R.string.family_invite_max_text);
                    // Type "2" uses the group-limit text. Any other type uses the family-limit
                    // text.
                    String text = TextUtils.equals("2", type)
                        ? ResourceUtils.getString(R.string.group_invite_max_text) : familyMaxText;
                    ChatMessage message = RoomMessageBuilder.buildTargetMessage(roomId, text, accid);
                    sendMessage(message, false);
                  }
                }
              });
        }
      });
    }

    @Override
    public void onMicStatusChanged(JSONObject msgObj) {
      super.onMicStatusChanged(msgObj);
      // An empty message is ignored. An empty target shows the toast to everyone. Otherwise only
      // users whose accid is contained in the target field see it.
      String notice = msgObj.optString("message");
      if (StringUtils.isEmpty(notice)) {
        return;
      }
      String targetAccid = msgObj.optString("targetAccid");
      if (StringUtils.isEmpty(targetAccid)) {
        ToastUtils.show(notice);
      } else if (targetAccid.contains(AccountUtils.getAccid())) {
        ToastUtils.show(notice);
      }
    }

    @Override
    public void onMessageReceived(final ChatMessage message) {
      super.onMessageReceived(message);
      // Messages arriving while the activity finishes are not added to the chat view.
      if (ActivityUtils.isFinishing(activity)) {
        return;
      }
      chatView.addMessage(message);
    }

    @Override
    public void onSelfRoleChanged(String channelId, String title) {
      super.onSelfRoleChanged(channelId, title);
      if (ActivityUtils.isFinishing(activity)) {
        return;
      }
      LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
      if (liveInfo == null) {
        return;
      }

      if (!TextUtils.equals(liveInfo.getChannelId(), channelId)) {
        return;
      }

      if (TextUtils.equals("30", liveInfo.getRole())
          || TextUtils.equals("40", liveInfo.getRole())) {
        return;
      }

      final ChatMessage message = RoomMessageBuilder.buildJoinMessage(roomId);

      chatView.addMessage(message);

      // A different channel resets the timestamp to 0, so the check below passes. E.g. last sent
      // at elapsedRealtime 500000 in this channel and now 540000: the gap of 40000 ms is under
      // 60000, so nothing is sent; at 560001 it is sent.
      if (!TextUtils.equals(channelId, ChatRoomManager.lastEnterMessageChannelId)) {
        ChatRoomManager.lastEnterMessageTime = 0;
      }
      if (SystemClock.elapsedRealtime() - ChatRoomManager.lastEnterMessageTime > 60 * 1000) {
        MessageSender.sendGroupMessage(message, channelId,
            new V2TIMSendCallback() {
              @Override
              public void onProgress(int progress) {

              }

              @Override
              public void onSuccess(Object o) {
                onSent((V2TIMMessage) o);
              }

              public void onSent(V2TIMMessage message) {
                // The time is recorded only on success, so a failed broadcast lets the next role
                // change try again.
                ChatRoomManager.lastEnterMessageTime = SystemClock.elapsedRealtime();
                ChatRoomManager.lastEnterMessageChannelId = channelId;
              }

              @Override
              public void onError(int code, String desc) {

              }
            });
      }
    }

    @Override
    public void onToastShown(String anchorToast, String audienceToast) {
      super.onToastShown(anchorToast, audienceToast);
      if (ActivityUtils.isFinishing(activity)) {
        return;
      }
      // On confirm the user leaves as host only when their own seat is marked compere. Without a
      // seat they leave as a non-host.
      AlreadyCloseRoomDialog adminDialog = AlreadyCloseRoomDialog.create(getContext());
      adminDialog.showRoomClosed(roomId, anchorToast, audienceToast);
      adminDialog.setOnConfirmListener(new AlreadyCloseRoomDialog.OnCloseConfirmListener() {
        @Override
        public void onCloseConfirm() {
          Seat seat = ChatRoomManager.getInstance().getSeat(roomId, AccountUtils.getAccid());
          leaveRoom(seat != null && seat.isCompere());
        }
      });
      adminDialog.show();
    }

    @Override
    public void onSeatsChanged(CopyOnWriteArrayList<Seat> liveMikes,
                               int type, String operator) {
      // The new list is stored before refreshSeats and refreshMikeUsers, which read it from
      // ChatRoomManager.
      LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
      if (liveInfo != null) {
        liveInfo.setLiveMikes(liveMikes);
        ChatRoomManager.getInstance().putLiveInfo(roomId, liveInfo);
      }
      seatsView.refreshSeats();
      refreshMikeUsers();

      // Only the operator's own client consumes a card, sets RTC role 1 and reports action 3 on
      // type 1. On type 2 it resets, sets role 2 and reports action 4. Type 3 reattaches the
      // duration reporter for the operator only.
      switch (type) {
        case 1:
          if (TextUtils.equals(AccountUtils.getAccid(), operator)) {
            moneyView.consumeUpMikeCard();
            RoomRtcManager.getInstance().setClientRole(1);
            RoomStatReporter.reportRoomStat(roomType, 3,
                0, roomId, sourceTag);
          }
          // attachRoom on type 1 and onSeatRemoved on type 2 run for every member, not just the
          // operator.
          LiveDurationReporter.getInstance().attachRoom(roomId);
          break;
        case 2:
          if (TextUtils.equals(AccountUtils.getAccid(), operator)) {
            moneyView.reset();
            RoomRtcManager.getInstance().setClientRole(2);
            RoomStatReporter.reportRoomStat(roomType, 4,
                0, roomId, sourceTag);
          }
          LiveDurationReporter.getInstance().onSeatRemoved(roomId);
          break;
        case 3:
          if (TextUtils.equals(AccountUtils.getAccid(), operator)) {
            LiveDurationReporter.getInstance().attachRoom(roomId);
          }
          break;
        default:
          break;
      }
      // The receivers are rebuilt only while the panel is active, using the same flag rule as
      // onOpen.
      if (giftPanel.isGiftPanelActive()) {
        List<Seat> mikes = ChatRoomManager.getInstance().getMikeSeats(roomId);
        giftPanel.setDismissGiftDialog(mikes.size() > 0 && TextUtils.equals(AccountUtils.getGiftFlag(), "1"), true);
      }
      // resume gift tab
      giftPanel.resumeGiftTab();
    }

    @Override
    public void onUserKicked(JSONObject msgObj) {
      super.onUserKicked(msgObj);
      // Leaves as a non-host, which finishes the activity, and then shows the kicked toast.
      leaveRoom(false);
      ToastUtils.showRes(R.string.you_kicked_room_by_admin);
    }

    @Override
    public void onAudienceChanged(AudienceMemberDetails memberDetails) {
      super.onAudienceChanged(memberDetails);
      // Each layout class has its own showAudience. A null seatsView matches neither branch.
      if (seatsView instanceof AudioSeatsThreeCp) {
        ((AudioSeatsThreeCp) seatsView).showAudience(true, memberDetails);
      } else if (seatsView instanceof AudioSeatsFiveCp) {
        ((AudioSeatsFiveCp) seatsView).showAudience(true, memberDetails);
      }
    }
  };

  public void expandChat(int heightOfKeyboard) {
    // heightOfKeyboard is in pixels and becomes the start of the bottom margin animation.
    animateChatView(true, heightOfKeyboard);
  }

  public void collapseChat(int heightOfKeyboard) {
    if (inputDialog != null) {
      // The input dialog is told the keyboard is hidden before the chat animates back down.
      inputDialog.onKeyboardHidden();
    }
    animateChatView(false, heightOfKeyboard);
  }

  public void onCloseRoomClick() {
    confirmCloseRoom();
  }

  /**
   * State is cleared before the observer is removed. The observer was registered in initViews.
   * LiveDurationReporter and RoomStateManager are shared singletons, so this releases them for
   * the whole app. A screen closed without the user leaving (another page, such as home, came to
   * the front) keeps the user in the room, in the mini room window.
   */
  public void release() {
    LiveInfo liveInfo = ChatRoomManager.getInstance().getLiveInfo(roomId);
    // A missing LiveInfo also leads to full clearing, since no mini room could be shown.
    if (left || liveInfo == null) {
      clearRoomState(roomId);
    } else {
      releaseViews();
      MiniRoomManager.getInstance().showMiniRoom(liveInfo);
    }
    EventBus.getInstance().deleteObserver(this);
  }

  public void clearRoomState(String roomId) {
    // Reporter state is reset first and the room's cached data is dropped before the views
    // release.
    LiveDurationReporter.getInstance().reset();
    RoomStateManager.getInstance().leaveRoom();
    ChatRoomManager.getInstance().clearRoom(roomId);
    releaseViews();
  }

  private void releaseViews() {
    moneyView.stop();
    loadingView.c();
    // giftPanel and inputNavBar are null-checked because they exist only after a successful load
    // and a layout build.
    if (giftPanel != null) {
      giftPanel.release();
      GiftDisplayPanelWidget.remove(this, giftPanel);
    }
    chatView.release();
    if (inputNavBar != null) {
      inputNavBar.unregisterUnread();
    }
  }

  private void setChatViewTopMargin(final boolean refreshSeats) {
    // 获取seatsContainer的bottom
    seatsContainer.post(new Runnable() {
      @Override
      public void run() {
        chatTopMargin = seatsContainer.getBottom();
        LayoutParams layoutParams =
            (LayoutParams) chatView.getLayoutParams();
        layoutParams.topMargin = (chatTopMargin > 0)
            ? chatTopMargin : DimenUtils.dp2px(450);
        if (refreshSeats) {
          seatsContainer.requestLayout();
        }
      }
    });
  }

  private void animateChatView(boolean expand, final int heightOfKeyboard) {
    // Skipped when the chat is hidden, when the gift panel is showing or when it was never
    // created.
    if (!isChatPanelVisible()) {
      return;
    }
    final LayoutParams layoutParams
        = (LayoutParams) chatView.getLayoutParams();
    // The top margin and the rule anchoring the chat above the input container are applied right
    // away by setLayoutParams below. The animator changes only the bottom margin.
    layoutParams.topMargin = expand ? chatMarginExpanded : chatTopMargin;
    layoutParams.addRule(RelativeLayout.ABOVE, R.id.inputContainer);
    if (chatAnimator == null) {
      chatAnimator = new ValueAnimator();
    }
    if (expand) {
      // Expanding animates from the current bottom margin to the keyboard height minus 10 dp. E.g.
      // an 800 px keyboard at density 3 ends at 770. Collapsing runs from the keyboard height to 5
      // dp. Both last 160 ms.
      chatAnimator.setIntValues(layoutParams.bottomMargin,
          heightOfKeyboard - speakingMarginHigh);
    } else {
      chatAnimator.setIntValues(heightOfKeyboard, speakingMarginLow);
    }
    chatAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animation) {
            int currentBottomMargin = (int) animation.getAnimatedValue();
            layoutParams.bottomMargin = currentBottomMargin;
            chatView.requestLayout();
            // scrollToLatest fires only on a frame whose value equals heightOfKeyboard exactly.
            // The collapse animation starts from that value.
            if (currentBottomMargin == heightOfKeyboard) {
              chatView.scrollToLatest();
            }
          }
        });
    chatAnimator.setDuration(160);
    chatAnimator.start();
    chatView.setLayoutParams(layoutParams);
  }

  private boolean isChatPanelVisible() {
    // Requires a created gift panel that is not showing.
    return chatView.getVisibility() == View.VISIBLE
        && (giftPanel != null && !giftPanel.isShowing());
  }

  /**
   * A non-null relation is cached first. If its cpType is above 0 and the user's own seat is
   * marked cute sister, that mark is cleared and the own seat is redrawn. Then the target seat is
   * redrawn. A null relation changes nothing.
   */
  private void loadFriendRelation(final String accid) {
    FriendService.getFriendRelation(accid, new BooleanCallback<RoomFriendRelation>() {
      @Override
      public void onResult(RoomFriendRelation data) {
        if (data != null) {
          RoomFriendRelationCache.putRelation(accid, data);
          Seat seat = ChatRoomManager.getInstance().getSeat(roomId, accid);
          Seat mine = ChatRoomManager.getInstance().getSeat(roomId, AccountUtils.getAccid());
          // 先取消本地标识
          if (mine != null && StringUtils.toInt(data.getCpType()) > 0
              && mine.isCuteSister()) {
            mine.setCuteSister(false);
            seatsView.updateSeat(mine);
          }
          if (seat != null) {
            seatsView.updateSeat(seat);
          }
        }
      }
    });
  }

  private String getPayFrom() {
    // Subtype 1 maps to "10012" and 2 to "11002". Any other subtype, or no cached LiveInfo, gives
    // an empty string.
    LiveInfo info = ChatRoomManager.getInstance().getLiveInfo(roomId);
    int subLiveType = 0;
    if (info != null) {
      subLiveType = info.getSubLiveType();
    }

    /**
     * 10012 三人模式
     * 11002 五人模式
     */

    return (1 == subLiveType
        ? "10012" :
        (2 == subLiveType
            ? "11002" : ""));
  }

  // loading dialog
  public void showLoadingDialog() {
    // Nothing happens while the activity is finishing. One dialog is created lazily and reused for
    // every loading state in this view.
    if (getContext() instanceof Activity) {
      if (ActivityUtils.isFinishing((Activity) getContext())) {
        return;
      }
    }

    if (loadingDialog == null) {
      loadingDialog = LoadingDialogFactory.create(getContext());
      loadingDialog.show();
    }
    loadingDialog.show();
  }

  public void hideLoadingDialog() {
    if (getContext() instanceof Activity) {
      if (ActivityUtils.isFinishing((Activity) getContext())) {
        return;
      }
    }
    // Dismisses only a dialog that exists and is showing, so extra hide calls do nothing.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public void update(Observable o, Object arg) {
    // Event 31 calls updateRoomState with its String data, or an empty string, and allows toasts.
    // Event 27 opens the profile for the accid in its data. Non-String data for event 27 is
    // ignored.
    if (arg instanceof AppEvent) {
      AppEvent appEvent = (AppEvent) arg;
      switch (appEvent.getType()) {
        case 31:
          String s = "";
          if (appEvent.getData() instanceof String) {
            s = (String) appEvent.getData();
          }
          updateRoomState(s, true);
          break;
        case 27:
          if (appEvent.getData() instanceof String) {
            fetchUserProfile((String) appEvent.getData());
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Uses request code 5. After a grant and with a known roomId it calls joinSeat. Error code
   * 100001 goes to GiftLogger with the mode's pay source instead of a toast. Other errors toast
   * only when toast is true, with a fixed network-error text if the message is empty. A denial
   * shows the permission tip.
   */
  private void updateRoomState(final String audioMixingType, final boolean toast) {
    PermissionManager.getInstance().request((Activity) getContext(), PermissionManager.ROOM_PERMISSIONS,
        5,
        new PermissionCallback() {
          @Override
          public void onGranted() {
            if (!TextUtils.isEmpty(roomId)) {
              // 更新房间状态，请求接麦接口
              showLoadingDialog();
              FriendService.joinSeat(roomId, audioMixingType, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                  hideLoadingDialog();
                }

                @Override
                public void onError(int errCode, String errMsg) {
                  hideLoadingDialog();
                  if (errCode == 100001) {
                    GiftLogger.report(getPayFrom());
                  } else {
                    if (toast) {
                      ToastUtils.show(TextUtils.isEmpty(errMsg) ? "网络异常" : errMsg);
                    }
                  }
                }
              });
            }
          }

          @Override
          public void onDenied() {
            PermissionManager.getInstance().showPermissionTip((Activity) getContext(), 5);
          }
        });

  }
}
