/*
 * Bottom bar of a chat room with input, settings, gift, messages, share and mic controls.
 * setNavBarData looks up the room in RoomStateManager, decides which buttons show and starts
 * listening for unread counts. onClick forwards taps to a RoomActionListener or opens dialogs.
 * liveId, liveInfo and liveSubType are set by setNavBarData and read by the click handlers and
 * tracking, so it must run first. Sharing takes one of two paths: game rooms fetch the family
 * group and offer to post into it, and other rooms pick a channel, request an invite link and hand
 * the content to ShareHelper.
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

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.share.ShareContent;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomActionListener;
import com.jallazo.busniess.chatroom.dialog.CommonRoomDialog;
import com.jallazo.busniess.chatroom.dialog.MessageListDialog;
import com.jallazo.busniess.chatroom.share.ShareRoomSureDialog;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.dialog.ShareDialog;
import com.jallazo.busniess.im.helper.InviteLinkHelper;
import com.jallazo.busniess.im.log.ShareHelper;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间输入框与导航条
 */
public class RoomInputNavBottomBar extends LinearLayout implements View.OnClickListener {
    protected ImageView settingButton;
    protected ImageView giftButton;
    protected ImageView micButton;
    protected ImageView shareButton;
    protected RelativeLayout inputLayout;
    protected FrameLayout giftLayout;
    protected RelativeLayout msgLayout;
    protected TextView unreadText;
    protected Activity activity;
    private MessageListDialog msgDialog;
    private RoomActionListener menuListener;
    private String liveId;
    private LiveInfo liveInfo;
    protected int liveSubType;
    private boolean shareFlag;

    /**
     * Kept in a field so unregisterUnread removes the same instance that setNavBarData added.
     */
    private ConversationManager.UnreadCountListener unreadListener = new ConversationManager.UnreadCountListener() {
        @Override
        public void onUnreadCountChanged(long count) {
            RoomInputNavBottomBar.this.setUnreadCount(count);
        }
    };

    public RoomInputNavBottomBar(Context context) {
        super(context);
        init();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoomInputNavBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // The bar must be created with an Activity context; any other context makes this cast
        // fail.
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.room_input_nav_bar, this);

        // Lets child views draw outside the bar's bounds.
        setClipChildren(false);
        setClipToPadding(false);

        inputLayout = findViewById(R.id.rlInput);
        settingButton = findViewById(R.id.iv_setting);
        giftButton = findViewById(R.id.iv_gift);
        giftLayout = findViewById(R.id.fl_gift);
        msgLayout = findViewById(R.id.rl_msg);
        micButton = findViewById(R.id.iv_mike);
        shareButton = findViewById(R.id.iv_share);

        unreadText = findViewById(R.id.conversation_unread);

        inputLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        micButton.setOnClickListener(this);

