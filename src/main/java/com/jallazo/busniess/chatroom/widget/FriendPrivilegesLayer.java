/*
 * Inflates a fixed panel with a description on a rounded 12dp background and starts hidden;
 * nothing in this class makes it visible, so the caller must change its visibility.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.lib.common.utils.DrawableUtils;

public class FriendPrivilegesLayer extends RelativeLayout {

    public FriendPrivilegesLayer(Context context) {
        super(context);
        initFriendPrivilegesView();
    }

    public FriendPrivilegesLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFriendPrivilegesView();
    }

    public FriendPrivilegesLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFriendPrivilegesView();
    }

    private void initFriendPrivilegesView() {
        inflate(getContext(), R.layout.merge_friend_privileges, this);
        TextView descView = findViewById(R.id.tv_desc);
        descView.setBackground(DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(12)));
        // The text is constant, so it does not follow any data.
        descView.setText("你有1次免费加好友特权");
        ImageView remindView = findViewById(R.id.iv_remind);

        setVisibility(GONE);
    }
}
