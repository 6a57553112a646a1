/*
 * Turns IM SDK events into chat-room callbacks on a ChatRoomListener. register adds one
 * ImEventAdapter to ImEventDispatcher, setListener picks the receiver, and unregister removes the
 * adapter and clears the listener. Incoming messages are converted to ChatMessage, filtered to the
 * current room and routed by the type and subType in their ext JSON. Chat subtypes reach
 * onMessageReceived, and state and notice subtypes reach their own callbacks. Every event handler
 * checks the listener for null, so events that arrive without a listener are dropped.
 */
package com.jallazo.busniess.chatroom.chat;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.chatroom.message.RoomMessageListener;
import com.jallazo.busniess.im.layout.base.ImEventAdapter;
import com.jallazo.busniess.im.convert.MessageConverter;
import com.jallazo.busniess.im.message.facade.ImEventDispatcher;
import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM消息解析
 */
public final class ChatRoomMessageHandler {
    /**
     * Read by every event handler; null until setListener and again after unregister.
     */
    private ChatRoomListener listener;

    /**
     * A single instance per handler, so the object added in register is the same one removed in
     * unregister.
     */
    private final ImEventAdapter imListener = new ImEventAdapter() {
        // A forced-offline event is reported through onReconnected; nothing else changes here.
        @Override
        public void onForceOffline() {
            super.onForceOffline();
            if (listener != null) {
                listener.onReconnected();
            }
        }

        // Calls onSelfRoleChanged once for each entering member whose user ID equals the signed-in
        // account's ID, passing the group ID as the room.
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberInfoList) {
            super.onMemberEnter(groupID, memberInfoList);
            for (V2TIMGroupMemberInfo memberInfo : memberInfoList) {
                if (TextUtils.equals(memberInfo.getUserID(), AccountManager.getInstance(AppContext.getContext()).getUserId())) {//进入房间的用户包含自己
                    if (listener != null) {
                        listener.onSelfRoleChanged(groupID,memberInfo.getUserID());
                    }
                }
            }
        }

        // Any member info change, whoever it concerns, produces onToastShown with two empty
        // strings.
        @Override
        public void onMemberInfoChanged(String groupID, V2TIMGroupMemberInfo v2TIMGroupMemberFullInfo) {
            super.onMemberInfoChanged(groupID, v2TIMGroupMemberFullInfo);
            if(listener!=null){
                listener.onToastShown("","");
            }
        }

