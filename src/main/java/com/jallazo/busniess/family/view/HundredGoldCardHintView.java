/*
 * Shows a hundred-gold card hint with a per-second countdown and a button that opens the card
 * dialog. setData loads the card, starts a one-second main-thread tick and makes the view visible.
 * Each tick lowers remainingSeconds and reschedules itself until the count reaches 1 or less; then
 * the view hides and the dialog is dismissed. An invalid card, hide() and detaching from the
 * window all stop the tick.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.family.dialog.HundredGoldCardDialog;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * 百金卡提示入口
 */
public class HundredGoldCardHintView extends RelativeLayout {
    private Context context;

    private View bgView;

    private LinearLayout countdownLayout;

    private TextView countdownText;

    private TextView entryNumText;

    private TextView goText;

    private HundredGoldCardDialog dialog;

    /**
     * 距离百金卡过期的剩余秒数
     */
    private int remainingSeconds;

    private HundredGoldCardBean cardBean;

    /**
     * Absolute expiry in epoch seconds, compared with currentTimeMillis()/1000; a value of zero or
     * below turns off resyncing.
     */
    private int invalidTs;

    /**
     * 每秒刷新倒计时，结束后隐藏并关闭弹窗
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: a ttl of 12 shows 12, ticks to 11, then to 10, where it is recomputed from
            // invalidTs (say to 9) and shown as 09. At 1 or less the tick hides the view instead
            // of counting.
            if (remainingSeconds > 1) {
                remainingSeconds--;
                //为了提高时间的精准度
                if ((remainingSeconds == 30 || remainingSeconds == 10 || remainingSeconds == 5) && invalidTs > 0) {
                    remainingSeconds = (int) (invalidTs - System.currentTimeMillis() / 1000);
                }
                if (remainingSeconds < 10) {
                    countdownText.setText("0" + remainingSeconds);
                } else {
                    countdownText.setText(remainingSeconds + "");
                }
                // Removing any pending message 0 first keeps a single tick in flight, so calling
                // setData during a countdown does not double the rate.
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // No new message is sent here, so the countdown stays stopped until setData runs
                // again.
                setVisibility(View.GONE);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    public HundredGoldCardHintView(@NonNull final Context context) {
        super(context);
        initView(context);
    }

    public HundredGoldCardHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_hundred_gold_card_hint, this);
        bgView = findViewById(R.id.v_bg);
        countdownLayout = findViewById(R.id.ll_countdown);
        countdownText = findViewById(R.id.tv_countdown);
        entryNumText = findViewById(R.id.tv_entry_num);
        goText = findViewById(R.id.tv_go);
        GradientDrawable bg = DrawableUtils.createRoundRect(Color.parseColor("#FDEAB0"), DensityUtil2.dpToPx(10));
        GradientDrawable bg2 = DrawableUtils.createStrokeRoundRect(Color.parseColor("#FFDA59"), Color.parseColor("#FFBE10"), DensityUtil2.dpToPx(18), DensityUtil2.dpToPxFloat(1.0F));
        GradientDrawable bg3 = DrawableUtils.createGradient(DensityUtil2.dpToPx(9),
                new int[] {0xFFFFAD1D, 0xFFFF5A6A}, GradientDrawable.Orientation.LEFT_RIGHT);
        bgView.setBackground(bg);
        countdownLayout.setBackground(bg2);
        goText.setBackground(bg3);
        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new dialog and keeps it in the field, so the countdown end
                // or hide() dismisses the latest one; it replaces any dialog passed to setData.
                dialog = new HundredGoldCardDialog(context);
                dialog.showCard(cardBean);
                EventTracker.reportClick("");
            }
        });
    }

    public void setData(HundredGoldCardBean cardBean, HundredGoldCardDialog fromDialog) {
        // A null card or an empty order id hides the view, stops the tick and dismisses the
        // current dialog.
        if (cardBean == null || TextUtils.isEmpty(cardBean.getOrder_id())) {
            setVisibility(View.GONE);
            countdownHandler.removeCallbacksAndMessages(null);
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // The caller's dialog becomes the one dismissed when the countdown ends.
        this.dialog = fromDialog;
        this.cardBean = cardBean;
        this.invalidTs = this.cardBean.getInvalid_ts();
        entryNumText.setText("" + this.cardBean.getUser_num() + "");
        //百金卡过期倒计时
        remainingSeconds = this.cardBean.getTtl();
        // remainingSeconds starts from the card's ttl; a ttl of 1 or less hides the view after the
        // first one-second tick.
        if (remainingSeconds < 10) {
            countdownText.setText("0" + remainingSeconds);
        } else {
            countdownText.setText(remainingSeconds + "");
        }
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
        countdownHandler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view is detached; reattaching does not restart them, and
        // visibility is left as it is.
        countdownHandler.removeCallbacksAndMessages(null);
    }

}
