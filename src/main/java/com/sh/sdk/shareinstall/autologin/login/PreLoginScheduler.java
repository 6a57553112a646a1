/*
 * Runs the number pre-fetch on a fixed period with a java.util.Timer. start stops any running
 * timer, stores the session and schedules polls, and stop cancels them. Only a CarrierLoginFlow
 * session with a positive interval is polled; any other session leaves start with nothing
 * scheduled. Each tick is handed to MainThreadRunner rather than run on the Timer's own thread.
 */
package com.sh.sdk.shareinstall.autologin.login;

import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.autologin.util.MainThreadRunner;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 预登录定时轮询，仅移动支持
 */
public class PreLoginScheduler {
    private Timer timer;
    private LoginFlow session;
    private long interval;

    private PreGetNumberListener emptyListener = new PreGetNumberListener() {

        @Override
        public void onPreGetNumberSuccess(String tel) {
        }

        @Override
        public void onPreGetNumberError(String message) {
        }
    };

    private void pollPreGetNumber() {
        if (session == null)
            return;
        // Passing true keeps a poll from starting login or firing the login listener; the no-op
        // listener then replaces any pre-get listener a caller had set.
        session.preGetNumber(true);
        session.setPreGetNumberListener(emptyListener);
    }

    private long getInterval() {
        if (session == null)
            return 0;
        if (session instanceof CarrierLoginFlow) {
            return interval;
        }
        return 0;
    }

    private void startPolling() {
        if (session == null)
            return;
        long delay = getInterval();
        if (delay <= 0) {
            return;
        }

        if (timer == null)
            timer = new Timer();

        // The first poll comes after one interval and later ones follow with fixed delay; for
        // example, an interval of 60000 ms polls after 60 s and then about every 60 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                MainThreadRunner.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        pollPreGetNumber();
                    }
                });
            }
        }, delay, delay);
    }

    /**
     * @param session            预登录会话
     */
    public void start(LoginFlow session) {
        // Stopping first keeps a second start from leaving an earlier timer running.
        stop();
        this.session = session;
        startPolling();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer takes no new tasks, so it is dropped and startPolling builds a
            // fresh one.
            timer = null;
        }
    }

    /**
     * @param interval 轮询间隔
     */
    public PreLoginScheduler(long interval, long delay, long timeout) {
        this.interval = interval;
    }
}
