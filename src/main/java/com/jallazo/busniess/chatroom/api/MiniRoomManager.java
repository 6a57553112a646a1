/*
 * Manages the minimized audio room. showMiniRoom builds a floating window from the room cover and
 * id, marks room state active, starts a local notification and registers seat and chat callbacks
 * so the room keeps running without its activity. Tapping the window re-enters the room; closing
 * it leaves at once, or after a confirm dialog when the user is on a seat and an activity is
 * available. The chat listener mirrors messages, seat lists and room attributes into
 * RoomStateManager, switches the RTC client role as the user gets on or off a seat, reports seat
 * time, and fetches a new RTC token when the RTC type changes.
 */
package com.jallazo.busniess.chatroom.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.SeatEventAdapter;
import com.jallazo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomBean;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomView;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 语音房最小化悬浮窗管理类
 */
public class MiniRoomManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MiniRoomManager instance;
    /**
     * Set when the user chooses to leave in the confirm dialog, so the dismiss listener skips its
     * close report; reset on every dismiss so the next dialog starts clear.
     */
    private boolean leaveConfirmed;
    /**
     * Wall-clock millis when the user took a seat; used to report seconds on seat when they leave
     * it.
     */
    private long micStartTime;

    public static MiniRoomManager getInstance() {
        if (instance == null) {
            synchronized (MiniRoomManager.class) {
                if (instance == null) {
                    instance = new MiniRoomManager();
                }
            }
        }
        return instance;
    }

    public void showMiniRoom(LiveInfo liveInfo) {
        // A null room shows no window and registers no callbacks.
        if (liveInfo == null) return;
        MiniChatRoomBean roomBean = new MiniChatRoomBean();
        roomBean.setCover(liveInfo.getCover());
        roomBean.setRoomId(liveInfo.getId());
        StatisticsTracker.reportShow("");
        FloatWindowManager.getInstance().showFloatWindow(roomBean, new MiniChatRoomView.Callback() {
            @Override
            public void onRoomClick(Context context, MiniChatRoomBean roomBean) {
                StatisticsTracker.reportClick("");
                // The enter source stored in room state is reused so re-entering keeps the
                // original source.
                ChatRoomAudioActivity.enterRoomDirect(context, roomBean.getRoomId(),
                        RoomStateManager.getInstance().getEnterSource());
            }

            @Override
            public void onCloseClick(MiniChatRoomBean roomBean) {
                StatisticsTracker.reportClose("");
                confirmLeaveRoom(roomBean.getRoomId());
            }
        });
        RoomStateManager.getInstance().setActive(true);
        LocalPushNotificationService.startNotification(liveInfo);
        registerCallbacks();
    }

    private void confirmLeaveRoom(String roomId) {
        Activity topActivity = ActivityStack.getTopActivity();
        // No activity to host a dialog, or the user is not seated, so the room is left without
        // asking.
        if (topActivity == null || !RoomStateManager.getInstance().isSelfOnSeat(roomId)) {
            RoomStateManager.getInstance().leaveRoom();
            return;
        }
        DialogFactory.builder(topActivity)
                .setTitle("")
                .setContent("当前正在麦上，是否要退出房间？")
                .setLeftText("").setLeftTextColor(-83934)
                .setRightText("").setRightTextColor(-4276546)
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View v) {
                        leaveConfirmed = true;
                        RoomStateManager.getInstance().leaveRoom();
                        StatisticsTracker.reportClick("");
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                })
                .setDismissListener(new CommonDialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // A close is reported only when the dialog goes away without the user
                        // choosing to leave.
                        if (!leaveConfirmed) {
                            StatisticsTracker.reportClose("");
                        }
                        leaveConfirmed = false;
                    }
                })
                .show();
        StatisticsTracker.reportShow("");
    }

    private void registerCallbacks() {
        RoomRtcManager.getInstance().setCallback(new SeatEventAdapter() {
            @Override
            public void onSeatSwapped(int seatIndex1, int seatIndex2) {
                // After two seats swap, the audio stream for the first index is played again.
                RoomRtcManager.getInstance().playAudioStream(seatIndex1);
            }
        });
        RoomStateManager.getInstance().addChatListener(new ChatRoomListener() {
            @Override
            public void onMessageReceived(ChatMessage message) {
                super.onMessageReceived(message);
                // Incoming messages are kept in room state while the room is minimized.
                RoomStateManager.getInstance().addMessage(message);
            }
            @Override
            public void onToastShown(String type, String message) {
                super.onToastShown(type, message);
                // Any toast event from the room makes the user leave it.
                RoomStateManager.getInstance().leaveRoom();
            }
            @Override
            public void onMicStatusChanged(JSONObject data) {
                super.onMicStatusChanged(data);
                // Empty messages show nothing; with no target the toast shows for everyone,
                // otherwise only when the target string contains the user's accid.
                String message = data.optString("message");
                if (!StringUtils.isEmpty(message)) {
                    String targetAccid = data.optString("targetAccid");
                    if (StringUtils.isEmpty(targetAccid)) {
                        ToastUtils.show(message);
                    } else {
                        if (targetAccid.contains(UserSession.getAccid())) {
                            ToastUtils.show(message);
                        }
                    }
                }
            }
            @Override
            public void onUserKicked(JSONObject data) {
                super.onUserKicked(data);
                RoomStateManager.getInstance().leaveRoom();
            }
            @Override
            public void onSeatsChanged(CopyOnWriteArrayList<Seat> seats, int type, String accid) {
                super.onSeatsChanged(seats, type, accid);
                String roomId = RoomStateManager.getInstance().getCurrentRoomId();
                LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
                if (liveInfo == null) return;
                // The new seat list is written into the stored LiveInfo before the type is
                // handled, so every type, including unknown ones, updates the seats.
                liveInfo.setLiveMikes(seats);
                RoomStateManager.getInstance().putLiveInfo(roomId, liveInfo);
                String batchId = RoomStateManager.getInstance().getDispatchBatchId();
                // Type 1 for the user records the start time, sets client role 1 and reports code
                // 3 with zero duration; type 2 sets role 2 and reports code 4 with seconds on
                // seat, e.g. start 1,000,000 ms and now 1,125,500 ms gives 125 after integer
                // division; type 3 only re-attaches for the user's own accid.
                switch (type) {
                    case 1:
                        if (TextUtils.equals(UserSession.getAccid(), accid)) {
                            micStartTime = System.currentTimeMillis();
                            RoomRtcManager.getInstance().setClientRole(1);
                            RoomStatReporter.reportRoomStat(RoomStateManager.getInstance().getEnterSource(),
                                    3, 0, roomId, batchId);
                        }
                        // Runs for any accid, not just the current user.
                        LiveDurationReporter.getInstance().attachRoom(roomId);
                        break;
                    case 2:
                        if (TextUtils.equals(UserSession.getAccid(), accid)) {
                            RoomRtcManager.getInstance().setClientRole(2);
                            RoomStatReporter.reportRoomStat(RoomStateManager.getInstance().getEnterSource(),
                                    4,
                                    (System.currentTimeMillis() - micStartTime) / 1000, roomId, batchId);
                        }
                        // Runs for any accid, not just the current user.
                        LiveDurationReporter.getInstance().onSeatRemoved(roomId);
                        break;
                    case 3:
                        if (TextUtils.equals(UserSession.getAccid(), accid)) {
                            LiveDurationReporter.getInstance().attachRoom(roomId);
                        }
                        break;
                }
            }

            @Override
            public void onRtcTypeChanged(String rtcType) {
                // A new RTC type needs a new token before the room can be joined again.
                requestRtcToken(rtcType);
            }

            @Override
            public void onRoomAttrChanged(JSONObject data) {
                String roomId = RoomStateManager.getInstance().getCurrentRoomId();
                LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
                if (liveInfo == null) return;
                // Any pending seat invite is cancelled before the sub live type changes; optInt
                // yields 0 when the key is missing.
                MikeInviteManager.getInstance().stopChecking();
                liveInfo.setSubLiveType(data.optInt("subLiveType"));
                RoomRtcManager.getInstance().onLiveInfoChanged(liveInfo);
            }
        });
    }

    private void requestRtcToken(String rtcType) {
        // The room id is captured so the async callback stores the token for the room it was
        // requested for.
        final String roomId = RoomStateManager.getInstance().getCurrentRoomId();
        if (TextUtils.isEmpty(roomId)) return;
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) return;
        RoomApi.getRoomToken(liveInfo.getChannelId(), rtcType, new ValueCallback<String>() {
            @Override
            public void onResult(String t) {
                // An empty token is ignored; LiveInfo is looked up again so the token lands on
                // whatever object is stored when the reply arrives, and is dropped if none is.
                if (!TextUtils.isEmpty(t)) {
                    LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo != null) {
                        liveInfo.setRtcToken(t);
                        liveInfo.setRtcType(rtcType);
                        RoomRtcManager.getInstance().joinRoomWhenReady(roomId, rtcType);
                    }
                }
            }
        });
    }

}
