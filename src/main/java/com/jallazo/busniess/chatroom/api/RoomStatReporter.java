/*
 * Sends a room-operation log to the server. The shorter overloads default subLiveType to -1 and
 * otherAccid to empty. The full version builds a form map from the stored LiveInfo and the user's
 * seat and posts it to roomOperateLogUrl. The response is ignored, and nothing is sent when no
 * LiveInfo is stored for liveId.
 */
package com.jallazo.busniess.chatroom.api;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomStatReporter {

    public static void reportRoomStat(int source, int operationType, long remainTime, String liveId, String batchId) {
        reportRoomStat(source, operationType, remainTime, liveId, batchId, -1);
    }

    public static void reportRoomStat(int source, int operationType, long remainTime, String liveId, String batchId, int subLiveType) {
        reportRoomStat(source, operationType, remainTime, liveId, batchId, subLiveType, "");
    }

    /**
     * 上报直播间操作
     */
    public static void reportRoomStat(int source, int operationType, long remainTime, String liveId, String batchId, int subLiveType, String otherAccid) {
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(liveId);
        if (liveInfo == null) {
            return;
        }
        Seat mySeat = RoomStateManager.getInstance().getSeat(liveId, UserSession.getAccid());
        Map<String, String> params = new LinkedHashMap<>();
        params.put("liveType", liveInfo.getLiveType());
        // Only a positive subLiveType overrides the room's own value, so the -1 default or 0 falls
        // back to LiveInfo.
        if (subLiveType > 0) {
            params.put("subLiveType", String.valueOf(subLiveType));
        } else {
            params.put("subLiveType", String.valueOf(liveInfo.getSubLiveType()));
        }
        params.put("roomAccid", liveInfo.getAccid());
        params.put("groupId", liveInfo.getChannelId());
        params.put("roomid", liveId);
        params.put("source", String.valueOf(source));
        params.put("operationType", String.valueOf(operationType));
        // identity is 1 when the user holds the compere seat, 2 for any other seat, and 3 when the
        // user is not seated.
        if (mySeat != null) {
            params.put("identity", mySeat.isCompere() ? "1" : "2");
        } else {
            params.put("identity", "3");
        }
        params.put("otherAccid", otherAccid);
        params.put("dispatchBatchId", batchId);
        // remainTime is omitted unless positive. leaveRoom passes whole seconds, so a stay of
        // 90500 ms is sent as 90.
        if (remainTime > 0) {
            params.put("remainTime", String.valueOf(remainTime));
        }
        HttpClient.post(UrlConfig.roomOperateLogUrl, params, new HttpCallback() {

            @Override
            public void onResponse(String data) {

            }
        });
    }
}
