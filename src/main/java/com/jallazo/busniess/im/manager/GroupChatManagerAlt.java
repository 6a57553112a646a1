/*
 * Lazily created single instance that keeps one group conversation in step with group tips
 * messages. It caches the GroupInfo given to setCurrentChatInfo, which must be a GroupInfo or the
 * cast throws, and it builds a local member list that starts empty for each new chat.
 * updateGroupInfo adds or removes members, or changes the name or notice, depending on the message
 * status. An optional ResultCallback hears about name changes until destroyChat clears it along
 * with the info and the list.
 */
package com.jallazo.busniess.im.manager;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.busniess.im.callback.ResultCallback;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.ChatLayoutBase;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊界面管理类
 */
public class GroupChatManagerAlt extends ChatLayoutBase {

    private static final String TAG = "c";

    private GroupInfo groupInfo;//会话信息，群聊信息
    /**
     * Filled only by updateGroupInfo and emptied on each new chat or destroy;
     * groupInfo.setMemberDetails receives this same list object after every membership change.
     */
    private List<GroupMemberInfo> memberList = new ArrayList<>();
    private static GroupChatManagerAlt instance;
    private ResultCallback groupNameListener;

    private GroupChatManagerAlt() {
        init();
    }

    public static GroupChatManagerAlt getInstance() {
        if (instance == null) {
            instance = new GroupChatManagerAlt();
        }
        return instance;
    }

    /**
     * 返回会话信息
     *
     * @return 聊天信息
     */
    @Override
    public ChatInfo getCurrentChatInfo() {
        return groupInfo;
    }

    /**
     * 更新会话信息
     *
     * @param info 最新的 info
     */
    @Override
    public void setCurrentChatInfo(ChatInfo info) {
        super.setCurrentChatInfo(info);
        groupInfo = (GroupInfo) info;
        memberList.clear();
    }

    @Override
    protected void updateGroupInfo(ChatMessage message) {
        // The early returns mean a message must have a status from 259 to 263 and carry a
        // V2TIMGroupTipsElem before anything here is changed.
        if (message.getSendStatus() != 259
                && message.getSendStatus() != 260
                && message.getSendStatus() != 261
                && message.getSendStatus() != 262
                && message.getSendStatus() != 263) {
            return;
        }
        V2TIMElem elem = message.getElem();
        if (!(elem instanceof V2TIMGroupTipsElem)) {
            return;
        }
        V2TIMGroupTipsElem timGroupTipsElem = (V2TIMGroupTipsElem) elem;

        if (message.getSendStatus() == 259) {
            //成员加群
            List<V2TIMGroupMemberInfo> memberInfoList = timGroupTipsElem.getMemberList();
            // When the tips list members, every non-null one is converted and added; when the list
            // is empty, the operating member stands in. Nothing checks whether the account is
            // already present, so a second join tip adds it twice.
            if (memberInfoList.size() > 0) {
                for (V2TIMGroupMemberInfo memberInfo : memberInfoList) {
                    if (memberInfo != null) {
                        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                        groupMemberInfo.covertTIMGroupMemberInfo(memberInfo);
                        memberList.add(groupMemberInfo);
                    }
                }
            } else {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.covertTIMGroupMemberInfo(timGroupTipsElem.getOpMember());
                memberList.add(groupMemberInfo);
            }
            groupInfo.setMemberDetails(memberList);
        } else if (message.getSendStatus() == 260
                || message.getSendStatus() == 261) {
            //成员离开，群主踢人
            List<V2TIMGroupMemberChangeInfo> changeInfoList = timGroupTipsElem.getMemberChangeInfoList();
            if (changeInfoList.size() > 0) {
                for (V2TIMGroupMemberChangeInfo changeInfo : changeInfoList) {
                    String changeUser = changeInfo.getUserID();
                    // Each changed user ID removes at most one entry, the first with an equal
                    // account; IDs not in the list leave it as it is. Breaking after remove avoids
                    // reading the shifted indices. For example, [a, b, b] with one entry for b
                    // becomes [a, b].
                    for (int i = 0; i < memberList.size(); i++) {
                        if (memberList.get(i).getAccount().equals(changeUser)) {
                            memberList.remove(i);
                            break;
                        }
                    }
                }
            } else {
                V2TIMGroupMemberInfo memberInfo = timGroupTipsElem.getOpMember();
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getAccount().equals(memberInfo.getUserID())) {
                        memberList.remove(i);
                        break;
                    }
                }
            }
            groupInfo.setMemberDetails(memberList);
        } else if (message.getSendStatus() == 262
                || message.getSendStatus() == 263) {
            //群资料改变
            List<V2TIMGroupChangeInfo> changeInfoList = timGroupTipsElem.getGroupChangeInfoList();
            // Only the entry at index 0 is read. A name change is stored on groupInfo before the
            // listener gets the new value, a notification change replaces the notice, and other
            // change types are ignored.
            if (changeInfoList.size() > 0) {
                V2TIMGroupChangeInfo changeInfo = changeInfoList.get(0);
                int type = changeInfo.getType();
                if (type == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NAME) {
                    //名称
                    groupInfo.setGroupName(changeInfo.getValue());
                    if (groupNameListener != null){
                        groupNameListener.onResult(changeInfo.getValue());
                    }
                } else if (type == V2TIMGroupChangeInfo.V2TIM_GROUP_INFO_CHANGE_TYPE_NOTIFICATION) {
                    //公告
                    groupInfo.setNotice(changeInfo.getValue());
                }
            }
        }
    }

    @Override
    public void destroyChat() {
        super.destroyChat();
        groupInfo = null;
        groupNameListener = null;
        memberList.clear();
    }


    public void setGroupNameListener(ResultCallback groupNameListener) {
        this.groupNameListener = groupNameListener;
    }

    /**
     * 是否为群聊
     *
     * @return 群聊返回 true
     */
    @Override
    public boolean isGroup() {
        return true;
    }

    @Override
    protected void markRecalledBySelf(ChatMessage chatMessage) {
        // Marks the message as recalled and sets the sender id to the logged-in user's id from
        // AccountManager, so the recall is credited to the local user.
        chatMessage.setRecalled(true);
        chatMessage.setSenderId(AccountManager.getInstance(AppContext.getContext()).getUserId());
    }
}
