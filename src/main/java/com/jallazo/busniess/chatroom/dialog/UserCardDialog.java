/*
 * Shows a full-width, bottom-anchored card for a user in the room, with no dimming behind it and a
 * bottom slide animation. The card is a ChatRoomGiftUserView that bindUser fills with the user and
 * family data. show and dismiss only go through while the context is an Activity that is not
 * finishing.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * 房间内的用户卡片弹窗
 */
public class UserCardDialog extends BaseDialog {
    private ChatRoomGiftUserView giftUserView;

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static UserCardDialog create(Context context) {
        return new UserCardDialog(context);
    }

    public UserCardDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog_Half);
        // The view is inflated and the window is set up in the constructor, so bindUser can be
        // called right after creation.
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_user_card, null);
        setContentView(view);
        giftUserView = (ChatRoomGiftUserView) view.findViewById(R.id.chat_room_gift_user_view);
        setupWindow();
    }

    private void setupWindow() {
        Window window = getWindow();
        // getWindow can be null, so the window settings are applied only when a window exists.
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.dimAmount = 0f;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(layoutParams);
        }
    }

    public void bindUser(String myAccid, UserProfileBean userInfo, FamilyMemberInfo familyInfo, FamilyMemberInfo familyInfo1, ChatRoomGiftUserView.ActionListener actionListener) {
        // Forwards everything to the card view, passing false as its last flag.
        giftUserView.bindUser(myAccid, userInfo, familyInfo, familyInfo1, actionListener, false);
    }

    @Override
    public void show() {
        // A show request is dropped silently when the context is not an Activity or is finishing,
        // so a dialog built on a non-Activity context never appears.
        if (mContext instanceof Activity
                && !((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Uses the same guard as show: dismissing is skipped once the host Activity is finishing.
        if (mContext instanceof Activity
                && !((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }
}
