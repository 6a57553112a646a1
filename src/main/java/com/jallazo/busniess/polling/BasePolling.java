/*
 * Drives one periodic config request for a subclass: a Timer calls requestConfig every interval
 * seconds, pollIfDue sends an extra request once a full interval has passed since the last poll,
 * and exceptions while handling a response are retried through a Handler. The subclass builds the
 * request, names the preference key that stores the interval, and handles the body in applyConfig,
 * which may reschedule the timer through setInterval. Response handling runs on
 * BackgroundExecutor.
 */
package com.jallazo.busniess.polling;

import android.os.Handler;
import android.text.TextUtils;

import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePolling {
    protected long interval = 300;
    protected long initialDelay = 0;
    protected Timer timer;
    protected TimerTask timerTask;
    protected boolean started = false;
    protected long lastPollTime = System.currentTimeMillis();
    protected Handler handler = new Handler();
    protected long lastRequestTime;
    protected int failCount;

    private CopyOnWriteArrayList<HttpCallback> callbacks = new CopyOnWriteArrayList<>();

    protected BasePolling() {
        // Runs during construction, before subclass fields are initialized, so getCacheKey and
        // onInit overrides must not rely on them.
        this.initInterval();
    }

    private void initInterval() {
        interval = PreferenceHelper.getLong(getCacheKey(), interval);
        onInit();
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        scheduleTimer();
    }

    public void pollIfDue() {
        // interval is in seconds: with 300, a call 299 s after lastPollTime does nothing and one
        // at 300 s sends a request; lastPollTime starts at construction, so the first call waits a
        // full interval.
        if ((System.currentTimeMillis() - lastPollTime) >= interval * 1000) {
            lastPollTime = System.currentTimeMillis();
            failCount = 0;
            requestConfig();
        }
    }

    public void setInterval(long interval) {
        if (interval < 300) {
            return;
        }
        if (interval != this.interval) {
            this.interval = interval;
            // Makes the restarted timer wait a full new interval instead of firing at once.
            initialDelay = interval;
            PreferenceHelper.putLong(getCacheKey(), interval);
            restartTimer();
        }
    }

    private void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        // A TimerTask can be scheduled only once, so every schedule builds a new task on the
        // shared Timer.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                failCount = 0;
                requestConfig();
            }
        };
        // initialDelay is 0 until setInterval runs, so start requests immediately.
        timer.schedule(timerTask, initialDelay * 1000, 1000 * interval);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    private void requestConfig() {
        lastRequestTime = System.currentTimeMillis();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onResponse(final String response) {
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                BasePolling.this.applyConfig(response);
                                failCount = 0;
                            }
                            onDataReceived(response);
                            lastPollTime = System.currentTimeMillis();
                        } catch (Exception e) {
                            onRequestFailed();
                        }
                    }
                });
            }

            // 失败少于 3 次时延迟重试
            private void onRequestFailed() {
                // failCount values 0, 1 and 2 each schedule a retry, so a failing cycle gets at
                // most three; retries call requestConfig directly and keep the count, while timer
                // runs and pollIfDue reset it.
                if (failCount < 3) {
                    scheduleRetry();
                }
                failCount++;
                lastPollTime = System.currentTimeMillis();
            }

        };
        this.sendRequest(callback);
    }

    private void scheduleRetry() {
        // The no-argument Handler is bound to the Looper of the thread that built this object, so
        // retries run there, 30 s later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConfig();
            }

        }, 30000L);
    }

    private synchronized void restartTimer() {
        cancelTimer();
        scheduleTimer();
    }

    protected void reset() {
        lastPollTime = System.currentTimeMillis();
        failCount = 0;
        // Clearing pending callbacks makes sendRequest drop responses to earlier requests; the
        // timer is left as it is.
        this.callbacks.clear();
        requestConfig();
    }

    protected void onInit() {
    }

    protected abstract void applyConfig(String response);

    protected abstract String getCacheKey();

    protected abstract RequestBuilder buildRequest();

    protected void onDataReceived(String response) {
    }

    // 只转发仍在等待中的回调，reset 后清空的回调不再处理
    private void sendRequest(HttpCallback callback) {
        this.callbacks.add(callback);
        final HttpCallback httpCallback = callback;
        HttpClient.request(buildRequest(), new HttpCallback() {
            @Override
            public void onResponse(String s) {
                // Removing before forwarding lets each callback receive at most one response.
                if (BasePolling.this.callbacks.contains(httpCallback)) {
                    BasePolling.this.callbacks.remove(httpCallback);
                    httpCallback.onResponse(s);
                }
            }
        });
    }
}
