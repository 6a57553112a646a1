/*
 * Renders the card shown after a family or group is created. initContentViews styles the card once
 * per view; bindData then picks the title from the message's custom JSON, collapses the row to
 * zero height unless the current account owns the group, and wires two buttons. One opens the
 * group's settings screen, the other posts an event and returns to the main screen, and each logs
 * a tracking id chosen by group type.
 */
package com.xyz.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.business.app.account.AccountUtils;
import com.xyz.business.app.manager.ActivityStack;
import com.xyz.business.app.manager.EventCenter;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.utils.DisplayUtils;
import com.xyz.busniess.family.activity.FamilySettingActivity;
import com.xyz.busniess.im.model.entity.ChatMessage;
import com.xyz.busniess.main.view.activity.MainActivity;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

public class CustomCreateFamilyHolder extends CustomMessageEmptyHolder {
    private TextView avatarUpdateText;
    private TextView openMemberText;
    private TextView titleText;

    public CustomCreateFamilyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContentViews() {
        RelativeLayout group = rootView.findViewById(R.id.rl_group_body);
        RelativeLayout child = rootView.findViewById(R.id.rl_child_body);
        avatarUpdateText = rootView.findViewById(R.id.tv_update_avatar);
        openMemberText = rootView.findViewById(R.id.tv_open_member);
        titleText = rootView.findViewById(R.id.tv_title);
        // 1dp and 16dp go to the outer body's left-to-right two-colour gradient drawable, 12dp
        // rounds the inner white body, and 16dp rounds both yellow buttons.
        int line = DisplayUtils.dp2px(1);
        int radius = DisplayUtils.dp2px(12);
        int big = DisplayUtils.dp2px(16);
        group.setBackground(DrawableUtils.createGradientDrawable(big, new int[]{0xFFFFF3C5, 0xFFE6F7FC}, "#FFFFFF", line, GradientDrawable.Orientation.LEFT_RIGHT));
        child.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FFFFFF"), radius));
        avatarUpdateText.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FFDF38"), big));
        openMemberText.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FFDF38"), big));
    }

    @Override
    public void bindData(ChatMessage data, int position) {
        super.bindData(data, position);
        final JSONObject json = data.getCustomJson();
        final String ownerAccid = json.optString("ownerAccid");
        final String groupType = json.optString("groupType");
        // groupType "1" gets the family wording; any other value, including a missing key, gets
        // the group wording.
        if (TextUtils.equals("1", groupType)) {
            titleText.setText("恭喜您的家族创建成功！");
        } else {
            titleText.setText("恭喜您的小组创建成功！");
        }
        final boolean isHost = TextUtils.equals(AccountUtils.getAccid(), ownerAccid);
        // Non-owners still get a row, but at height 0 it takes no space; WRAP_CONTENT is set back
        // for owners because a recycled row may still carry the 0 from an earlier message.
        rootView.getLayoutParams().height = isHost ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        avatarUpdateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String groupId = json.optString("groupId");
                String groupType = json.optString("groupType");
                // Owner with groupType "1" gets 1, owner with "2" gets 2, everyone else 3; e.g.
                // the owner of a type "2" group opens settings with 2, a non-owner with 3.
                int id = TextUtils.equals(AccountUtils.getAccid(), ownerAccid) ? TextUtils.equals("1", groupType) ? 1 : TextUtils.equals("2", groupType) ? 2 : 3 : 3;
                FamilySettingActivity.start(v.getContext(), groupId, groupType, id);
                if (TextUtils.equals("1", groupType)) {
                    GiftTrackUtil.track("100000091");
                } else {
                    GiftTrackUtil.track("100000115");
                }
            }
        });
        openMemberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts event 42 to the event center, then asks ActivityStack to pop back to the
                // main activity; the tracking id depends only on whether groupType is "1".
                EventCenter.getInstance().post(42);
                ActivityStack.popTo(MainActivity.class.getCanonicalName());
                if (TextUtils.equals("1", groupType)) {
                    GiftTrackUtil.track("100000093");
                } else {
                    GiftTrackUtil.track("100000117");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_create_family;
    }
}
