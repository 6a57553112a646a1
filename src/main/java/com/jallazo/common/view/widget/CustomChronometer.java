package com.jallazo.common.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallazo.business.R;

import java.util.Locale;

/**
 * Timer text on the SystemClock.elapsedRealtime() clock. Counting down it shows the time left until
 * base and stops after reporting 0; counting up it shows the time since base. Ticks once a
 * second and reports each value to the listener.
 */
public class CustomChronometer extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long base;
    private boolean countDown;
    // true: minutes and seconds (and hours when there are any); false: seconds alone
    private boolean doubleField;
    private boolean leftTitle;
    private String appendDsc = "";
    private boolean running;
    private OnTimerListener timerListener;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long seconds = updateText();
            if (countDown && seconds <= 0) {
                running = false;
            } else if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CustomChronometer(Context context) {
        this(context, null);
    }

    public CustomChronometer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBase(long base) {
        this.base = base;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setDouble(boolean doubleField) {
        this.doubleField = doubleField;
    }

    /**
     * Puts the "剩余" label in front of the time.
     */
    public void setLeftTitle(boolean leftTitle) {
        this.leftTitle = leftTitle;
    }

    /**
     * Text shown after the time.
     */
    public void setAppendDsc(String appendDsc) {
        this.appendDsc = appendDsc == null ? "" : appendDsc;
    }

    public void setTimerListener(OnTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(tickRunnable);
        tickRunnable.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    public void startTimer() {
        start();
    }

    public void stopTimer() {
        stop();
    }

    /**
     * Shows the current value and reports it; returns it in seconds.
     */
    private long updateText() {
        long now = SystemClock.elapsedRealtime();
        long seconds = countDown ? (base - now + 999) / 1000 : (now - base) / 1000;
        seconds = Math.max(0, seconds);
        StringBuilder text = new StringBuilder();
        if (leftTitle) {
            text.append(getContext().getString(R.string.chronometer_left_title));
        }
        text.append(format(seconds)).append(appendDsc);
        setText(text);
        if (timerListener != null) {
            timerListener.onTick(seconds);
        }
        return seconds;
    }

    private String format(long seconds) {
        if (!doubleField) {
            return String.valueOf(seconds);
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long rest = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest)
                : String.format(Locale.US, "%02d:%02d", minutes, rest);
    }

    public interface OnTimerListener {
        /**
         * Seconds left (counting down) or gone by (counting up).
         */
        void onTick(long seconds);
    }
}
