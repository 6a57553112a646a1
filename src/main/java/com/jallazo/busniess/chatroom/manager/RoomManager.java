/*
 * Answers room, seat, identity and room-type questions for the current user by reading
 * RoomStateManager, mostly through the room's cached LiveInfo. Each LiveInfo-based check returns
 * false while that room has no LiveInfo. The only state this class owns is a per-room RoomGameInfo
 * map, whose entries are created on first read in GAME_PRE and accessed under synchronized.
 */
package com.jallazo.busniess.chatroom.manager;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;

import java.util.HashMap;
import java.util.Map;

/**
 * 房间查询: 房间、麦位和身份的判断. The room state itself (live info and seats) is kept by
 * RoomStateManager; this class reads it and keeps only the per-room game state.
 */
public class RoomManager {

    /**
     * liveType: 1 语音房, 2 游戏房
     */
    private static final String LIVE_TYPE_VOICE = LiveInfo.AUDIO_NORMAL_TYPE;
    private static final String LIVE_TYPE_GAME = "2";
    /**
     * 语音房 subLiveType: 0 派对, 1 三人CP, 2 五人相亲, 3 KTV, 4 抢唱, 5 家族PK
     */
    private static final int SUB_PARTY = 0;
    private static final int SUB_THREE_CP = 1;
    /**
     * role: 20 房管, 30/40 超管
     */
    private static final String ROLE_MANAGER = "20";
    private static final String ROLE_SUPER_MANAGER = "30";
    private static final String ROLE_OFFICIAL = "40";

    private static final RoomManager INSTANCE = new RoomManager();

    /**
     * Holds one RoomGameInfo per room id; only getGameModeInfo adds entries.
     */
    private final Map<String, RoomGameInfo> gameModeInfos = new HashMap<>();

    public static RoomManager getInstance() {
        return INSTANCE;
    }

    private RoomStateManager state() {
        return RoomStateManager.getInstance();
    }

    public String getCurrentRoomId() {
        return state().getCurrentRoomId();
    }

    public LiveInfo getLiveInfo(String roomId) {
        return state().getLiveInfo(roomId);
    }

    public boolean isInRoom() {
        // Both conditions are needed: the state must be active and must still hold a non-empty
        // room id.
        return state().isActive() && !TextUtils.isEmpty(getCurrentRoomId());
    }

    public void exitRoom() {
        state().leaveRoom();
    }

    // ---------- 麦位 ----------

    /**
     * key is a seat id, accid or invite code.
     */
    public Seat getSeat(String roomId, String key) {
        return state().getSeat(roomId, key);
    }

    // ---------- 身份 ----------

    public boolean isRoomOwner(String roomId, String accid) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        // The empty check keeps a blank accid from matching a LiveInfo whose owner accid is also
        // blank, since TextUtils.equals("", "") is true.
        return liveInfo != null && !TextUtils.isEmpty(accid) && TextUtils.equals(accid, liveInfo.getAccid());
    }

    /**
     * 坐在主持麦上
     */
    public boolean isCompere(String roomId, String accid) {
        return state().isCompereSeat(roomId, accid);
    }

    /**
     * The role in LiveInfo is the current user's role in that room.
     */
    public boolean isManager(String roomId) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        if (liveInfo == null) {
            return false;
        }
        String role = liveInfo.getRole();
        // Example: role "30" or "40" counts as manager, while a null role or any value outside the
        // three constants gives false.
        return TextUtils.equals(ROLE_MANAGER, role) || TextUtils.equals(ROLE_SUPER_MANAGER, role)
                || TextUtils.equals(ROLE_OFFICIAL, role);
    }

    public boolean isManager(String roomId, String userId) {
        // The role belongs to the logged-in user, so this can be true only when userId is that
        // user's accid; asking about anyone else returns false.
        return TextUtils.equals(userId, UserSession.getAccid()) && isManager(roomId);
    }

    // ---------- 房间类型 ----------

    private boolean isLiveType(String roomId, String liveType) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        return liveInfo != null && TextUtils.equals(liveType, liveInfo.getLiveType());
    }

    private boolean isVoiceSubType(String roomId, int subLiveType) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        // Both the live type and the sub type must match, so a game room whose subLiveType happens
        // to be 1 is not treated as a three-person CP room.
        return liveInfo != null && TextUtils.equals(LIVE_TYPE_VOICE, liveInfo.getLiveType())
                && liveInfo.getSubLiveType() == subLiveType;
    }

    public boolean isVoiceRoom(String roomId) {
        return isLiveType(roomId, LIVE_TYPE_VOICE);
    }

    public boolean isGameRoom(String roomId) {
        return isLiveType(roomId, LIVE_TYPE_GAME);
    }

    public boolean isGameModeRoom(String roomId) {
        return isGameRoom(roomId);
    }

    public boolean isPartyRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_PARTY);
    }

    public boolean isThreeCpRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_THREE_CP);
    }

    /**
     * 三人CP房标题栏下有环节栏, 其下的控件上移
     */
    public boolean needTitleOffset(String roomId) {
        return isThreeCpRoom(roomId);
    }

    // ---------- 游戏 ----------

    /**
     * The room's game state; a room without one starts in GAME_PRE.
     */
    public synchronized RoomGameInfo getGameModeInfo(String roomId) {
        // Reading creates and stores the entry, so even a query through isGameStarted on a room
        // that never played adds a GAME_PRE record; the HashMap also accepts a null roomId as a
        // key.
        RoomGameInfo info = gameModeInfos.get(roomId);
        if (info == null) {
            info = new RoomGameInfo();
            info.setRoomId(roomId);
            info.setStatus(RoomGameInfo.GAME_PRE);
            gameModeInfos.put(roomId, info);
        }
        return info;
    }

    public boolean isGameStarted(String roomId) {
        return getGameModeInfo(roomId).isGameStart();
    }

    /**
     * 游戏进行中不能切换玩法
     */
    public boolean isGameSwitchForbidden(String roomId) {
        // Switching is refused for exactly as long as the room's game state reports started.
        return isGameStarted(roomId);
    }
}
