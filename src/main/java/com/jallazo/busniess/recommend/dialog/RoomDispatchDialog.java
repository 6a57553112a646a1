/*
 * Shows a centred room invitation with the host's avatar, nickname, and sex and age, plus a
 * countdown on the ignore button. show(info, listener) fills the views, starts the timer and then
 * opens the dialog. The enter button, the ignore button, a cancel and the timer's onFinish all go
 * through finish. finish cancels the timer, clears the listener, dismisses the dialog if it is
 * still showing, and then reports the state.
 */
package com.jallazo.busniess.recommend.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.busniess.recommend.listener.OperateListener;
import com.jallazo.busniess.recommend.model.RoomDispatchInfo;
import com.xyz.wocwoc.R;

/**
 * 房间邀请: the room's host with enter and ignore buttons. It closes by itself after COUNT_DOWN
 * seconds. The choice goes to the listener once: 1 enter, 2 ignore, 3 no answer in time.
 */
public class RoomDispatchDialog extends BaseDialog {

    public static final int STATE_ACCEPT = 1;
    public static final int STATE_REFUSE = 2;
    public static final int STATE_TIMEOUT = 3;
    private static final int COUNT_DOWN = 10;

    private final ImageView avatar;
    private final TextView nickName;
    private final LiveSexAgeView sexAge;
    private final TextView ignoreButton;
    private OperateListener listener;
    private CountDownTimer timer;

    public RoomDispatchDialog(Activity activity) {
        super(activity, R.style.WeslyDialog_Half);
        setContentView(R.layout.room_dispatch_dialog);
        // A tap outside cannot end the dialog, but a cancel such as the back key still reaches the
        // cancel listener below.
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        avatar = findViewById(R.id.iv_dispatch_avatar);
        nickName = findViewById(R.id.tv_dispatch_nick);
        sexAge = findViewById(R.id.dispatch_sex_age);
        ignoreButton = findViewById(R.id.tv_dispatch_ignore);
        findViewById(R.id.tv_dispatch_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(STATE_ACCEPT);
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(STATE_REFUSE);
            }
        });
        // A cancel is reported the same way as tapping ignore, as STATE_REFUSE.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                finish(STATE_REFUSE);
            }
        });
    }

    public void show(RoomDispatchInfo info, OperateListener listener) {
        this.listener = listener;
        ImageLoader.loadImageWithPlaceholder(getContext(), avatar, info.getHeadImage(), R.drawable.default_circle_head);
        nickName.setText(info.getNickName());
        sexAge.setSexAge(info.getAge(), info.getSex());
        timer = new CountDownTimer(COUNT_DOWN * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows the whole seconds left plus one: with 9,400 ms left it shows 10,
                // and with 300 ms left it shows 1.
                ignoreButton.setText(getContext().getString(R.string.room_dispatch_ignore, (int) (millisUntilFinished / 1000) + 1));
            }

            @Override
            public void onFinish() {
                finish(STATE_TIMEOUT);
            }
        };
        timer.start();
        // The dialog opens only after the views are filled and the timer has started.
        show();
    }

    /** Reports the first choice only; later taps or the timer find the listener cleared. */
    private void finish(int state) {
        if (timer != null) {
            timer.cancel();
        }
        OperateListener current = listener;
        // The field is cleared before dismiss, so any call to finish made while the dialog closes
        // copies null and reports nothing.
        listener = null;
        // The isShowing check is needed because finish can run when the dialog is already closed,
        // for example from the cancel listener.
        if (isShowing()) {
            dismiss();
        }
        if (current != null) {
            current.onOperateResult(state);
        }
    }
}
