package com.jallazo.busniess.im.conversation.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.xyz.wocwoc.R;

import java.util.List;

public class ConversationGroupItemView extends LinearLayout {

    private GroupItemView familyItem;
    private GroupItemView groupItem;

    public ConversationGroupItemView(Context context) {
        super(context);
    }

    public ConversationGroupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.conversation_group_item, this);
        familyItem = findViewById(R.id.group_family);
        groupItem = findViewById(R.id.group_group);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void bindConversations(List<ConversationInfo> conversations) {
        for (int i = 0; i < conversations.size(); i++) {
            if (FamilyGroupCache.getInstance().isFamilyGroup(conversations.get(i).getId())) {
                familyItem.bindConversation(conversations.get(i));
            }
            if (FamilyGroupCache.getInstance().isFamilyChatRoom(conversations.get(i).getId())) {
                groupItem.bindConversation(conversations.get(i));
            }
        }
    }

    public void setFamily(List<FamilyGroupInfo> list) {
        FamilyGroupInfo familyGroupInfo = null;
        FamilyGroupInfo groupInfo = null;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getGroupType(), "1")) {
                groupInfo = list.get(i);
            } else {
                familyGroupInfo = list.get(i);
            }
        }

        groupItem.bindFamily(familyGroupInfo);
        familyItem.bindFamily(groupInfo);

        if (familyGroupInfo != null) {
            groupItem.setVisibility(VISIBLE);
        } else {
            groupItem.setVisibility(GONE);
        }

        if (groupInfo != null) {
            familyItem.setVisibility(VISIBLE);
        } else {
            familyItem.setVisibility(GONE);
        }
    }
}
