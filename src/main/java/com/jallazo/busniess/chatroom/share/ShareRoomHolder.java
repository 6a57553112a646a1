/*
 * Binds one row of the share list: a display name, an avatar, and either a family icon for group
 * entries or a gender and age badge for user entries. ShareRoomListAdapter creates holders through
 * create, calls bind for each position and then sets its own click listener on the row.
 */
package com.jallazo.busniess.chatroom.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * 分享房间的会话列表Holder
 */
public class ShareRoomHolder extends RecyclerView.ViewHolder {
    private ImageView avatar;
    private TextView nickName;
    private LinearLayout sexAgeLayout;
    private ImageView sexIcon;
    private TextView ageText;
    private ImageView familyIcon; // 群会话时显示的家族图标

    public ShareRoomHolder(@NonNull View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.iv_avatar);
        nickName = itemView.findViewById(R.id.tv_nick_name);
        sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
        sexIcon = itemView.findViewById(R.id.iv_sex);
        ageText = itemView.findViewById(R.id.tv_age);
        familyIcon = itemView.findViewById(R.id.im_family);
    }

    public static ShareRoomHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.share_room_adapter, parent, false);
        return new ShareRoomHolder(view);
    }

    public void bind(ConversationInfo conversationInfo, int position) {
        // Name priority is remark, then title, then id: with title "Amy" and no remark the row
        // shows Amy; with an empty title and no remark it shows the raw id.
        String realName = StringUtils.isEmpty(conversationInfo.getTitle()) ? conversationInfo.getId() : conversationInfo.getTitle();
        String remark = RemarkCache.getRemark(conversationInfo.getId());
        final String finalName = !TextUtils.isEmpty(remark) ? remark : realName;
        nickName.setText(finalName);

        // Only element 0 is used; a missing or empty list loads an empty URL so the placeholder
        // head shows, and a null element becomes the text "null" through String.valueOf.
        if (conversationInfo.getIconUrlList() != null) {
            List<Object> avatarUrls = conversationInfo.getIconUrlList();
            if (avatarUrls != null && avatarUrls.size() > 0) {
                Object avatarUrl = avatarUrls.get(0);
                ImageLoader.loadWithPlaceholder(itemView.getContext(), avatar, String.valueOf(avatarUrl), R.drawable.default_circle_head);
            } else {
                ImageLoader.loadWithPlaceholder(itemView.getContext(), avatar, "", R.drawable.default_circle_head);
            }
        } else {
            ImageLoader.loadWithPlaceholder(itemView.getContext(), avatar, "", R.drawable.default_circle_head);
        }

        // 设置点击事件
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each branch sets the visibility of both the family icon and the badge, because a
        // recycled row keeps whatever the previous entry left.
        if (conversationInfo.isGroup()) {
            // INVISIBLE keeps the badge's space in the layout, while the family icon uses GONE
            // when hidden.
            sexAgeLayout.setVisibility(View.INVISIBLE);
            familyIcon.setVisibility(View.VISIBLE);
            // Group type "2" picks the family group icon; any other value, null included, gets the
            // plain family icon.
            if ("2".equals(conversationInfo.getGroupType())) {
                familyIcon.setImageResource(R.drawable.share_room_family_group_icon);
            } else {
                familyIcon.setImageResource(R.drawable.share_room_family_icon);
            }
        } else {
            familyIcon.setVisibility(View.GONE);
            // The profile comes later from ShareRoomDialog's fetch, so a row bound before it lands
            // hides the badge until the adapter refresh rebinds it.
            if (conversationInfo.getUserProfile() != null) {
                sexAgeLayout.setVisibility(View.VISIBLE);
                V2TIMUserFullInfo userProfile = conversationInfo.getUserProfile();
                // Age is read as text from the profile's custom field named Age.
                String ages = ImSelfInfoManager.getCustomString(userProfile, "Age");
                // Gender 1 gets the male background; every other value, unset included, gets the
                // female one.
                if (userProfile.getGender() == 1) {
                    sexAgeLayout.setBackgroundResource(R.drawable.live_online_male);
                } else {
                    sexAgeLayout.setBackgroundResource(R.drawable.live_online_female);
                }
                ageText.setText(ages);
            } else {
                sexAgeLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
