/*
 * Shows a centered dialog that sends a specific gift to a target user, with a toast that the two
 * are now friends when the send succeeds. The constructor inflates the layout and wires the send,
 * close and show listeners. bind must run before the send button is tapped, because it sets giftId
 * and targetId, which the send handler passes to RoomApi.sendGift. The outcome goes to an optional
 * ValueCallback as true or false, and showing, closing and sending are each tracked under the tag
 * from getSourceTag.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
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
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.pay.GiftStatistics;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class FriendGiftDialog extends BaseDialog {
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private ImageView giftCover;
    private TextView giftName;
    private TextView goldText;
    private TextView realGoldText;
    private String giftId;//赠送好友本身携带的礼物id
    private ImageView closeView;
    /**
     * targetId and giftId stay null until bind is called.
     */
    private String targetId;
    private String source;
    private String roomId;
    /**
     * Optional; it receives true after a successful send and false after a failed one.
     * Close-button dismissals never reach it.
     */
    private ValueCallback<Boolean> resultListener;

    public static FriendGiftDialog create(Context context, String source, String roomId) {
        return new FriendGiftDialog(context, source, roomId);
    }


    /**
     * source and roomId are stored here but read only later: source by getSourceTag in the
     * listeners, roomId in the send failure path.
     */
    public FriendGiftDialog(@NonNull Context context, String source, String roomId) {
        super(context, R.style.WeslyDialog);
        this.roomId = roomId;
        this.source = source;
        initViews(context);
    }

    /**
     * 初始化控件
     */
    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_single_send_friend_gift, null);
        setContentView(root);
        TextView sender = root.findViewById(R.id.tv_sender);
        leftAvatar = root.findViewById(R.id.iv_left_avatar);
        rightAvatar = root.findViewById(R.id.iv_right_avatar);
        giftCover = root.findViewById(R.id.iv_gift_cover);
        giftName = root.findViewById(R.id.tv_gift_name);
        goldText = root.findViewById(com.svglibrary.R.id.tv_gold);
        realGoldText = root.findViewById(R.id.tv_real_gold);
        closeView = root.findViewById(R.id.iv_close);

        // The tap shows the loading state and sends the gift. On success it hides loading, shows
        // the toast, reports true and dismisses. On failure it hides loading and reports false but
        // leaves the dialog open, so the user can tap again.
        sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                RoomApi.sendGift(giftId, targetId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        hideLoading();
                        ToastUtils.show("你们已经成为好友");
                        if (resultListener != null) {
                            resultListener.onResult(true);
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailure(int code, String reason) {
                        hideLoading();
                        // Error code 103 goes to GiftStatistics.report with roomId instead of a
                        // toast; any other code shows the server's reason text.
                        if (code == 103) {
                            GiftStatistics.report(roomId, "");
                        } else {
                            ToastUtils.show(reason);
                        }
                        if (resultListener != null) {
                            resultListener.onResult(false);
                        }
                    }
                });
                // This runs right after the request is issued, not in its callbacks, so every tap
                // is tracked whether or not the send later succeeds.
                StatisticsTracker.trackClick(getSourceTag());
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.trackClose(getSourceTag());
                dismiss();
            }
        });
        initWindow();
        // Back presses and outside taps do not close the dialog. Within this class, dismiss is
        // called only by the close button and by a successful send.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Fires on every show, so one instance shown twice is tracked twice.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                StatisticsTracker.trackShow(getSourceTag());
            }
        });
    }

    /**
     * 绑定数据
     */
    public void bind(String targetId, String avatarUrl, FriendGift gift) {
        // gift must be non-null because its id is read first. The left avatar is the head image
        // held by AccountManager, and the right avatar is the avatarUrl passed in.
        this.giftId = gift.getGiftId();
        this.targetId = targetId;
        ImageLoader.loadBorderedAvatarWithPlaceholder(getContext(), leftAvatar, AccountManager.getInstance(getContext()).getHeadImage(), R.drawable.default_circle_head, DensityUtils.dipToPx(2), Color.parseColor(""));
        ImageLoader.loadBorderedAvatarWithPlaceholder(getContext(), rightAvatar, avatarUrl, R.drawable.default_circle_head, DensityUtils.dipToPx(2), Color.parseColor(""));
        //礼物名称
        giftName.setText(gift.getGiftName());
        //展示礼物价格数
        if (!StringUtils.isEmpty(gift.getNewUserPrice())) {
            // Paint.setFlags replaces every existing paint flag with strike-through alone, so
            // anti-aliasing has to be switched back on right after it.
            goldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            goldText.getPaint().setAntiAlias(true);
            goldText.setVisibility(View.VISIBLE);
            goldText.setText(gift.getPrice() + "");
            realGoldText.setText("" + gift.getNewUserPrice() + "");
        } else {
            goldText.setVisibility(View.GONE);
            realGoldText.setText(gift.getPrice() + "");
        }
        //礼物显示
        ImageLoader.loadImage(getContext(), giftCover, gift.getGiftIcon());
    }


    public void setResultListener(ValueCallback<Boolean> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Picks the tracking tag by comparing source with "1", "2" and "3". Any other value, including
     * null (TextUtils.equals handles null), takes the final branch.
     */
    private String getSourceTag() {
        String page;
        if (TextUtils.equals(source, "1")) {
            page = "";
        } else if (TextUtils.equals(source, "2")) {
            page = "";
        } else if (TextUtils.equals(source, "3")) {
            page = "";
        } else {
            page = "";
        }
        return page;
    }


    /**
     * Sets a 290dp-wide, content-height, centered window. It does nothing when no window is
     * attached.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dipToPx(290);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

}
