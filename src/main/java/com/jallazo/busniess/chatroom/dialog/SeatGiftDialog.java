/*
 * Shows a bottom sheet that offers to send a friend gift. It shows the current user's avatar, the
 * other user's avatar, and the gift's icon, name and price, plus a discounted new-user price when
 * one exists. bind fills the views and stores the live id, gift id, count and serial number that
 * the send button later uses, so it has to run before the button is tapped. Tapping send closes
 * the sheet at once and, if the live room is cached, calls RoomApi.sendFriendGift. Success shows a
 * toast saying the two are now friends; failure code 103 is passed to GiftStatistics, and any
 * other failure shows the server message.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.pay.GiftStatistics;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 上座位礼物弹框
 */
public class SeatGiftDialog extends BaseDialog {

    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView giftCover;
    private TextView giftNameView;
    private TextView newGoldView;
    private TextView goldView;

    private String giftId;
    /**
     * Stays -1 until bind runs, and a send before then passes it as the text "-1".
     */
    private int giftCount = -1;
    private String liveId;
    private String extraInfo;
    private String userId;

    public static SeatGiftDialog create(Context context, String userId) {
        return new SeatGiftDialog(context, userId);
    }

    /**
     * userId is used only when a send fails with code 103, as the argument to
     * GiftStatistics.report.
     */
    public SeatGiftDialog(@NonNull Context context, String userId) {
        super(context, R.style.WeslyDialog);
        this.userId = userId;
        setupViews(context);
    }

    private void setupViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_seat_sender_gift, null);
        setContentView(root);
        TextView tvSender = root.findViewById(R.id.tv_sender);
        tvSender.setBackground(DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(24), new int[]{0xFFFF49E3, 0xFFFE3D9C}
                , GradientDrawable.Orientation.LEFT_RIGHT));
        leftAvatar = root.findViewById(R.id.iv_left_avatar);
        rightAvatar = root.findViewById(R.id.iv_right_avatar);
        giftCover = root.findViewById(R.id.iv_gift_cover);
        giftNameView = root.findViewById(R.id.tv_gift_name);
        newGoldView = root.findViewById(R.id.tv_new_gold);
        goldView = root.findViewById(com.svglibrary.R.id.tv_gold);
        tvSender.setOnClickListener(v -> {
            // Dismissing first closes the sheet whatever follows, including the early return when
            // no LiveInfo is cached for liveId.
            dismiss();
            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(liveId);
            if (liveInfo == null) return;
            // liveInfo.getAccid() fills two of the argument positions. The count and sub-type are
            // turned into text by appending an empty string.
            RoomApi.sendFriendGift(liveInfo.getId(), liveInfo.getChannelId(), liveInfo.getAccid(),
                    giftId, extraInfo, liveInfo.getAccid(), giftCount + "",
                    liveInfo.getLiveType(), liveInfo.getSubLiveType() + "", new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            ToastUtils.show("你们已经成为好友");
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // Code 103 gets no toast; it is only reported through GiftStatistics
                            // for userId.
                            if (code == 103) {
                                GiftStatistics.report(userId);
                            } else {
                                ToastUtils.show(msg);
                            }
                        }
                    });
        });

        setWindowLayout();
    }

    /**
     * Must run before a send. friendGift must be non-null, since getGiftId is called on it
     * straight away. acc is loaded as the image for the right avatar, and serialNo is kept as
     * extraInfo for the request.
     */
    public void bind(int giftCount, String liveId, String serialNo, String acc, FriendGift friendGift) {
        this.liveId = liveId;
        this.giftId = friendGift.getGiftId();
        this.giftCount = giftCount;
        this.extraInfo = serialNo;

        // The left avatar always shows the signed-in account, taken from AccountManager.
        ImageLoader.loadCircleWithBorder(getContext(), leftAvatar, AccountManager.getInstance(getContext()).getAvatarUrl(),
                R.drawable.default_circle_head, DensityUtils.dipToPx(2), Color.parseColor(""));
        ImageLoader.loadCircleWithBorder(getContext(), rightAvatar, acc,
                R.drawable.default_circle_head, DensityUtils.dipToPx(2), Color.parseColor(""));
        giftNameView.setText(friendGift.getGiftName());
        goldView.setText(friendGift.getPrice() + "");
        // With no new-user price, only the normal price shows. Otherwise the normal price is
        // struck through and the new price is shown beside it.
        if (StringUtils.isEmpty(friendGift.getNewUserPrice())) {
            newGoldView.setVisibility(View.GONE);
        } else {
            // setFlags replaces every paint flag, which clears anti-aliasing, so
            // setAntiAlias(true) right after turns it back on.
            goldView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goldView.getPaint().setAntiAlias(true);
            newGoldView.setVisibility(View.VISIBLE);
            newGoldView.setText("" + friendGift.getNewUserPrice() + "");
        }
        ImageLoader.load(getContext(), giftCover, friendGift.getGiftIcon());
    }

    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The sheet spans the full width, sits at the bottom and uses the AnimBottom window
            // animation.
            layoutParams.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(layoutParams);
        }
    }
}