        // Drops the message when conversion yields null, when the ext JSON has no data object, or
        // when its roomId has no live info or is not the current room; these checks run before the
        // listener check.
        @Override
        public void onNewMessages(V2TIMMessage v2TIMSDKMessage) {
            super.onNewMessages(v2TIMSDKMessage);
            ChatMessage message = MessageConverter.convertMessage(v2TIMSDKMessage, true);
            if (message==null)
                return;
            boolean isNeedAddAdapter = false;
            JSONObject extJson = message.getExtJson();
            // optInt yields 0 for a missing key, so a message without a type fails the type check
            // below.
            int type = extJson.optInt("type");
            int subType = extJson.optInt("subType");
            JSONObject jsonData = extJson.optJSONObject("data");
            if (jsonData == null) {
                return;
            }
            String roomId = jsonData.optString("roomId");
            if (RoomStateManager.getInstance().getLiveInfo(roomId) == null) {
                return;
            }
            if (!TextUtils.equals(roomId, RoomStateManager.getInstance().getCurrentRoomId()))
                return;
            if (listener == null)
                return;
            message.setSortIndex(subType);
            JSONObject sendUserInfo = jsonData.optJSONObject("sendUserInfo");
            JSONObject targetUserInfo = jsonData.optJSONObject("targetUserInfo");
            // Only type 1 is handled. Subtypes 100 to 108 are chat items shown through
            // onMessageReceived. Subtypes 200 to 216 are state events and notices sent to their own
            // callbacks and never added to the list. Any other subtype is ignored.
            if (type == 1) {
                switch (subType) {
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 104:
                    case 105:
                    case 107:
                    case 108:
                        isNeedAddAdapter = true;
                        break;
                    // Shown only when content is not empty. When the target account is the current
                    // session's and opCode is the string 5, onUserKicked gets the data object and
                    // the message is not shown, even if it has content.
                    case 106:
                        String content = jsonData.optString("content");
                        isNeedAddAdapter = !TextUtils.isEmpty(content);
                        if (targetUserInfo != null) {
                            String account = targetUserInfo.optString("accid");
                            if (TextUtils.equals(UserSession.getAccid(), account)) {
                                //被踢出房间
                                if (TextUtils.equals("5", jsonData.optString("opCode"))) {
                                    listener.onUserKicked(jsonData);
                                    isNeedAddAdapter = false;
                                }
                            }
                        }
                        break;
                    case 200:
                        // Without a liveMikes array no seat callback fires. With one, each entry
                        // is parsed into a Seat tagged with this roomId, in array order, and
                        // passed on with changeType and changeAccid, which are 0 and an empty
                        // string when absent.
                        JSONArray liveMikes = jsonData.optJSONArray("liveMikes");
                        if (liveMikes != null) {
                            CopyOnWriteArrayList<Seat> seatList = new CopyOnWriteArrayList<>();
                            for (int i = 0; i < liveMikes.length(); i++) {
                                Seat seat = Seat.parser(liveMikes.optJSONObject(i));
                                seat.setRoomId(roomId);
                                seatList.add(seat);
                            }
                            int changeType = jsonData.optInt("changeType");
                            String changeAccid = jsonData.optString("changeAccid");
                            listener.onSeatsChanged(seatList,changeType,changeAccid);
                        }
                        break;
                    case 201:
                        // onAudienceChanged fires even without liveAudiences; the details then
                        // carry only the audience count and page params, both as strings.
                        AudienceMemberDetails memberDetails = new AudienceMemberDetails();
                        memberDetails.setAudienceNum(jsonData.optString("audienceNum"));
                        memberDetails.setPageParams(jsonData.optString("pageParams"));
                        JSONArray items = jsonData.optJSONArray("liveAudiences");
                        if (items != null){
                            List<AudienceUser> liveAudiences = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                AudienceUser audience = new AudienceUser();
                                audience.setAccid(item.optString("accid"));
                                audience.setInviteCode(item.optString("inviteCode"));
                                audience.setHeadImg(item.optString("headImg"));
                                audience.setNickName(item.optString("nickName"));
                                audience.setRole(item.optString("role"));
                                audience.setSex(item.optString("sex"));
                                audience.setAge(item.optString("age"));
                                // The head frame is parsed only when the item carries one.
                                JSONObject propHeadFrameJson = item.optJSONObject("propHeadFrame");
                                if (propHeadFrameJson != null){
                                    PropHeadFrame propHeadFrame = PropHeadFrame.parse(propHeadFrameJson);
                                    audience.setPropHeadFrame(propHeadFrame);
                                }
                                liveAudiences.add(audience);
                            }
                            memberDetails.setLiveAudiences(liveAudiences);
                        }
                        listener.onAudienceChanged(memberDetails);
                        break;
                    case 202:
                        listener.onToastShown(jsonData.optString("anchorToast"),jsonData.optString("audienceToast"));
                        break;
                    case 203:
                        listener.onPkChanged(jsonData);
                        break;
                    case 204:
                        listener.onBannedChanged(jsonData);
                        break;
                    case 205:
                        listener.onRedPacketChanged(jsonData);
                        break;
                    case 211:
                        listener.onRtcTypeChanged(jsonData.optString("rtcType"));
                        break;
                    case 206:
                        listener.onMicStatusChanged(jsonData);
                        break;
                    case 207:
                        listener.onLiveStateChanged(jsonData);
                        break;
                    case 209:
                        listener.onLotteryChanged(jsonData);
                        break;
                    case 208:
                        listener.onSeatAccidChanged(jsonData.optString("changeAccid"));
                        break;
                    case 210:
                        listener.onRoomAttrChanged(jsonData);
                        break;
                    // Subtypes outside 212 to 216, and any subtype when the listener is not a
                    // RoomMessageListener, produce no callback.
                    default:
                        // Subtypes 212 to 216 are the friend room's notices, for a RoomMessageListener.
                        if (listener instanceof RoomMessageListener) {
                            dispatchNotice((RoomMessageListener) listener, subType, jsonData);
                        }
                        break;
                }
                // The flag stays false for every state subtype, and case 106 clears it after a
                // kick.
                if(isNeedAddAdapter)
                    listener.onMessageReceived(message);
            }
        }
    };

    /**
     * Routes the friend-room notice subtypes to their callbacks; any other subtype falls through
     * without a call.
     */
    private static void dispatchNotice(RoomMessageListener listener, int subType, JSONObject jsonData) {
        switch (subType) {
            case 212:
                listener.onFriendInvite(jsonData);
                break;
            case 213:
                listener.onRoomNameChanged(jsonData);
                break;
            case 214:
                listener.onNotice(jsonData);
                break;
            case 215:
                listener.onKickNotice(jsonData);
                break;
            case 216:
                listener.onFamilyInvite(jsonData);
                break;
        }
    }

    /**
     * Events flow only between register and unregister; setListener can be called before or after
     * register.
     */
    public void register() {
        ImEventDispatcher.addListener(imListener);
    }

    public void setListener(ChatRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Also clears the listener, so setListener must be called again after a later register.
     */
    public void unregister() {
        ImEventDispatcher.removeListener(imListener);
        setListener(null);
    }
}
