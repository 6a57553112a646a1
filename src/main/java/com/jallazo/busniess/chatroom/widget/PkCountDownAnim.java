/*
 * Runs a single-digit countdown overlay that swaps a digit image every second and reports when it
 * reaches zero. start() shows the first digit and posts a delayed message to a main-looper
 * Handler. Each message decrements remaining, animates the image, then either schedules the next
 * tick or hides the view and calls the listener. stop() removes pending ticks, and the running
 * check drops any tick handled afterwards.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xyz.wocwoc.R;
import com.jallazo.common.anim.ViewAnimUtils;

public class PkCountDownAnim extends RelativeLayout {

    public interface CountDownListener {
        void onCountDownFinished();
    }

    /**
     * Indexed by digit minus one, so only digits 1 to 9 can be shown.
     */
    private final int[] digitDrawables = new int[] {
        R.drawable.live_pk_count_down1,
        R.drawable.live_pk_count_down2,
        R.drawable.live_pk_count_down3,
        R.drawable.live_pk_count_down4,
        R.drawable.live_pk_count_down5,
        R.drawable.live_pk_count_down6,
        R.drawable.live_pk_count_down7,
        R.drawable.live_pk_count_down8,
        R.drawable.live_pk_count_down9
    }; //1~9对应的数字图片

    private boolean running; //当前倒计时是否正在运行
    private int remaining = 9; //剩余秒数
    private CountDownListener listener;
    private ImageView numberImage;
    /**
     * After start(3), for example: 2 shows at one second and 1 at two seconds. At three seconds
     * remaining reaches 0, the view goes GONE and the listener fires.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!running) {
                return;
            }
            remaining--;

            ViewAnimUtils.animate(numberImage, new ViewAnimUtils.AnimEndListener() {
                @Override
                public void onAnimEnd() {
                    numberImage.setVisibility(INVISIBLE);
                }
            });

            if (remaining >= 1) {
                //继续倒计时
                numberImage.setImageResource(digitDrawables[remaining - 1]);
                //恢复倒计时
                handler.removeCallbacksAndMessages(null);
                // Clearing first keeps at most one tick queued before posting the next one a
                // second later.
                handler.sendEmptyMessageDelayed(0, 1000);

            } else {
                running = false;
                //倒计时结束
                setVisibility(GONE);

                if (listener != null) {
                    listener.onCountDownFinished();
                }
            }
        }
    }; //倒计时跳数

    public PkCountDownAnim(Context context) {
        super(context);
        init(context);
    }

    public PkCountDownAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.pk_countdown_item, this);
        numberImage = findViewById(R.id.im_num);
    }

    /**
     * seconds must be 1 to 9 because it indexes digitDrawables[seconds - 1]. While a countdown
     * runs, a second call only replaces the listener and does not restart the count.
     */
    public void start(int seconds, CountDownListener listener) {
        this.listener = listener;

        if (!running) {
            //倒计时效果没有运行的情况下才执行
            setVisibility(VISIBLE);
            remaining = seconds;
            running = true;
            numberImage.setImageResource(digitDrawables[remaining-1]);


            ViewAnimUtils.animate(numberImage, new ViewAnimUtils.AnimEndListener() {
                @Override
                public void onAnimEnd() {
                    numberImage.setVisibility(INVISIBLE);
                }
            });

            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Cancels without calling the listener, and can be called whether or not a countdown is
     * running.
     */
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
    }

    public boolean isRunning() {
        return running;
    }
}
