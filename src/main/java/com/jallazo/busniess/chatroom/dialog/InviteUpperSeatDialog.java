/*
 * Bottom sheet inviting the user to take a seat in a live room, filled from a JSON payload by
 * bindData. bindData sets the title and description and decides whether a gold-coin price is
 * shown. It also sets seatType and trackId and then records an exposure. Tapping the seat row
 * records a click with the same type, posts app event 31 and closes, while cancel closes without
 * tracking. The PollingSwitches price flag can hide the price texts whatever the payload holds.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 邀请上麦弹窗
 */
public class InviteUpperSeatDialog extends BaseDialog {
    private LinearLayout seatLayout;
    private TextView seatText;
    private TextView goldText;
    private ImageView avatarView;
    private TextView titleText;
    private TextView descText;
    private String roomId;
    private LoadingDialog loadingDialog;
    /**
     * Stays 0 until bindData runs, and 0 matches no branch in trackInviteEvent.
     */
    private int seatType = 0; // 1、2 无金币文案，3 有金币文案
    /**
     * Live type code from liveTypeCode, sent with each exposure and click.
     */
    private String trackId = "";

    public static InviteUpperSeatDialog create(Context context) {

        return new InviteUpperSeatDialog(context);
    }

    public InviteUpperSeatDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        this.initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_upper_seat, null);
        setContentView(view);
        this.seatLayout = view.findViewById(R.id.ll_upper_seat);
        this.seatText = view.findViewById(R.id.tv_upper_seat);
        this.goldText = view.findViewById(R.id.tv_upper_seat_glod);
        // Two-colour left-to-right gradient used as the seat row background.
        GradientDrawable bgDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(24), new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT);
        seatLayout.setBackground(bgDrawable);
        this.setupWindow();
        avatarView = view.findViewById(R.id.iv_avatar);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        descText = view.findViewById(R.id.tv_desc);
        TextView cancelText = view.findViewById(com.svglibrary.R.id.tv_cancel);
        seatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.canClick rejects do nothing: no click is tracked and no
                // event is posted.
                if(!ClickUtils.canClick()) return;
                trackInviteEvent(false,seatType);
                AppEventCenter.getInstance().post(31);
                dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Call before showing so the texts, seatType and trackId are set; missing keys read as empty
     * strings through optString.
     */
    public void bindData(JSONObject json) {
        this.roomId = json.optString("roomId");
        this.titleText.setText(json.optString("inviteMessage"));
        descText.setText(json.optString("upMikeCardMessage"));
        // 判断文案是否为空 空的话，展示出来座驾上麦
        String upMikeGoldCoinMessage = json.optString("upMikeGoldCoinMessage");
        // With no gold-coin message the type depends only on the account: account type "1" gives 2
        // and any other gives 1. A message gives 3. Example: account type 1 and no message leads
        // to seatType 2 with the gold text hidden.
        if (StringUtils.isEmpty(upMikeGoldCoinMessage)) {
            if (!TextUtils.equals("1", String.valueOf(AccountManager.getInstance(getContext()).getAccountType()))) {
                this.seatType = 1;
            } else {
                this.seatType = 2;
            }
            goldText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the description's space in the layout while the
            // price is hidden.
            if (PollingSwitches.isPriceHidden()) {
                descText.setVisibility(View.INVISIBLE);
            } else {
                descText.setVisibility(View.VISIBLE);
            }
        } else {
            // 展示折扣价
            if (PollingSwitches.isPriceHidden()) {
                goldText.setVisibility(View.GONE);
                descText.setVisibility(View.INVISIBLE);
            } else {
                descText.setVisibility(View.VISIBLE);
                goldText.setVisibility(View.VISIBLE);
            }
            // A message of "50", for example, shows as " (50)".
            goldText.setText(" " + "(" + upMikeGoldCoinMessage + ")");
            this.seatType = 3;
        }
        // liveBean is null when the state manager holds no info for the room; then no avatar is
        // loaded and liveTypeCode returns an empty code.
        LiveInfo liveBean = RoomStateManager.getInstance().getLiveInfo(json.optString("roomId"));
        if (liveBean != null) {
            ImageLoader.loadCircleWithBorder(getContext(), avatarView, liveBean.getCover(), R.drawable.default_circle_head, DensityUtils.dipToPx(2), Color.parseColor("#CEDEFF"));
        }
        trackId = liveTypeCode(liveBean);
        // Records one exposure for each bindData call.
        trackInviteEvent(true,seatType);
    }


    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(lp);
        }
    }


    /**
     * isImp chooses between an exposure and a click; types outside 1 to 3 keep the initial key,
     * and any empty key ends the method without recording.
     */
    private void trackInviteEvent(boolean isImp, int type) {
        String trackKey = "";
        if (1 == type) {
            trackKey = "";
        } else if (2 == type) {
            trackKey = "";
        } else if (3 == type) {
            trackKey = "";
        }

        if (TextUtils.isEmpty(trackKey)) {
            return;
        }

        if (isImp) {
            StatisticsTracker.trackExposure(trackKey, trackId);
        } else {
            StatisticsTracker.trackClick(trackKey, trackId);
        }
    }

    /**
     * Maps sub live type 1 to "1" and every other value to "2"; a missing LiveInfo keeps the
     * initial empty code.
     */
    private String liveTypeCode(LiveInfo info) {
        String liveType = "";
        if (info == null) {
            return liveType;
        }
        if (info.getSubLiveType() == 1) {
            liveType = "1";
        } else {
            liveType = "2";
        }
        return liveType;
    }


    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getOwnerActivity());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
