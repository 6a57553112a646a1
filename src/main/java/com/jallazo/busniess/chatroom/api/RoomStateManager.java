/*
 * Keeps process-wide state for live rooms: LiveInfo by room id, each room's seat list, and a
 * per-room lookup map that finds a seat by seat id, occupant accid or invite code. It also holds
 * the current room id, entry statistics and a short buffer of recent chat messages. putLiveInfo
 * fills these maps and makes its key the current room, and the seat queries read them. leaveRoom
 * closes the notification, duration reporter, float window, RTC channel and reward registration,
 * reports the exit, leaves the IM group and clears the room. clearRoom also drops the singleton,
 * so the next getInstance starts empty.
 */
package com.jallazo.busniess.chatroom.api;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler;
import com.jallazo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.jallazo.busniess.chatroom.listener.ChatRoomListener;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 房间管理
 */
public class RoomStateManager {
    public  static  long lastSessionTime=0;
    public static String lastRoomId;
    private static RoomStateManager instance;
    private ChatRoomMessageHandler chatManager;
    private String currentRoomId;
    private int enterSource;
    private String dispatchBatchId;
    private long enterTime;
    private final LinkedHashMap<String, LiveInfo> liveInfos = new LinkedHashMap<>();
    private final LinkedHashMap<String, CopyOnWriteArrayList<Seat>> liveMikes = new LinkedHashMap<>();
    /**
     * Each seat appears under its own id and, when occupied, also under the occupant's accid and
     * invite code. getSeat, isCompereSeat and isSelfOnSeat rely on those extra keys.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, Seat>> seatsByKey = new LinkedHashMap<>();
    private boolean active=false;
    private boolean paused=false;
    /**
     * getMessages returns this same list, so callers see and can change the live buffer.
     */
    private final List<ChatMessage> messages = new ArrayList<>();

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setEnterInfo(int enterSource, long enterTime, String dispatchBatchId) {
        this.enterSource = enterSource;
        this.enterTime = enterTime;
        this.dispatchBatchId = dispatchBatchId;
    }

