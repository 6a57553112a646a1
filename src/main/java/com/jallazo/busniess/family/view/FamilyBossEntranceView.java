/*
 * Shows a boss entrance card whose go button either enters a voice room or opens a family group
 * chat, depending on the room id and mode set through setData. setData only stores values; all the
 * work happens on click, so the branch is chosen from whatever was stored last.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupFamilyChatActivity;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.common.utils.ChatOpener;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 家族Boss入口
 */
public class FamilyBossEntranceView extends RelativeLayout {
    private Context context;

    private View bgView;

    private TextView goButton;

    private String roomId;

    /**
     * True when setData is given isMyFamily true; it picks both the room source code and the
     * fallback used when no room id is set.
     */
    private boolean isChatMode;

    public FamilyBossEntranceView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FamilyBossEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_boss_entrance, this);
        bgView = findViewById(R.id.v_bg);
        goButton = findViewById(R.id.tv_go);
        GradientDrawable bg = DrawableUtils.createGradient(DensityUtil2.dpToPx(20),
                new int[] {0xFFFFFFFF, 0x7AFFFFFF}, GradientDrawable.Orientation.TOP_BOTTOM);
        bgView.setBackgroundResource(R.drawable.family_boss_entrance_bg);
        goButton.setBackground(bg);
        goButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isChatMode) {
                    EventTracker.reportClick("");
                } else {
                    EventTracker.reportClick("");
                }
                // A non-empty room id always wins; the group-chat fallbacks run only when it is
                // null or empty.
                if (StringUtils.isNotEmpty(roomId)) {
                    openRoom();
                } else {
                    //打开第一个符合条件的家族群聊
                    if (!isChatMode) {
                        // Opens the first cached group that containsGroup still confirms; with an
                        // empty cache or no match, the click does nothing beyond the report.
                        CopyOnWriteArrayList<FamilyGroupInfo> familyGroupInfoList = FamilyGroupCache.getInstance().getGroups();
                        if (!familyGroupInfoList.isEmpty()) {
                            FamilyGroupInfo familyGroupInfo = null;
                            for (FamilyGroupInfo item : familyGroupInfoList) {
                                if (FamilyGroupCache.getInstance().containsGroup(item.getGroupId())) {
                                    familyGroupInfo = item;
                                    break;
                                }
                            }
                            if (familyGroupInfo != null) {
                                ChatOpener.openGroupChat(getContext(), familyGroupInfo.getGroupId(),
                                        familyGroupInfo.getGroupName(), familyGroupInfo.getGroupType());
                            }
                        }
                    } else {
                        // In chat mode the host activity handles the click, but only when the
                        // view's context is that activity; otherwise nothing happens.
                        if (getContext() instanceof GroupFamilyChatActivity) {
                            ((GroupFamilyChatActivity) getContext()).onBossEntranceClick();
                        }
                    }
                }
            }
        });
        bgView.setBackgroundResource(R.drawable.family_boss_entrance_bg);
    }

    private void openRoom() {
        // Source code 40 for chat mode and 41 otherwise is passed to enterRoom together with the
        // stored room id.
        final int sourceType = isChatMode ? 40 : 41;
        ChatRoomAudioActivity.enterRoom(getContext(),
            roomId, sourceType);
    }

    /**
     * Call before the user can click; until then roomId is null and isChatMode is false, so a
     * click takes the group-chat path.
     */
    public void setData(boolean isMyFamily, String roomId) {
        this.roomId = roomId;
        this.isChatMode = isMyFamily;
    }
}
