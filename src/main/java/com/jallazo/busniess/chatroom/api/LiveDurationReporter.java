/*
 * Tracks how long the current user, and the user paired opposite them, stay on mic in a live room,
 * and reports that time over HTTP. Two main-looper handlers act as repeating 60-second timers:
 * each timeout sends a fixed 60-second report and schedules the next one. attachRoom starts the
 * timers, and onSeatRemoved and reset stop a running timer and send a final report of the seconds
 * since the last one. A pending message with what 0 on a handler is the only marker that its timer
 * is running. The report methods read roomId and oppositeAccid to build their requests.
 */
package com.jallazo.busniess.chatroom.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播间麦上时长上报
 */
public class LiveDurationReporter {
    /**
     * Created lazily by the synchronized getInstance, so one reporter serves all rooms.
     */
    private static LiveDurationReporter instance;
    /**
     * Set by attachRoom and read by both report methods to look up LiveInfo; reset clears it only
     * after its final reports.
     */
    private String roomId = "";
    /**
     * handleMessage runs on the main thread, and the timeout report it calls schedules the next
     * message, so this loops until its messages are removed.
     */
    private Handler durationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reportAnchorDuration(true);
        }
    };

    /**
     * Works the same way for the paired user, with its own messages and baseline time.
     */
    private Handler oppositeDurationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            //对麦上报
            reportOppositeDuration(true);
        }
    };

    private LiveDurationReporter() {
    }

    /**
     * elapsedRealtime when the anchor timer started or last reported; it is monotonic, so
     * wall-clock changes do not skew durations.
     */
    private long lastReportTime;
    private long oppositeReportTime;
    /**
     * Captured when the paired timer starts; when it is empty, reportOppositeDuration sends
     * nothing.
     */
    private String oppositeAccid;

    /**
     * 上报主播时长
     */
    private void reportAnchorDuration(boolean isTimeout) {
        //麦上每隔一分钟上报一次
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        // With no live info nothing is sent and, on the timeout path, nothing is rescheduled, so
        // the timer stops.
        if (liveInfo == null) {
            return;
        }
        Map<String, String> duration = new HashMap<>();
        duration.put("group_id", liveInfo.getChannelId());
        duration.put("room_id", liveInfo.getId());
        if (isTimeout) {
            // A timeout always claims the full interval, however late the message ran.
            duration.put("duration", "60");
        } else {
            long currentTime = SystemClock.elapsedRealtime();
            // A partial minute in whole seconds, e.g. baseline 100000 ms and now 145500 ms gives
            // 45 (integer division truncates).
            duration.put("duration", ((currentTime - lastReportTime) / 1000) + "");
        }
        duration.put("subLiveType", liveInfo.getSubLiveType() + "");
        // The baseline moves after every report, so the next partial report counts only from here.
        lastReportTime = SystemClock.elapsedRealtime();
        HttpClient.get(UrlConfig.femaleTaskNotifyUrl, duration, new HttpCallback() {
            @Override
            public void onResponse(String res) {
            }
        });
        // Only the timer path reschedules, so a final report leaves the timer stopped.
        if (isTimeout) {
            //重置handler，一分钟后再次上报
            durationHandler.removeCallbacksAndMessages(null);
            // Removing first keeps at most one pending message per handler.
            durationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * 上报对麦时长
     *
     * @param isTimeout
     */
    private void reportOppositeDuration(boolean isTimeout) {
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }

        // A missing paired user ends the loop the same way a missing live info does.
        if (TextUtils.isEmpty(oppositeAccid)) {
            return;
        }
        Map<String, String> cpMap = new HashMap<>();
        cpMap.put("group_id", liveInfo.getChannelId());
        cpMap.put("room_id", liveInfo.getId());
        if (isTimeout) {
            cpMap.put("duration", 60 + "");
        } else {
            cpMap.put("duration", ((SystemClock.elapsedRealtime() - oppositeReportTime) / 1000) + "");
        }
        cpMap.put("", oppositeAccid);
        oppositeReportTime = SystemClock.elapsedRealtime();
        cpMap.put("live_type", liveInfo.getLiveType());
        cpMap.put("sub_live_type", liveInfo.getSubLiveType() + "");
        HttpClient.get(UrlConfig.cpOnMikeUrl, cpMap, new HttpCallback() {
            @Override
            public void onResponse(String res) {
            }
        });
        if (isTimeout) {
            oppositeDurationHandler.removeCallbacksAndMessages(null);
            oppositeDurationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
        }
    }

    /**
     * Final reports are sent only for timers still running, and they run before roomId is cleared
     * because they look up live info by it.
     */
    public void reset() {
        if (durationHandler.hasMessages(0)) {
            durationHandler.removeCallbacksAndMessages(null);
            reportAnchorDuration(false);
        }

        if (oppositeDurationHandler.hasMessages(0)) {
            oppositeDurationHandler.removeCallbacksAndMessages(null);
            reportOppositeDuration(false);
        }

        roomId = "";
        oppositeAccid = "";
    }

    /**
     * 在麦上时开始计时上报
     */
    public void attachRoom(String roomId) {
        this.roomId = roomId;
        Seat seat = RoomStateManager.getInstance().getSeat(roomId, UserSession.getAccid());
        if (seat != null) {
            // The guard makes repeated attachRoom calls keep the running timer and its baseline
            // instead of restarting them.
            if (!durationHandler.hasMessages(0)) {
                lastReportTime = SystemClock.elapsedRealtime();
                durationHandler.removeCallbacksAndMessages(null);
                durationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            }
        }
        String reportSwitch = AccountManager.getInstance(AppContext.getContext()).getReportSwitch();
        //如果为1，不在进行cp分钟上报
        if (TextUtils.equals("1", reportSwitch)) {
            return;
        }
        // The paired timer starts only when both the user's seat and the opposite user's seat are
        // found.
        if (seat != null && seat.getOppositeUser() != null) {
            Seat opSeat = RoomStateManager.getInstance().getSeat(roomId, seat.getOppositeUser().getAccid());
            //对麦上报
            if (opSeat != null) {
                if (!oppositeDurationHandler.hasMessages(0)) {
                    oppositeAccid = seat.getOppositeUser().getAccid();
                    oppositeReportTime = SystemClock.elapsedRealtime();
                    oppositeDurationHandler.removeCallbacksAndMessages(null);
                    oppositeDurationHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
        } else {
            // Without a seat or a paired user, the paired timer is cancelled with no final report.
            oppositeDurationHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 下麦时结算上报
     *
     * @param roomId
     */
    public void onSeatRemoved(String roomId) {
        // The seat is looked up with the roomId argument, while the reports use the roomId field
        // set by attachRoom.
        Seat seat = RoomStateManager.getInstance().getSeat(roomId, UserSession.getAccid());
        if (seat == null && durationHandler.hasMessages(0)) {
            durationHandler.removeCallbacksAndMessages(null);
            reportAnchorDuration(false);
        }
        String reportSwitch = AccountManager.getInstance(AppContext.getContext()).getReportSwitch();
        //如果为1，不在进行cp分钟上报
        if (TextUtils.equals("1", reportSwitch)) {
            return;
        }
        if (seat != null && seat.getOppositeUser() != null) {
            if (seat.getOppositeUser() != null) {
                Seat opSeat = RoomStateManager.getInstance().getSeat(roomId, seat.getOppositeUser().getAccid());
                // The user is still seated but the partner has left, so the paired time is
                // settled.
                if (opSeat == null && oppositeDurationHandler.hasMessages(0)) {
                    oppositeDurationHandler.removeCallbacksAndMessages(null);
                    reportOppositeDuration(false);
                }
            }
        } else {
            // The user's own seat or partner is gone, so any running paired timer is settled.
            if (oppositeDurationHandler.hasMessages(0)) {
                oppositeDurationHandler.removeCallbacksAndMessages(null);
                reportOppositeDuration(false);
            }
        }
    }

    public static synchronized LiveDurationReporter getInstance() {
        if (instance == null) {
            instance = new LiveDurationReporter();
        }
        return instance;
    }
}
