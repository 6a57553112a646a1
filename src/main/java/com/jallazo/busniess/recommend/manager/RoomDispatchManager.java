/*
 * Offers the user a room to join. Offers come from two sources: pushes on the long connection with
 * message version "ROOM_DISPATCH_RESPONSE", and a post to reportRoomUrl about once a minute. Both
 * go to showDispatch, which shows a RoomDispatchDialog on an allowed screen and otherwise reports
 * type 4. start registers the observers and the push listener but schedules no poll; the timer
 * begins with requestIfLoggedIn, flushPending, or an allowed activity resuming. Answers are
 * reported to reportUserUrl and the reply is ignored.
 */
package com.jallazo.busniess.recommend.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.dialog.RoomDispatchDialog;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.busniess.recommend.model.RoomDispatchInfo;
import com.jallazo.busniess.udp.callback.MessageListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoomDispatchManager {

    private static RoomDispatchManager instance;
    /**
     * Set when a request is sent; requestDispatch skips any request made within 58000 ms of it.
     */
    private long lastRequestTime;
    private RoomDispatchDialog dialog;
    /**
     * Set when requestIfLoggedIn found the IM client logged out; flushPending retries once.
     */
    private boolean pendingRequest;

    private RoomDispatchManager() {

    }

    /**
     * Each message requests and reschedules, so the timer keeps itself going until it is cleared.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            //定时，主动上报
            refreshDispatch();
        }
    };

    private MessageListener imListener = new MessageListener() {

        @Override
        public void onOpen() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onMessage(JSONObject data, String version) {
            //服务器主动上报
            switch (version) {
                // Pushed offers skip the 58 s throttle and the login check that polled requests go
                // through.
                case "ROOM_DISPATCH_RESPONSE":
                    if (data != null) {
                        showDispatch(RoomDispatchInfo.fromJson(data));
                    }
                    break;
            }
        }
    };

    private final ActivityTracker.ForegroundCallback lifecycleCallback = new ActivityTracker.ForegroundCallback() {
        @Override
        public void onBackground(final Activity activity) {
            // The timer stays stopped in the background until an allowed activity resumes.
            pollHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onReset() {

        }

        @Override
        public void onForeground(final Activity activity) {

        }
    };
    private ActivityTracker.ActivityObserver activityCallback = new ActivityTracker.ActivityObserver() {
        @Override
        public void onResumed(Activity activity) {
            if (canShowDispatch(activity)) {
                // Scheduling only when nothing is pending keeps each resume from pushing the next
                // poll back.
                if (!pollHandler.hasMessages(0)) {
                    schedulePoll();
                }
            } else {
                pollHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onPaused(Activity activity) {

        }
    };

    public static synchronized RoomDispatchManager getInstance() {
        if (instance == null) {
            instance = new RoomDispatchManager();
        }
        return instance;
    }

    public void start() {
        ActivityTracker.addCallback(lifecycleCallback);
        ActivityTracker.addObserver(activityCallback);

        LongConnManager.getInstance().addListener(imListener);
    }

    /**
     * Requests at once if the IM login status is logged in; otherwise records the request for
     * flushPending.
     */
    public void requestIfLoggedIn() {
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            refreshDispatch();
        } else {
            pendingRequest = true;
        }
    }

    /**
     * The flag is cleared after the retry, so if the user is still logged out, requestIfLoggedIn
     * sets it and the next line clears it again; a retry that fails is not kept.
     */
    public void flushPending(){
        if(pendingRequest){
            requestIfLoggedIn();
        }
        pendingRequest = false;
    }

    /**
     * The next poll is scheduled even when requestDispatch skips the post because of the throttle
     * or the screen.
     */
    private void refreshDispatch() {
        requestDispatch();
        schedulePoll();
    }

    private void schedulePoll() {
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.sendEmptyMessageDelayed(0, 60000);
    }

    public void stop() {
        ActivityTracker.removeCallback(lifecycleCallback);
        ActivityTracker.removeObserver(activityCallback);
        LongConnManager.getInstance().removeListener(imListener);
        pollHandler.removeCallbacksAndMessages(null);
        pendingRequest = false;
    }

    private boolean canShowDispatch(Activity activity) {
        // Excludes fewer screens than GirlDispatchManager: bind, H5 and client chat screens are
        // allowed, and H5Opener is not checked.
        if (activity == null || activity instanceof SingleChatActivity || activity instanceof GroupChatBaseActivity || activity instanceof ChatRoomAudioActivity || activity instanceof RealNameAuthActivity || activity instanceof EditUserInfoActivity) {
            return false;
        }
        return !ActivityStack.hasActivity(RealNameAuthActivity.class.getCanonicalName());
    }

    /**
     * If a dialog is already showing, the new offer is dropped without a report. Otherwise an
     * excluded screen gets type 4 and an allowed one gets a new dialog.
     */
    private synchronized void showDispatch(RoomDispatchInfo info) {
        final Activity activity = ActivityStack.getTopActivity();
        if (canShowDispatch(activity)) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new RoomDispatchDialog(activity);
            dialog.show(info, new OperateListener() {
                @Override
                public void onOperateResult(int state) {
                    if (state == 1) {
                        // Accepting (state 1) enters the room with the batch id before the answer
                        // is reported; the application context is used, so the entry does not
                        // depend on the current activity.
                        ChatRoomAudioActivity.enterRoomWithBatch(AppContext.getContext(), info.getRoomId(), 9, info.getDispatchBatchId());
                    }

                    // Every answer is reported, including an accept.
                    sendOperate(info, state);
                }
            });
        } else {
            sendOperate(info, 4);
        }
    }

    private void requestDispatch() {
        if (SystemClock.elapsedRealtime() - lastRequestTime < 58000) {
            return;
        }
        // Polling needs a logged-in IM client; the timer still reschedules, so a later poll can
        // succeed.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        if (canShowDispatch(ActivityStack.getTopActivity())) {
            lastRequestTime = SystemClock.elapsedRealtime();
            Map<String, String> params = new HashMap<>();
            // Empty params: the server picks the room, and any data object in a 200 reply is shown
            // without further checks.
            HttpClient.post(UrlConfig.reportRoomUrl, params, new HttpCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                showDispatch(RoomDispatchInfo.fromJson(data));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void sendOperate(RoomDispatchInfo info, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("dispatchBatchId", info.getDispatchBatchId());
        params.put("roomId", info.getRoomId());
        params.put("homeownerAccid", info.getHomeownerAccid());
        params.put("type", type + "");

        // Fire-and-forget: the reply and any failure are ignored.
        HttpClient.post(UrlConfig.reportUserUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                //上报，不需要对结果进行处理
            }
        });
    }
}
