/*
 * Chat screen for a small group, built on GroupChatBaseActivity. It supplies its layout and its
 * role checks against ActivityStack, and keeps instanceTag registered with the GroupChatManagerAlt
 * singleton for its lifetime. Once the family-join info loads, the enter-group row opens the chat
 * of the related family group.
 */
package com.jallazo.busniess.family.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.im.manager.GroupChatManagerAlt;
import com.jallazo.common.utils.ChatNavigator;

import java.util.Observer;

public class FamilySmallGroupChatActivity extends GroupChatBaseActivity implements Observer {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_family_small_group_chat;
    }

    @Override
    protected boolean isOwnerRole() {
        // True when the activity on top of ActivityStack is an instance of this class.
        return ActivityStack.getCurrentActivity() instanceof FamilySmallGroupChatActivity;
    }

    @Override
    protected boolean isAdminRole() {
        return ActivityStack.getPreviousActivity() instanceof FamilySmallGroupChatActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupChatManagerAlt.getInstance().register(instanceTag);
    }

    @Override
    public void onJoinFamilyInfoLoaded(JoinFamilyInfo info){
        super.onJoinFamilyInfoLoaded(info);
        enterGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinFamilyInfo.FamilyGroupInfo familyGroupInfo = info.getFamilyGroupInfo();
                // No chat opens when the info has no family group.
                if (familyGroupInfo != null) {
                    ChatNavigator.openGroupChat(v.getContext(), familyGroupInfo.getGroupId(), familyGroupInfo.getGroupName(),
                            familyGroupInfo.getGroupType());
                    StatisticsTracker.reportClick("");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupChatManagerAlt.getInstance().unregister(instanceTag);
        // The shared manager is released only when the activity now on top is not another instance
        // of this class, so a stacked chat of the same kind keeps using it.
        if (!(ActivityStack.getCurrentActivity() instanceof FamilySmallGroupChatActivity)) {
            GroupChatManagerAlt.getInstance().release();
        }
    }
}
