/*
 * Polls the server about once a minute for a recommended user while the app sits on a screen that
 * allows it, and shows that user through LoveRecommendController. A delayed message (what 0) on a
 * main-thread Handler drives the loop: each timeout reschedules itself first, then posts to
 * allocateGirlUrl unless a card is already up. The foreground and activity observers clear the
 * timer on background or on an excluded screen, and restart it on an allowed one. The user's
 * answer goes to operateLoveBellUrl. Polling runs only after start and stops on pause.
 */
package com.jallazo.busniess.recommend.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.v5kf.client.ui.ClientChatActivity;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.helper.H5Opener;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.personalcenter.BindMobileActivity;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.busniess.recommend.model.RecommendUserInfo;
import com.jallazo.common.utils.ChatNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GirlDispatchManager {
    /**
     * Built on the main looper, so messages and the callbacks they start run on the UI thread,
     * where the dispatching and pollingPaused flags are read.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The loop is rescheduled before the request, so a skipped or failed request still
            // leaves the next poll pending.
            onPollTimeout();
            if (!dispatching) {
                requestDispatch();
            }
        }
    };
    /**
     * The 58000 ms throttle is a little under the 60000 ms poll delay, so a message that fires
     * slightly early still gets through: with the last post at 100000, a poll at 157000 is skipped
     * (57000 < 58000) and one at 158500 is sent.
     */
    private long lastRequestTime;

    private final ActivityTracker.ForegroundCallback lifecycleCallback = new ActivityTracker.ForegroundCallback() {
        @Override
        public void onBackground(final Activity activity) {
            // Polling stays stopped while backgrounded until an allowed activity resumes and
            // onResumed schedules it again.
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
                // Scheduling only when nothing is pending keeps each resume from pushing the
                // countdown back by another 60 s.
                if (!pollHandler.hasMessages(0)) {
                    scheduleNextPoll();
                }
            } else {
                pollHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onPaused(Activity activity) {

        }
    };

    private static GirlDispatchManager instance;
    /**
     * True only after an accept report returns code 200; cleared each time a new card is shown and
     * by resetAccepted.
     */
    private boolean accepted;
    /**
     * dispatching is true while a card waits for an answer; pollingPaused makes scheduleNextPoll
     * post nothing.
     */
    private boolean dispatching, pollingPaused;

    public boolean isAccepted() {
        return accepted;
    }

    public void resetAccepted() {
        accepted = false;
    }

    private GirlDispatchManager() {
    }

    public static synchronized GirlDispatchManager getInstance() {
        if (instance == null) {
            instance = new GirlDispatchManager();
        }
        return instance;
    }

    /**
     * Shows the card only on an allowed top activity, otherwise reports operate type 4 at once. A
     * user who arrives while a card is already up is dropped without a report. The timer is
     * cleared while the card is visible and rescheduled once the user answers.
     */
    private synchronized void dispatchUser(RecommendUserInfo user) {
        final Activity activity = ActivityStack.getTopActivity();
        if (canShowDispatch(activity)) {
            if (dispatching) {
                return;
            }
            resetAccepted();
            dispatching = true;
            pollHandler.removeCallbacksAndMessages(null);
            LoveRecommendController.getInstance().show(user, new OperateListener() {
                @Override
                public void onOperateResult(int state) {
                    // State 1 is the accept path: the chat opens only if the server confirms the
                    // report, and a failed report shows a toast instead.
                    if(state == 1){
                        ToastUtils.show("跳转中");
                        sendOperate(user, state, new ValueCallback<Boolean>() {
                            @Override
                            public void onValue(Boolean success) {
                                if(success){
                                    accepted = true;

                                    // Opens from the activity that was on top when the card was
                                    // shown.
                                    ChatNavigator.openSingleChat(activity, user.getInviteCode(), "", user.getNickName());
                                }else{
                                    ToastUtils.show("网络异常");
                                }
                            }
                        });
                    }else{
                        sendOperate(user, state, null);
                    }
                    // Polling resumes as soon as the user answers, without waiting for the report
                    // to come back.
                    scheduleNextPoll();
                    dispatching = false;
                }
            });
        } else {
            sendOperate(user, 4, null);
        }
    }

    public void start() {
        // Only login type "1" starts polling; for any other type the manager stays idle and
        // registers no observers.
        String loginType = AccountManager.getInstance(AppContext.getContext()).getLoginType();
        if(TextUtils.equals(loginType, "1")){
            pollingPaused = false;
            dispatching = false;
            ActivityTracker.addCallback(lifecycleCallback);
            ActivityTracker.addObserver(activityCallback);
            scheduleNextPoll();
        }
    }

    public void restart() {
        start();
    }

    private void scheduleNextPoll() {
        // Clearing first keeps at most one poll message queued; while paused, none is added.
        pollHandler.removeCallbacksAndMessages(null);
        if (!pollingPaused) {
            pollHandler.sendEmptyMessageDelayed(0, 60000);
        }
    }

    /**
     * Unregisters both observers and drops the pending poll; restart or start is needed to resume.
     */
    public void pause() {
        pollingPaused = true;
        dispatching = false;
        ActivityTracker.removeCallback(lifecycleCallback);
        ActivityTracker.removeObserver(activityCallback);
        pollHandler.removeCallbacksAndMessages(null);
    }

    private void onPollTimeout() {
        scheduleNextPoll();
    }

    private boolean canShowDispatch(Activity activity) {
        // Returns false for a null activity or any listed screen, while a RealNameAuthActivity is
        // anywhere in the stack, or while H5Opener.opening is set.
        if (activity == null || activity instanceof SingleChatActivity || activity instanceof GroupChatBaseActivity || activity instanceof ChatRoomAudioActivity || activity instanceof RealNameAuthActivity || activity instanceof EditUserInfoActivity || activity instanceof BindAccountActivity || activity instanceof BindMobileActivity || activity instanceof CommonH5Activity || activity instanceof ClientChatActivity) {
            return false;
        }
        if (ActivityStack.hasActivity(RealNameAuthActivity.class.getCanonicalName())) {
            return false;
        }
        return !H5Opener.opening;
    }

    private void requestDispatch() {
        if (SystemClock.elapsedRealtime() - lastRequestTime < 58000) {
            return;
        }
        // The empty params map means the server picks the user; the timestamp is stored before the
        // response arrives, so the throttle counts from when the request is sent.
        if (canShowDispatch(ActivityStack.getTopActivity())) {
            lastRequestTime = SystemClock.elapsedRealtime();
            Map<String, String> params = new HashMap<>();
            HttpClient.post(UrlConfig.allocateGirlUrl, params, new HttpCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        int code = obj.optInt("code");
                        if (code == 200) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                String status = data.optString("status");
                                if(TextUtils.equals("2", status)){
                                    // Status "2" stops future polling, but a userInfo in the same
                                    // response is still shown below.
                                    pause();
                                }

                                JSONObject userInfo = data.optJSONObject("userInfo");
                                if(userInfo!=null){
                                    RecommendUserInfo item = RecommendUserInfo.fromJson(userInfo);
                                    // Overwrites the signature parsed from userInfo with the one
                                    // at the data level.
                                    item.setSignature(data.optString("signature"));
                                    // An empty invite code means no chat could be opened, so the
                                    // user is not shown and nothing is reported.
                                    if (!TextUtils.isEmpty(item.getInviteCode())) {
                                        dispatchUser(item);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Bad responses are only logged; the next poll is already scheduled.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The callback gets true only for code 200 and false for any other code or an unparsable body;
     * a null callback makes the report fire-and-forget.
     */
    private void sendOperate(RecommendUserInfo user, int operType, ValueCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dispatchBatchId", user.getDispatchBatchId());
        params.put("operateType", operType + "");
        params.put("girlAccid", user.getAccid() + "");
        HttpClient.post(UrlConfig.operateLoveBellUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 200) {
                        if (callback != null) {
                            callback.onValue(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onValue(false);
                }
            }
        });
    }

}
