/*
 * Base listener for IM connection, login-signature, message and group events; each default only
 * logs at verbose level under TAG, except onMemberInfoChanged, so subclasses override just the
 * callbacks they need.
 */
package com.jallazo.busniess.im.layout.base;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.busniess.im.log.TuiLog;

import java.util.List;

/**
 * 事件监听，按需继承，覆盖相应回调
 */
public abstract class ImEventAdapter {

    private static final String TAG = "c";

    public void onForceOffline() {
        TuiLog.logVerbose(TAG, "onForceOffline");
    }

    public void onUserSigExpired() {
        TuiLog.logVerbose(TAG, "onUserSigExpired");
    }

    public void onConnected() {
        TuiLog.logVerbose(TAG, "onConnected");
    }

    public void onDisconnected(int code, String error) {
        TuiLog.logVerbose(TAG, "onDisconnected, code:" + code + "|desc:" + error);
    }

    /**
     * A null message is logged as "null" rather than dereferenced.
     */
    public void onNewMessages(V2TIMMessage msg) {
        TuiLog.logVerbose(TAG, "onNewMessages, message info:" + (msg == null ? null : msg.toString()));
    }

    public void onMessagesUpdated(V2TIMMessage msg) {
        TuiLog.logVerbose(TAG, "onMessagesUpdate, message info:" + (msg == null ? null : msg.toString()));
    }

    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        // Only the group ID is logged; the member list is ignored.
        TuiLog.logVerbose(TAG, "onMemberEnter, groupID:" + groupID);
    }

    /**
     * Unlike the other defaults, this one neither logs nor acts.
     */
    public void onMemberInfoChanged(String groupId, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {

    }

}
