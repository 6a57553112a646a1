/*
 * Wraps RoomApi calls for the friend room as static methods and adapts their callbacks.
 * toDataCallback turns a ResultCallback into the DataCallback that many RoomApi calls take and
 * passes errors on as onError. toResultCallback turns a BooleanCallback into a ResultCallback and
 * folds every error into onSuccess with a fixed fail value, so those callers never see an error
 * code. Both adapters accept a null callback and then drop the result.
 */
package com.jallazo.busniess.chatroom.manager;

import com.jallazo.business.common.callback.BooleanCallback;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;

/**
 * 交友房请求: the room, seat and gift calls of the friend room, made through RoomApi.
 */
public class FriendService {

    /**
     * Keeps success and failure apart: onFail(code, message) becomes onError(code, message) with
     * the same values.
     */
    private static <T> DataCallback<T> toDataCallback(final ResultCallback<T> callback) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        };
    }

    /**
     * Success hands the value on; failure hands on null, or false for Boolean results.
     */
    private static <T> ResultCallback<T> toResultCallback(final BooleanCallback<T> callback, final T failValue) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T t) {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The code and desc are dropped here, and failValue is the only sign of failure:
                // checkMessage gets false and getFriendRelation gets null.
                if (callback != null) {
                    callback.onSuccess(failValue);
                }
            }
        };
    }

    /**
     * 以观众身份进房, with the password the room was opened with ("" none)
     */
    public static void enterRoom(String roomId, String password, ResultCallback<Boolean> callback) {
        // Errors keep their code through toDataCallback, unlike the BooleanCallback methods below.
        RoomApi.checkRoomPassword(roomId, password, toDataCallback(callback));
    }

    /**
     * 房主关播
     */
    public static void closeRoom(String roomId) {
        RoomApi.leaveRoom(roomId);
    }

    /**
     * 观众退出房间
     */
    public static void exitChatRoom(String roomId) {
        RoomApi.notifyRoomError(roomId);
    }

    public static void getLiveInfo(String roomId, ResultCallback<LiveInfo> callback) {
        RoomApi.getRoomInfo(roomId, toDataCallback(callback));
    }

    public static void getUserProfile(String accid, ResultCallback<UserProfileBean> callback) {
        RoomApi.getUserProfile(accid, toDataCallback(callback));
    }

    public static void getFriendGift(ResultCallback<FriendGift> callback) {
        RoomApi.getFriendGift(callback);
    }

    public static void requestFriendGift(ResultCallback<FriendGift> callback) {
        RoomApi.getFriendGift(callback);
    }

    public static void getFriendRelation(String accid, BooleanCallback<RoomFriendRelation> callback) {
        RoomApi.getFriendRelation(accid, toResultCallback(callback, null));
    }

    /**
     * 切换玩法: subLiveType 1 三人CP, 2 五人; password "" keeps the room's lock.
     */
    public static void switchSubLiveType(String roomId, String subLiveType, String password, ResultCallback<Boolean> callback) {
        // Reads the cached LiveInfo so the room keeps its liveType, falling back to
        // AUDIO_NORMAL_TYPE when the room is not cached yet. Example: a cached room with liveType
        // "2" switching to subLiveType "1" sends createRoom(roomId, "2", "1", "", "", password).
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        String liveType = liveInfo != null ? liveInfo.getLiveType() : LiveInfo.AUDIO_NORMAL_TYPE;
        RoomApi.createRoom(roomId, liveType, subLiveType, "", "", password, toDataCallback(callback));
    }

    /**
     * 发言审核; the callback gets true only when the text may be sent.
     */
    public static void checkMessage(String roomId, String text, BooleanCallback<Boolean> callback) {
        // A failed request reaches the caller as false, the same value as a rejected text, so a
        // network error and a rejection look alike.
        RoomApi.sendRoomChat(roomId, text, toResultCallback(callback, false));
    }

    /**
     * 上麦; source tells the server how the seat was requested.
     */
    public static void joinSeat(String roomId, String source, ResultCallback<Boolean> callback) {
        RoomApi.requestMike(roomId, "", source, toDataCallback(callback));
    }

    /**
     * 下麦
     */
    public static void leaveSeat(String roomId, BooleanCallback<Boolean> callback) {
        RoomApi.closeRoom(roomId, toResultCallback(callback, false));
    }

    /**
     * 抱下麦
     */
    public static void kickSeat(String roomId, String accid, BooleanCallback<Boolean> callback) {
        RoomApi.reportUser(roomId, accid, "", toResultCallback(callback, false));
    }

    /**
     * 邀请上麦
     */
    public static void inviteToSeat(String roomId, String accid, BooleanCallback<Boolean> callback) {
        RoomApi.blockUser(roomId, accid, toResultCallback(callback, false));
    }

    public static void loadAudiences(String roomId, String pageParams, String need, BooleanCallback<AudienceMemberDetails> callback) {
        // Failure arrives as onSuccess(null), so the callback must check for null before reading
        // members.
        RoomApi.getAudienceMembers(roomId, pageParams, need, toResultCallback(callback, null));
    }
}
