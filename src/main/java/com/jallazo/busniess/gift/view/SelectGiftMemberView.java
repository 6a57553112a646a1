/*
 * Keeps the receivers picked for a group gift. setSelectedMember supplies the group id and type
 * that the member-list button opens with, and setSelectMember replaces the picks with a result.
 * getSelectAccIds turns the picks into the accid list for sending. The label is redrawn after
 * every change and shows a placeholder when no one is picked.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.busniess.gift.callback.ReadyChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the gift panel in a group chat: the members chosen to receive the gift and a button that
 * opens the member list. The chosen members come back through app event 39.
 */
public class SelectGiftMemberView extends LinearLayout {
    private final TextView membersText;
    /**
     * Order follows the result list, and both the label and the accid string are built in that
     * order.
     */
    private final List<GroupMemberInfo> selectedMembers = new ArrayList<>();
    private String groupId;
    private String groupType;
    private ReadyChecker cpGiftTabListener;

    public SelectGiftMemberView(Context context) {
        super(context);
        inflate(context, R.layout.view_select_gift_member, this);
        membersText = findViewById(R.id.tv_select_members);
        findViewById(R.id.tv_select_member).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CP 礼物只能送给自己的CP, 不能选群成员
                if (cpGiftTabListener != null && cpGiftTabListener.isReady()) {
                    ToastUtils.show(getContext().getString(R.string.gift_select_member_cp_tip));
                    return;
                }
                // Opens with whatever groupId and groupType setSelectedMember last set, or null if
                // it was never called, so that call must come first.
                GroupMemberActivity.open(getContext(), groupId, groupType, "", false);
            }
        });
        // Shows the placeholder text before any pick arrives.
        showMembers();
    }

    public void setSelectedMember(String groupId, String groupType) {
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public void setOnSelectedCpGiftTabListener(ReadyChecker readyChecker) {
        this.cpGiftTabListener = readyChecker;
    }

    public void setSelectMember(SelectMemberResult result) {
        selectedMembers.clear();
        // A null result or a null list clears the picks instead of keeping the old ones.
        if (result != null && result.getResult() != null) {
            selectedMembers.addAll(result.getResult());
        }
        showMembers();
    }

    /**
     * Accids of the chosen members, comma separated.
     */
    public String getSelectAccIds() {
        // Example: picks with accids a1 and a2 give "a1,a2"; no picks give an empty string.
        StringBuilder builder = new StringBuilder();
        for (GroupMemberInfo member : selectedMembers) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(member.getAccId());
        }
        return builder.toString();
    }

    public void clearSelection() {
        selectedMembers.clear();
        showMembers();
    }

    private void showMembers() {
        if (selectedMembers.isEmpty()) {
            membersText.setText(R.string.gift_select_member_none);
            return;
        }
        // Nicknames are joined with "、", so members A and B show as "A、B".
        StringBuilder builder = new StringBuilder();
        for (GroupMemberInfo member : selectedMembers) {
            if (builder.length() > 0) {
                builder.append("、");
            }
            builder.append(member.getNickName());
        }
        membersText.setText(builder.toString());
    }
}