        GradientDrawable gradientDrawable = DrawableUtils.createRoundedDrawable(Color.parseColor(""), DensityUtils.dipToPx(360));
        giftLayout.setBackground(gradientDrawable);
        ImageLoader.load(giftButton, ResourceUriUtils.getResourceUri(R.drawable.ic_room_gift));
    }

    /**
     * Returns before touching any state if the room is not found, so an earlier liveId and
     * liveInfo stay in place.
     */
    public void setNavBarData(String liveId) {
        LiveInfo info = RoomStateManager.getInstance().getLiveInfo(liveId);
        if (info == null) {
            return;
        }
        this.liveId = info.getId();
        liveInfo = info;
        liveSubType = info.getSubLiveType();
        boolean isRoleNormal = false;
        if (TextUtils.equals("", info.getRole())) {
            //普通状态
            isRoleNormal = true;
        }
        // In game rooms the setting button shows for the normal role or for the compere. Here the
        // compere means a role match, or the current user's account equal to the room's account.
        // refreshMicState decides the mic button.
        if (RoomStateManager.getInstance().isGameRoom(info.getId())) {
            //游戏状态
            boolean isCompere = false;
            if (TextUtils.equals("", info.getRole()) ||
                    TextUtils.equals(UserSession.getAccid(), info.getAccid())) {
                isCompere = true;
            }
            settingButton.setVisibility(isRoleNormal || isCompere ? VISIBLE : GONE);
            refreshMicState();
        } else {
            //非游戏状态，嘉宾不显示
            boolean isCompere = RoomStateManager.getInstance().isCompereSeat(info.getId(), UserSession.getAccid());
            // In other rooms the compere is whoever holds the compere seat, and the mic button is
            // always hidden.
            settingButton.setVisibility(isRoleNormal || isCompere ? VISIBLE : GONE);
            micButton.setVisibility(GONE);
        }
        StatisticsTracker.trackExposure("", getMaterialId());
        msgLayout.setVisibility(VISIBLE);
        // Registers for changes first and then reads the current total, so the badge is correct
        // before the first change arrives. Call unregisterUnread to drop the listener.
        ConversationManager.getInstance().addListener(unreadListener);
        setUnreadCount(ConversationManager.getInstance().getTotalUnreadCount());
        StatisticsTracker.trackExposure("", getMaterialId());
        StatisticsTracker.trackExposure("", getMaterialId());
    }

    /**
     * 刷新麦按钮状态，仅游戏房适用
     */
    public void refreshMicState() {
        // Uses the liveId stored by setNavBarData. The button shows only in game rooms, and only
        // when the current user holds a seat; its icon follows that seat's isCloseSpeak flag.
        if (RoomStateManager.getInstance().isGameRoom(liveId)) {
            Seat seat = RoomStateManager.getInstance().getSeat(liveId, UserSession.getAccid());
            if (seat != null) {
                micButton.setVisibility(VISIBLE);
                StatisticsTracker.trackExposure("", getMaterialId());
                micButton.setImageResource(seat.isCloseSpeak() ? R.drawable.ic_room_mike_off : R.drawable.ic_room_mike_on);
            } else {
                micButton.setVisibility(GONE);
            }
        } else {
            micButton.setVisibility(GONE);
        }
    }

    private String getMaterialId() {
        // The material id depends first on whether this is a game room, then on liveSubType being
        // 1, 2 or any other value.
        if (RoomStateManager.getInstance().isGameRoom(liveId)) {
            return "";
        }
        if (1 == liveSubType) {
            return "";
        } else if (2 == liveSubType) {
            return "";
        } else {
            return "";
        }
    }

    public void unregisterUnread() {
        ConversationManager.getInstance().removeListener(unreadListener);
    }

    @Override
    public void onClick(View v) {
        // A click proceeds only when ClickUtils.isFastClick() returns true; otherwise it is
        // dropped.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_msg:
                // Created once with the liveId current at that time and reused on later clicks.
                // refreshAndShow runs only when the dialog is not already showing.
                if (msgDialog == null) {
                    msgDialog = new MessageListDialog(getContext(), liveId);
                }
                if (!msgDialog.isShowing()) {
                    msgDialog.refreshAndShow();
                }
                StatisticsTracker.trackClick("", getMaterialId());
                break;
            case R.id.rlInput:
                // rlInput, iv_setting and fl_gift are forwarded to menuListener as onRefresh,
                // onClose and onOpen. With no listener set they do nothing beyond tracking.
                if (menuListener != null) {
                    menuListener.onRefresh();
                }
                break;
            case R.id.iv_setting:
                if (menuListener != null) {
                    menuListener.onClose();
                }
                break;
            case R.id.fl_gift:
                if (menuListener != null) {
                    menuListener.onOpen();
                }
                StatisticsTracker.trackClick("", getMaterialId());
                break;
            case R.id.iv_share:
                // Sharing needs the liveInfo stored by setNavBarData and does nothing before it is
                // set.
                if (liveInfo != null) {
                    if (RoomStateManager.getInstance().isGameRoom(liveInfo.getId())) {
                        FamilyApi.getGroupBaseInfo("", liveInfo.getFamilyGroupId(), new ResultCallback<FamilyGroupInfo>() {
                            @Override
                            public void onSuccess(FamilyGroupInfo info) {
                                if (info != null) {
                                    CommonRoomDialog dialog = new CommonRoomDialog(getContext());
                                    dialog.setTitle("");
                                    dialog.setTitleColor(-3219713);
                                    dialog.setContent("");
                                    dialog.setContentColor(-9011554);
                                    dialog.setContentSize(16);
                                    dialog.setConfirmText("", -9143140);
                                    dialog.setCancelText("", -3088129);
                                    // The cancel button is the one that sends the room into the
                                    // family group chat, using a group ConversationInfo built from
                                    // the fetched group info.
                                    dialog.setCancelCallback(new CommonRoomDialog.CancelCallback() {
                                        @Override
                                        public void onCancel(Dialog dialog) {
                                            // Set before dialog.dismiss() runs, so the dismiss
                                            // callback sees it and skips the cancel tracking.
                                            shareFlag = true;
                                            ConversationInfo conversationInfo = new ConversationInfo();
                                            conversationInfo.setGroup(true);
                                            conversationInfo.setId(info.getGroupId());
                                            conversationInfo.setTitle(info.getGroupName());
                                            conversationInfo.setGroupType(info.getGroupType());
                                            List<Object> icons = new ArrayList<>();
                                            icons.add(info.getGroupCover());
                                            conversationInfo.setIconUrlList(icons);
                                            ShareRoomSureDialog.sendShare(2, conversationInfo, liveInfo);
                                            StatisticsTracker.trackClick("");
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setDismissCallback(new CommonRoomDialog.OnDismissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            if (!shareFlag) {
                                                StatisticsTracker.trackCancel("");
                                            }
                                            // Reset so the next dialog starts with no share
                                            // recorded.
                                            shareFlag = false;
                                        }
                                    });
                                    dialog.show();
                                    StatisticsTracker.trackExposure("", getMaterialId());
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Shows a toast only when the error carries a message.
                                if (!StringUtils.isEmpty(msg)) {
                                    ToastUtils.show(msg);
                                }
                            }
                        });
                    } else {
                        showShareDialog();
                    }
                    StatisticsTracker.trackClick("", getMaterialId());
                }
                break;
            case R.id.iv_mike:
                // Only a user holding a seat can act; the seat's current isCloseSpeak value is
                // sent to RoomApi.updateMikeStatus.
                Seat seat = RoomStateManager.getInstance().getSeat(liveId, UserSession.getAccid());
                if (seat != null) {
                    RoomApi.updateMikeStatus(liveId, seat.getId(), seat.isCloseSpeak());
                    StatisticsTracker.trackClick("", getMaterialId());
                }
                break;
        }
    }

    public void setMenuClickListener(RoomActionListener l) {
        this.menuListener = l;
    }

    /**
     * Example: 5 shows "5" and 0 hides the badge. 150 is above 99, so it shows a fixed text
     * instead of the number.
     */
    private void setUnreadCount(long unreadCount) {
        if (unreadCount > 99) {
            unreadText.setText("");
        } else {
            unreadText.setText(unreadCount + "");
        }
        if (unreadCount == 0) {
            unreadText.setVisibility(GONE);
        } else {
            unreadText.setVisibility(VISIBLE);
        }
    }

    /**
     * Picking a channel requests an invite link for that channel, and the room is shared once the
     * link arrives.
     */
    private void showShareDialog() {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.showShare(liveInfo);
        shareDialog.setCallBack(new ShareDialog.ShareCallback() {
            @Override
            public void onChannelSelected(@Nullable String channel) {
                sendShare(channel);
            }
        });
    }

    private void sendShare(final String channel) {
        // On error nothing is shared and nothing is shown.
        InviteLinkHelper.requestInviteLink(channel, liveInfo, new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                shareRoom(url, channel);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void shareRoom(String url, String channel) {
        ShareContent shareContent = new ShareContent();
        String roomName = liveInfo.getName();
        String coverUrl = liveInfo.getCover();
        // For one account sex value the alternate room name replaces the normal one.
        if (TextUtils.equals("", AccountManager.getInstance(activity).getSex())) {
            roomName = liveInfo.getBoyRoomName();
        }
        // Some channels get the generic share_title string; all others get the room name.
        shareContent.setTitle(TextUtils.equals("", channel) ||
                TextUtils.equals("", channel) ? ResourceUtils.getString(R.string.share_title) : roomName);
        shareContent.setUrl(url);
        // Uses the account's default avatar when the room has no cover.
        shareContent.setImageUrl(TextUtils.isEmpty(coverUrl) ? AccountManager.getInstance(activity).getDefaultAvatar() : coverUrl);
        ShareHelper.shareContent(channel, shareContent);
    }
}
