/*
 * Renders the card shown after a family or group is created. findViews builds the backgrounds in
 * code, and bindData picks the title from the message's groupType, collapses the row for anyone
 * other than the owner, and wires two buttons. One opens the group settings screen with a role
 * derived from ownership and groupType; the other posts an app event and returns to MainActivity.
 * Both record a statistics event whose ID depends on whether groupType is "1".
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.lib.common.utils.DrawableUtils;

import org.json.JSONObject;

/**
 * 创建家族消息
 */
public class CustomCreateFamilyHolder extends CustomMessageEmptyHolder {

    private TextView updateAvatarTv;
    private TextView openMemberTv;
    private TextView titleTv;

    public CustomCreateFamilyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        RelativeLayout bodyRl = itemView.findViewById(R.id.rl_group_body);
        RelativeLayout childRl = itemView.findViewById(R.id.rl_child_body);
        updateAvatarTv = itemView.findViewById(R.id.tv_update_avatar);
        openMemberTv = itemView.findViewById(R.id.tv_open_member);
        titleTv = itemView.findViewById(com.svglibrary.R.id.tv_title);

        // The outer body gets a left-to-right two-color gradient with a 1dp white stroke and 16dp
        // corners, the inner body a white fill with 12dp corners, and both buttons a solid fill
        // with 16dp corners.
        int strokeWidth = DensityUtils.dipToPx(1);
        int cornerRadius4 = DensityUtils.dipToPx(12);
        int cornerRadius5 = DensityUtils.dipToPx(16);
        int[] colors2 = {0xFFFFF3C5, 0xFFE6F7FC};
        Drawable drawable5 = DrawableUtils.createGradient(cornerRadius5, colors2, "#FFFFFF", strokeWidth, GradientDrawable.Orientation.LEFT_RIGHT);
        bodyRl.setBackground(drawable5);

        Drawable drawable4 = DrawableUtils.createRoundRect(Color.parseColor("#FFFFFF"), cornerRadius4);
        childRl.setBackground(drawable4);

        Drawable createFamilyDrawable = DrawableUtils.createRoundRect(Color.parseColor("#FFDF38"), cornerRadius5);
        updateAvatarTv.setBackground(createFamilyDrawable);
        openMemberTv.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FFDF38"), cornerRadius5));
    }

    @Override
    public void bindData(ChatMessage msg, int position) {
        super.bindData(msg, position);
        // The extension JSON must be present; missing keys read as empty strings through
        // optString, so any groupType other than "1" gets the group title.
        JSONObject extJson = msg.getExtJson();
        String ownerAccid = extJson.optString("ownerAccid");
        String groupType = extJson.optString("groupType");
        if (TextUtils.equals("1", groupType)) {
            titleTv.setText("恭喜您的家族创建成功！");
        } else {
            titleTv.setText("恭喜您的小组创建成功！");
        }

        // Set on every bind because holders are recycled: the owner sees the card at its natural
        // height, everyone else gets a zero-height row.
        itemView.getLayoutParams().height = TextUtils.equals(UserSession.getAccid(), ownerAccid) ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;

        updateAvatarTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // groupId and groupType are read from the JSON at click time; this groupType
                // shadows the one read during bind, which the other button's listener uses.
                String groupId = extJson.optString("groupId");
                String groupType = extJson.optString("groupType");
                // Role stays 3 for non-owners; an owner gets 1 when groupType is "1", 2 when it is
                // "2", and 3 otherwise. For example, the owner of a type "2" group opens settings
                // with role 2.
                int mMyRole = 3;
                if (TextUtils.equals(UserSession.getAccid(), ownerAccid)) {
                    if (TextUtils.equals("1", groupType)) {
                        mMyRole = 1;
                    } else if (TextUtils.equals("2", groupType)) {
                        mMyRole = 2;
                    } else {
                        mMyRole = 3;
                    }
                }
                FamilySettingActivity.start(v.getContext(), groupId, groupType, mMyRole);
                if (TextUtils.equals("1", groupType)) {
                    StatisticsTracker.trackEvent("100000091");
                } else {
                    StatisticsTracker.trackEvent("100000115");
                }

            }
        });

        openMemberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEventCenter.getInstance().postEvent(42);
                ActivityStack.finishToActivity(MainActivity.class.getCanonicalName());

                if (TextUtils.equals("1", groupType)) {
                    StatisticsTracker.trackEvent("100000093");
                } else {
                    StatisticsTracker.trackEvent("100000117");
                }
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_create_family;
    }
}
