/*
 * Drives the voice part of one call. setChatParam fills in both users and the state text, then
 * waits for RtcEngineManager to hand over the engine for the channel and joins it. Remote-join and
 * stream events switch to the connected state, where a ticker on the main-thread handler rewrites
 * the elapsed time every second. Stream removal, a closed room or a successful server hang-up run
 * endCall, which stops the ticker, leaves the channel and notifies the CallEndListener. The ended
 * flag guards everything: once set, joining, connecting, hanging up and ending again are all
 * skipped.
 */
package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.rtc.ChannelOptions;
import com.jallazo.busniess.rtc.EngineReadyListener;
import com.jallazo.busniess.rtc.RtcEngine2;
import com.jallazo.busniess.rtc.RtcEngineManager;
import com.jallazo.busniess.rtc.RtcEventListener;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.Locale;

/**
 * 配对通话的语音部分: shows the caller and the receiver with the call state, joins the call's RTC
 * channel, counts the talk time once the other side is in, and ends the call on hang-up or when
 * the other side leaves.
 */
public class PlaymateCallingRtcUiView extends LinearLayout {
    private ImageView callerHead;
    private TextView callerName;
    private ImageView receiverHead;
    private TextView receiverName;
    private TextView stateText;

    /**
     * Main-looper handler: the ticker and every engine event run on the UI thread through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaymateCallingChatParam chatParam;
    private CallEndListener callEndListener;
    private RtcEngine2 engine;
    /**
     * Wall-clock milliseconds of the first connection, 0 until then; the shown talk time counts
     * from it.
     */
    private long connectedAt;
    private boolean ended;

    public PlaymateCallingRtcUiView(Context context) {
        super(context);
        init(context);
    }

    public PlaymateCallingRtcUiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.playmate_calling_rtc_ui_view, this);
        callerHead = findViewById(R.id.iv_caller_head);
        callerName = findViewById(R.id.tv_caller_name);
        receiverHead = findViewById(R.id.iv_receiver_head);
        receiverName = findViewById(R.id.tv_receiver_name);
        stateText = findViewById(R.id.tv_call_state);
    }

    public void setViewControl(CallEndListener listener) {
        this.callEndListener = listener;
    }

    public void setChatParam(PlaymateCallingChatParam chatParam) {
        this.chatParam = chatParam;
        callerName.setText(chatParam.getCallerNickName());
        receiverName.setText(chatParam.getReceiverNickName());
        ImageLoader.load(callerHead, chatParam.getCallerUserIcon());
        ImageLoader.load(receiverHead, chatParam.getReceiverUserIcon());
        // A param already marked connected starts the timer at once instead of showing the waiting
        // text.
        if (chatParam.isConnect()) {
            onConnected();
        } else {
            stateText.setText(R.string.playmate_call_waiting);
        }
        // The engine for this channel id arrives later; if the call has ended by then, joinChannel
        // does nothing.
        RtcEngineManager.getInstance().addEngineReadyListener(chatParam.getChannelId(), new EngineReadyListener() {
            @Override
            public void onEngineReady(RtcEngine2 rtcEngine) {
                joinChannel(rtcEngine);
            }
        });
    }

    private void joinChannel(RtcEngine2 rtcEngine) {
        if (ended) {
            return;
        }
        engine = rtcEngine;
        engine.initializeEngine();
        engine.setEventHandler(rtcListener);
        engine.setAudioConfig();
        engine.enableCamera(false);
        ChannelOptions options = new ChannelOptions();
        options.setToken(chatParam.getRtcToken());
        options.setChannelId(chatParam.getChannelId());
        options.setUid(StringUtils.parseInt(UserSession.getInviteCode()));
        // Both sides of a call speak.
        options.setClientRole(1);
        engine.joinChannel(options);
    }

    private void onConnected() {
        if (ended) {
            return;
        }
        // Only the first connection sets the start time, so repeated join and stream events do not
        // reset the shown duration.
        if (connectedAt == 0) {
            connectedAt = System.currentTimeMillis();
        }
        chatParam.setConnect(true);
        // Removing the ticker before running it keeps a single self-posting chain; without this,
        // each connect event would add another chain and the text would update several times a
        // second.
        handler.removeCallbacks(ticker);
        ticker.run();
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Example: 125 s elapsed gives 125 / 60 = 2 and 125 % 60 = 5, shown as "02:05";
            // minutes keep counting past 59, since there is no hour field.
            long seconds = (System.currentTimeMillis() - connectedAt) / 1000;
            String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
            stateText.setText(getContext().getString(R.string.playmate_call_talking, time));
            // The ticker reposts itself every second until endCall clears the handler.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Tells the server the call is hung up with the type set on the param, then ends the call
     * here; a refused hang-up leaves the call going.
     */
    public void requestHangUp() {
        // Before setChatParam there is no channel to hang up.
        if (ended || chatParam == null) {
            return;
        }
        PlaymateCallingApi.hangUp(chatParam, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                endCall();
            }

            @Override
            public void onFail(int code, String msg) {
                // Only a toast is shown; ended stays false and the ticker keeps counting, so
                // requestHangUp can be called again.
                ToastUtil.show(R.string.playmate_call_hang_up_failed);
            }
        });
    }

    /**
     * Leaves the RTC channel and shows the call as ended. Only the first call has an effect.
     */
    public void endCall() {
        if (ended) {
            return;
        }
        // The flag is set first, so an endCall reached again from the listener, or a late engine
        // event, returns at once.
        ended = true;
        // A null token clears everything queued, both the ticker and any engine events still
        // posted.
        handler.removeCallbacksAndMessages(null);
        // Clearing engine stops a queued onStreamAdded from playing audio on it after the call has
        // ended.
        if (engine != null) {
            engine.leaveRoom();
            engine.removeEventHandler();
            engine = null;
        }
        stateText.setText(R.string.playmate_call_ended);
        if (callEndListener != null) {
            callEndListener.onCallEnd();
        }
    }

    /**
     * Engine events may come off the main thread; each is handled on it.
     */
    private final RtcEventListener rtcListener = new RtcEventListener() {
        @Override
        public void onRemoteUserJoined(String userId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onConnected();
                }
            });
        }

        @Override
        public void onStreamAdded(final String streamId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // engine is null after endCall, and the onConnected that follows returns
                    // because ended is set.
                    if (engine != null) {
                        engine.playingAudioStream(streamId);
                    }
                    onConnected();
                }
            });
        }

        @Override
        public void onStreamRemoved(String streamId, int reason) {
            // Any removed stream ends the call, whatever the reason code.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endCall();
                }
            });
        }

        @Override
        public void onRoomClosed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    endCall();
                }
            });
        }
    };

    public interface CallEndListener {
        void onCallEnd();
    }
}