    public int getEnterSource() {
        return enterSource;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    /**
     * Live type "2" marks a game room, and a room with no stored LiveInfo is not one.
     */
    public boolean isGameRoom(String roomId) {
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
        return liveInfo != null && TextUtils.equals(liveInfo.getLiveType(), "2");
    }

    public boolean isCurrentGameRoom() {
        LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(currentRoomId);
        return liveInfo != null && TextUtils.equals(liveInfo.getLiveType(), "2");
    }

    private RoomStateManager() {

    }

    /**
     * No cap is applied here, so a long list stays whole until the next addMessage trims it.
     */
    public void setMessages(List<ChatMessage> list) {
        messages.clear();
        messages.addAll(list);
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void addMessage(ChatMessage message) {
        if (message == null) {
            return;
        }
        // Once the buffer holds more than 30 messages, the oldest are removed down to 30 before
        // adding, so it settles at 31. For example, 31 items trim 1 and the add makes 31 again,
        // while 50 items from setMessages trim 20.
        if (messages.size() > 30) {
            trimMessages(messages.size() - 30);
        }
        messages.add(message);
    }

    private void trimMessages(int size) {
        messages.subList(0, size).clear();
    }

    public LiveInfo getLiveInfo(String liveId) {
        return liveInfos.get(liveId);
    }

    /**
     * Storing a room also makes it current. Seat maps are rebuilt only when the room has seats;
     * with a null or empty list, the earlier liveMikes and seatsByKey entries for that key stay as
     * they were.
     */
    public synchronized void putLiveInfo(String key, LiveInfo liveInfo) {
        currentRoomId = key;
        liveInfos.put(key, liveInfo);
        CopyOnWriteArrayList<Seat> seats = liveInfo.getLiveMikes();
        if (seats != null && seats.size() > 0) {
            liveMikes.put(key, seats);
            LinkedHashMap<String, Seat> seatMap = new LinkedHashMap<>();
            for (int i = 0; i < seats.size(); i++) {
                Seat seat = seats.get(i);
                // All three key kinds share one map, so a later seat whose id, accid or invite
                // code equals an earlier key replaces that entry.
                seatMap.put(seat.getId(), seat);
                if (seat.getUser() != null) {
                    seatMap.put(seat.getUser().getAccid(), seat);
                    seatMap.put(seat.getUser().getInviteCode(), seat);
                }
            }
            seatsByKey.put(key, seatMap);
        }
    }

    public CopyOnWriteArrayList<Seat> getLiveMikes(String liveId) {
        return liveMikes.get(liveId);
    }

    /**
     * Returns true as soon as any seat has no user, and a room with no stored seats counts as
     * full.
     */
    public boolean hasEmptySeat(String liveId) {
        CopyOnWriteArrayList<Seat> seats = liveMikes.get(liveId);
        if (seats != null && seats.size() > 0) {
            for (Seat seat : seats) {
                if (seat.getUser() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasVacantSeatFor(String liveInfo, String sex) {
        // 校验房间信息是否存在
        LiveInfo roomInfo = RoomStateManager.getInstance().getLiveInfo(liveInfo);
        if (roomInfo == null) {
            return false;
        }
        // 查询麦位信息
        CopyOnWriteArrayList<Seat> micList = RoomStateManager.getInstance().getLiveMikes(liveInfo);
        if (micList == null) {
            return false;
        }
        // "1" 查偶数号空麦位，"0" 查奇数号空麦位
        for (int i = 0; i < micList.size(); i++) {
            Seat micModel = micList.get(i);
            // Sex "1" matches a vacant even-numbered seat and "0" a vacant odd one, such as seat 4
            // for "1" or seat 3 for "0". Any other sex value never matches, so the result is
            // false.
            if (TextUtils.equals("1", sex)) {
                if (micModel.getMikeNo() % 2 == 0 && micModel.getUser() == null) {
                    return true;
                }
            } else if (TextUtils.equals("0", sex)) {
                if (micModel.getMikeNo() % 2 != 0 && micModel.getUser() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取麦上除自己以外指定性别的用户所在麦位
     *
     * @param sex 为空时不限性别
     * @return 符合条件的麦位
     */
    public List<Seat> getSeatsBySex(String liveType, String sex) {
        // 查询麦位信息
        CopyOnWriteArrayList<Seat> micList = liveMikes.get(liveType);
        // Returns a new list that is empty, not null, when the room has no seats. liveType is used
        // as the room id key.
        List<Seat> newList = new ArrayList<>();
        if (micList == null || micList.size() == 0) {
            return newList;
        }
        for (int i = 0; i < micList.size(); i++) {
            Seat micModel = micList.get(i);
            SeatUser userModel = micModel.getUser();
            if (userModel != null) {
                // The current user is always excluded, even when their sex matches.
                if (!TextUtils.equals(UserSession.getAccid(), userModel.getAccid())) {
                    if (StringUtils.isEmpty(sex) || TextUtils.equals(sex, userModel.getSex())) {
                        newList.add(micModel);
                    }
                }
            }
        }
        return newList;
    }

    /**
     * The handler is created and registered once, and later calls only swap its listener. Only
     * clearRoom unregisters it.
     */
    public void addChatListener(ChatRoomListener roomListener) {
        if (chatManager == null) {
            chatManager = new ChatRoomMessageHandler();
            chatManager.register();
        }
        chatManager.setListener(roomListener);
    }

    /**
     * A seat can sit in the map under up to three keys, so the scan may visit it more than once.
     * It returns the first compere seat's user, which is null if that seat is empty.
     */
    public SeatUser getCompereUser(String liveId) {
        LinkedHashMap<String, Seat> seatMap = seatsByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            for (Map.Entry<String, Seat> mapEntry : seatMap.entrySet()) {
                Seat seat = mapEntry.getValue();
                if (seat.isCompere()) {
                    return seat.getUser();
                }
            }
        }
        return null;
    }

    /**
     * key may be a seat id, an accid or an invite code, matching how putLiveInfo filled the map.
     */
    public Seat getSeat(String liveId, String key) {
        LinkedHashMap<String, Seat> seatMap = seatsByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            return seatMap.get(key);
        }
        return null;
    }

    public boolean isCompereSeat(String liveId, String key) {
        LinkedHashMap<String, Seat> seatMap = seatsByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            Seat seat = seatMap.get(key);
            if (seat == null) {
                return false;
            } else {
                return seat.isCompere();
            }
        }
        return false;
    }

    /**
     * Looks up the current user's accid, so this is true only while the user occupies a seat with
     * a user set.
     */
    public boolean isSelfOnSeat(String liveId) {
        LinkedHashMap<String, Seat> seatMap = seatsByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            return seatMap.get(UserSession.getAccid()) != null;
        }
        return false;
    }

    /**
     * 离开直播间并清除房间状态
     */
    public void leaveRoom() {
        // These steps run before the LiveInfo check, so the channel, float window and notification
        // close even when no room is stored.
        LocalPushNotificationService.stopNotification();
        LiveDurationReporter.getInstance().reset();
        FloatWindowManager.getInstance().dismiss();
        RoomRtcManager.getInstance().leaveChannel();
        CpRewardManager.getInstance().unregister();
        LiveInfo liveInfo = getLiveInfo(currentRoomId);
        if (liveInfo != null) {
            // Wall-clock time since setEnterInfo recorded enterTime, reported in whole seconds
            // with operation type 2.
            long duration = System.currentTimeMillis() - enterTime;
            RoomStatReporter.reportRoomStat(enterSource, 2, duration / 1000L, liveInfo.getId(), dispatchBatchId);
            ImGroupHelper.leaveImGroup(liveInfo.getChannelId());
            RoomApi.notifyRoomError(liveInfo.getId());
            setEnterInfo(0, 0, "");
            // clearRoom also discards this manager instance.
            clearRoom(liveInfo.getId());
        }
        RoomStateManager.getInstance().setActive(false);
    }

    /**
     * Unregisters the chat handler, removes this room's maps, and clears currentRoomId if it named
     * this room. It then nulls the singleton, so every other stored room becomes unreachable too.
     */
    public void clearRoom(String liveId) {
        if (chatManager != null) {
            chatManager.unregister();
            chatManager = null;
        }
        if (liveInfos.size() > 0) {
            liveInfos.remove(liveId);
        }
        if (seatsByKey.size() > 0) {
            seatsByKey.remove(liveId);
        }
        if (liveMikes.size() > 0) {
            liveMikes.remove(liveId);
        }
        if (TextUtils.equals(currentRoomId, liveId)) {
            currentRoomId = null;
        }
        instance = null;
    }

    public boolean isSelfOnCurrentSeat() {
        return isSelfOnSeat(currentRoomId);
    }

    /**
     * Lazily creates the singleton with a double check. After clearRoom, this returns a new empty
     * manager.
     */
    public static RoomStateManager getInstance() {
        if (instance == null) {
            synchronized (RoomStateManager.class) {
                if (instance == null) {
                    instance = new RoomStateManager();
                }
            }
        }
        return instance;
    }
}
