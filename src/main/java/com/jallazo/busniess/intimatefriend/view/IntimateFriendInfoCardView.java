/*
 * Shows a card for one friend relation: the signed-in account's avatar beside the friend's, plus
 * the friend's nickname, level and relation name, a value, a formatted creation time, and a notice
 * shown while the value is below a threshold. bindData stores the bean, threshold and listener
 * that onClick uses later. The four clickable views open the title setting screen, an unlock
 * dialog that calls the unlock API, the rule dialog, or a chat with the friend. The host learns of
 * title changes and successful unlocks through CardActionListener.
 */
package com.jallazo.busniess.intimatefriend.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.intimatefriend.IntimateFriendTitleSettingActivity;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendBean;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.dialog.IntimateFriendRuleDialog;
import com.jallazo.common.font.FontManager;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.DateUtil;
import com.jallazo.lib.common.utils.DrawableUtils;

/*=============亲密好友关系信息卡片=============*/
public class IntimateFriendInfoCardView extends RelativeLayout implements View.OnClickListener {

    /**
     * Used to load images, start the title setting screen, and open the rule dialog and chat.
     */
    private Context context;
    private TextView nickView, levelView, valueView, meetView, changeAddressView, unlockView, actionView, notifyView, ruleView;
    private ImageView leftAvatarView, rightAvatarView;
    /**
     * Set by bindData. It stays null until the first non-null bind; the title and chat actions
     * check for null.
     */
    private IntimateFriendBean cardBean;
    /**
     * The value at or above which the notice is hidden.
     */
    private int threshold;
    /**
     * May be null; both callbacks check it before calling.
     */
    private CardActionListener listener;

    public IntimateFriendInfoCardView(@NonNull Context context) {
        this(context, null);
    }

    public IntimateFriendInfoCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_intimate_friend_info_card, this);
        changeAddressView = (TextView) findViewById(R.id.tv_change_address);
        nickView = (TextView) findViewById(R.id.tv_nick);
        levelView = (TextView) findViewById(R.id.tv_level);
        leftAvatarView = (ImageView) findViewById(R.id.iv_left_avatar);
        rightAvatarView = (ImageView) findViewById(R.id.iv_right_avatar);
        valueView = (TextView) findViewById(R.id.tv_value);
        notifyView = (TextView) findViewById(R.id.tv_notify);
        meetView = (TextView) findViewById(R.id.tv_meet);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        unlockView = (TextView) findViewById(R.id.tv_unlock);
        actionView = (TextView) findViewById(R.id.tv_action);

        // The value text uses the typeface supplied by FontManager.
        valueView.setTypeface(FontManager.getInstance().getTypeface());

        //渐变色button
        GradientDrawable drawable = DrawableUtils.createGradient(DensityUtil2.dp2px(20),
                new int[]{0xFF72CCFE, 0xFF11ABFE}, GradientDrawable.Orientation.LEFT_RIGHT);
        // A left-to-right gradient between two fixed colors, built in code instead of taken from a
        // resource.
        actionView.setBackground(drawable);

        // All four clickable views route to onClick, which switches on the view id.
        changeAddressView.setOnClickListener(this);
        ruleView.setOnClickListener(this);
        unlockView.setOnClickListener(this);
        actionView.setOnClickListener(this);
    }

    public void bindData(IntimateFriendBean cardBean, int threshold, CardActionListener listener) {
        // A null bean hides the card and leaves the earlier bean, threshold and listener in place.
        if (cardBean == null) {
            setVisibility(View.GONE);
            return;
        }

        this.listener = listener;
        this.cardBean = cardBean;
        this.threshold = threshold;

        nickView.setText(cardBean.getNickName());
        // Level and relation name are joined with no separator; for example, level 3 with name "X"
        // gives "3X".
        levelView.setText("" + cardBean.getLevel() + "" + cardBean.getRelationName());
        // The left avatar is the signed-in account's head image and the right is the friend's;
        // both get a 1dp white border.
        ImageLoader.loadWithBorder(context, leftAvatarView,
                AccountManager.getInstance(context).getHeadImage(),
                DensityUtil2.dp2px(1),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));

        ImageLoader.loadWithBorder(context, rightAvatarView,
                cardBean.getHeadImage(),
                DensityUtil2.dp2px(1),
                ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));


        valueView.setText("" + cardBean.getValue());

        // The notice shows only below the threshold: value 80 with threshold 100 shows it, and
        // value 100 hides it.
        if (cardBean.getValue() >= threshold) {
            notifyView.setVisibility(View.GONE);
        } else {
            notifyView.setVisibility(View.VISIBLE);
        }

        meetView.setText("" + DateUtil.formatTime(cardBean.getCreateTime()));

        EventTracker.trackShow("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_address://跳转修改备注页
                if (cardBean != null) {
                    // listener.onAddressChanged fires right after the activity is started, not
                    // after a title is saved.
                    IntimateFriendTitleSettingActivity.start(context, cardBean.getAccid(), cardBean.getNickName(),
                            cardBean.getHeadImage());
                    if (listener != null) {
                        listener.onAddressChanged();
                    }
                }
                break;
            case R.id.tv_unlock://解锁弹窗

                CommonDialog.Builder builder = DialogFactory.get(getContext()).createBuilder(getContext());
                builder.setTitle("");
                builder.setTitleColor(Color.parseColor(""));
                builder.setContent("");
                builder.setLeftText("");
                builder.setLeftTextColor(Color.parseColor(""));
                builder.setRightText("");
                builder.setRightTextColor(Color.parseColor(""));

                // The negative-button listener dismisses the dialog, calls the unlock API for this
                // card's friend, and tracks a click.
                builder.setNegativeListener(new CommonDialog.NegativeListener() {
                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        IntimateFriendApi.unlock(cardBean.getAccid(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                //解锁成功
                                if (success && listener != null) {
                                    // The host is told only when the API reports true, and it
                                    // receives the friend's account id.
                                    listener.onUnlocked(cardBean.getAccid());
                                }
                            }

                            @Override
                            public void onFailure(int resultCode, String errorInfo) {
                                // A failure with empty error text shows nothing.
                                if (!TextUtils.isEmpty(errorInfo)) {
                                    //显示错误提示
                                    ToastUtil.show(errorInfo);
                                }
                            }
                        });
                        EventTracker.trackClick("");
                    }
                });

                builder.setButtonListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, View view) {
                        // The other button only dismisses the dialog and tracks a close.
                        dialog.dismiss();
                        EventTracker.trackClose("");
                    }
                });

                builder.show();
                EventTracker.trackShow("");
                break;
            case R.id.tv_rule://规则弹窗
                // Builds a new rule dialog on each click.
                new IntimateFriendRuleDialog(context).show();
                break;
            case R.id.tv_action:
                if (cardBean != null) {
                    // Opens a chat using the friend's invite code, account id and nickname; the
                    // click is tracked even when no bean is bound.
                    ChatOpener.open(context, cardBean.getInviteCode(), cardBean.getAccid(), cardBean.getNickName());
                }
                EventTracker.trackClick("");
                break;
        }
    }

    /**
     * Only tracks a close event; nothing inside the card calls it.
     */
    public void reportClose() {
        EventTracker.trackClose("");
    }

    //卡片的操作回调
    public interface CardActionListener {
        /**
         * Called right after the title setting screen is started.
         */
        void onAddressChanged();

        /**
         * Called with the friend's account id after the unlock API reports success.
         */
        void onUnlocked(String accid);
    }
}
