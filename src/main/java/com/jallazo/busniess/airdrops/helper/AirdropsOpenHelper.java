/*
 * Shows the dialog for one airdrop and handles its open button. open() fills the sender's head,
 * nick and the type icon, and wires the detail link and a dismiss listener that stops the
 * countdown. For state 0 it wires the button to AirdropsManager.openAirdrops: on success it shows
 * the gift and passes the bean to the callback from setOpenCallback, and on failure it re-enables
 * the button. The timer field is shared by every dialog this helper opens, and setOpenCallback
 * must be called before the user taps open for that tap to be reported.
 */
package com.jallazo.busniess.airdrops.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.airdrops.activity.AirDropsDetailActivity;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;
import com.jallazo.busniess.airdrops.manager.AirdropsManager;
import com.xyz.wocwoc.R;

/**
 * The dialog an airdrop opens in: the sender and, for an airdrop not yet taken (state 0), the open
 * button, after a countdown while the airdrop is not active yet. Other states (1 taken, 2 expired,
 * 3 all gone) show the state and lead to the detail page.
 */
public class AirdropsOpenHelper {

    /**
     * Called after each successful open, including one that got nothing; is_able repeats
     * bean.isIs_able().
     */
    public interface OpenCallback {
        void onOpened(AirdropsOpenBean bean, boolean is_able);
    }

    private final Activity activity;
    private OpenCallback openCallback;
    /**
     * Countdown of the last dialog opened with activeTime > 0; a later open() replaces it, and any
     * dismiss cancels whatever timer the field holds then.
     */
    private CountDownTimer timer;

    public AirdropsOpenHelper(Activity activity) {
        this.activity = activity;
    }

    public void setOpenCallback(OpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    /**
     * state 0 means this user may still open it; activeTime is the seconds left before opening;
     * airdropsType 2 picks the super icon and any other value the luxury icon; chatId is only
     * passed on to the open request.
     */
    public void open(final String chatId, final String airdropsId, final int airdropsType, int state, int activeTime,
                     String headImg, String nickName) {
        final BaseDialog dialog = new BaseDialog(activity, R.style.WeslyDialog);
        dialog.setContentView(R.layout.airdrops_open_dialog);
        ImageLoader.loadImageWithPlaceholder(activity, (ImageView) dialog.findViewById(R.id.iv_airdrops_head), headImg,
                R.drawable.default_circle_head);
        ((TextView) dialog.findViewById(R.id.tv_airdrops_nick)).setText(nickName);
        ((ImageView) dialog.findViewById(R.id.iv_airdrops_icon)).setImageResource(
                airdropsType == 2 ? R.drawable.ic_small_super_airdrops : R.drawable.ic_small_luxury_airdrops);
        final TextView stateText = dialog.findViewById(R.id.tv_airdrops_state);
        final TextView openButton = dialog.findViewById(R.id.tv_airdrops_open);
        // Dismissing first runs the dismiss listener, so the countdown stops before the detail
        // page opens with the same id and type.
        dialog.findViewById(R.id.tv_airdrops_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AirDropsDetailActivity.start(activity, airdropsId, airdropsType);
            }
        });
        // Cancelling stops onTick and onFinish from writing to the button of a dialog that is
        // gone.
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        // Nonzero states: 2 shows the overdue text, 3 the all-taken text, and any other value the
        // received text; the hidden button means no open request can start.
        if (state != 0) {
            openButton.setVisibility(View.GONE);
            stateText.setText(state == 2 ? R.string.red_package_overdue
                    : state == 3 ? R.string.red_package_receive_complete : R.string.red_package_receive_yes);
        } else {
            stateText.setText(R.string.airdrops_open_tip);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before the request so a second tap cannot send a second open while
                    // the first is running; only onFailure enables it again.
                    openButton.setEnabled(false);
                    AirdropsManager.openAirdrops(chatId, airdropsId, new AirdropsManager.OpenCallback() {
                        @Override
                        public void onSuccess(AirdropsOpenBean bean) {
                            // The gift name is shown only when is_able is true and the name is
                            // non-empty; for example, is_able true with an empty name still shows
                            // the all-taken text.
                            openButton.setVisibility(View.GONE);
                            stateText.setText(bean.isIs_able() && !TextUtils.isEmpty(bean.getGift_name())
                                    ? activity.getString(R.string.airdrops_open_got, bean.getGift_name())
                                    : activity.getString(R.string.red_package_receive_complete));
                            if (openCallback != null) {
                                openCallback.onOpened(bean, bean.isIs_able());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            // Re-enabled so the user can retry; no toast when msg is empty, which
                            // is what message() gives for an answer that is not JSON.
                            openButton.setEnabled(true);
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            }
                        }
                    });
                }
            });
            // While the airdrop is not active yet, the button stays disabled until onFinish.
            if (activeTime > 0) {
                openButton.setEnabled(false);
                // The 1000L makes the product a long, so a large activeTime cannot overflow int.
                timer = new CountDownTimer(activeTime * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are truncated, and the +1 rounds them up: 4300 ms left
                        // shows 5, and the last partial second shows 1 rather than 0.
                        openButton.setText(activity.getString(R.string.airdrops_open_wait, (int) (millisUntilFinished / 1000) + 1));
                    }

                    @Override
                    public void onFinish() {
                        openButton.setEnabled(true);
                        openButton.setText(R.string.airdrops_open);
                    }
                };
                timer.start();
            } else {
                openButton.setText(R.string.airdrops_open);
            }
        }
        // Shown only after every view, listener and timer is set.
        dialog.show();
    }
}
