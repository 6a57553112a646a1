package com.jallazo.busniess.chatroom.manager;

import android.text.TextUtils;

import com.xyz.wocwoc.R;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private static final int SUB_BLIND_DATE = 2;
    private static final int SUB_KTV = 3;
    private static final int SUB_GRAB_SONG = 4;
    private static final int SUB_PK = 5;
    /**
     * role: 20 房管, 30/40 超管
     */
    private static final String ROLE_MANAGER = "20";
    private static final String ROLE_SUPER_MANAGER = "30";
    private static final String ROLE_OFFICIAL = "40";

    /**
     * Throttles for room tips, fleet invites and the enter effect, in elapsedRealtime.
     */
    public static long lastTipTime;
    public static long lastInviteTime;
    public static long lastEnterTime;

    private static final RoomManager INSTANCE = new RoomManager();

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
        return state().isActive() && !TextUtils.isEmpty(getCurrentRoomId());
    }

    public boolean isInRoom(String roomId) {
        return isInRoom() && TextUtils.equals(roomId, getCurrentRoomId());
    }

    public void exitRoom() {
        state().leaveRoom();
    }

    // ---------- 麦位 ----------

    public CopyOnWriteArrayList<Seat> getSeats(String roomId) {
        return state().getLiveMikes(roomId);
    }

    public CopyOnWriteArrayList<Seat> getSeatList(String roomId) {
        return getSeats(roomId);
    }

    /**
     * key is a seat id, accid or invite code.
     */
    public Seat getSeat(String roomId, String key) {
        return state().getSeat(roomId, key);
    }

    public Seat getSeatByAccid(String roomId, String accid) {
        return getSeat(roomId, accid);
    }

    public Seat getSelfSeat(String roomId) {
        return getSeat(roomId, UserSession.getAccid());
    }

    /**
     * 主持麦位
     */
    public Seat getHostSeat(String roomId) {
        CopyOnWriteArrayList<Seat> seats = getSeats(roomId);
        if (seats != null) {
            for (Seat seat : seats) {
                if (seat.isCompere()) {
                    return seat;
                }
            }
        }
        return null;
    }

    public boolean hasEmptySeat(String roomId) {
        return state().hasEmptySeat(roomId);
    }

    /**
     * 除主持麦以外的空麦位
     */
    public boolean hasEmptyGuestSeat(String roomId) {
        CopyOnWriteArrayList<Seat> seats = getSeats(roomId);
        if (seats != null) {
            for (Seat seat : seats) {
                if (!seat.isCompere() && seat.getUser() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * gender "1" looks for an empty even-numbered seat, "0" for an odd one.
     */
    public static boolean hasEmptySeatForGender(String roomId, String gender) {
        return RoomStateManager.hasVacantSeatFor(roomId, gender);
    }

    /**
     * 主持麦留给房主: the room has a compere seat.
     */
    public boolean isOwnerSeatMode(String roomId) {
        return getHostSeat(roomId) != null;
    }

    public boolean isOnSeat(String roomId) {
        return state().isSelfOnSeat(roomId);
    }

    public boolean isOnMic(String roomId) {
        return isOnSeat(roomId);
    }

    /**
     * 在麦上并处于当前房间的语音通话中
     */
    public boolean isAudioConnected(String roomId) {
        return isInRoom(roomId) && isOnSeat(roomId);
    }

    public boolean canTakeSeat(String roomId) {
        return !isOnSeat(roomId) && hasEmptySeat(roomId);
    }

    // ---------- 身份 ----------

    public boolean isRoomOwner(String roomId, String accid) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        return liveInfo != null && !TextUtils.isEmpty(accid) && TextUtils.equals(accid, liveInfo.getAccid());
    }

    public boolean isRoomOwner(String roomId) {
        return isRoomOwner(roomId, UserSession.getAccid());
    }

    public boolean isOwner(String roomId, String accid) {
        return isRoomOwner(roomId, accid);
    }

    public boolean isSelfRoom(String roomId) {
        return isRoomOwner(roomId);
    }

    /**
     * 坐在主持麦上
     */
    public boolean isCompere(String roomId, String accid) {
        return state().isCompereSeat(roomId, accid);
    }

    public boolean isCompere(String roomId) {
        return isCompere(roomId, UserSession.getAccid());
    }

    public boolean isUserCompere(String roomId, String userId) {
        return isCompere(roomId, userId);
    }

    public boolean isHost(String roomId, String accid) {
        return isCompere(roomId, accid);
    }

    public boolean isSeatHost(String roomId, String accid) {
        return isCompere(roomId, accid);
    }

    /**
     * 车队: the current user hosts the team, i.e. sits on the compere seat.
     */
    public boolean isHostTeam(String roomId) {
        return isCompere(roomId);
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
        return TextUtils.equals(ROLE_MANAGER, role) || TextUtils.equals(ROLE_SUPER_MANAGER, role)
                || TextUtils.equals(ROLE_OFFICIAL, role);
    }

    public boolean isManager(String roomId, String userId) {
        return TextUtils.equals(userId, UserSession.getAccid()) && isManager(roomId);
    }

    public boolean isSuperManager(String roomId) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        return liveInfo != null && (TextUtils.equals(ROLE_SUPER_MANAGER, liveInfo.getRole())
                || TextUtils.equals(ROLE_OFFICIAL, liveInfo.getRole()));
    }

    /**
     * 房主或房管
     */
    public boolean hasManagePermission(String roomId, String userId) {
        return isRoomOwner(roomId, userId) || isManager(roomId, userId);
    }

    /**
     * Owner, managers and the compere may cut another singer's song.
     */
    public boolean canCutSong(String roomId, String accid) {
        return hasManagePermission(roomId, accid) || isCompere(roomId, accid);
    }

    // ---------- 房间类型 ----------

    private boolean isLiveType(String roomId, String liveType) {
        LiveInfo liveInfo = getLiveInfo(roomId);
        return liveInfo != null && TextUtils.equals(liveType, liveInfo.getLiveType());
    }

    private boolean isVoiceSubType(String roomId, int subLiveType) {
        LiveInfo liveInfo = getLiveInfo(roomId);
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

    public boolean isCoupleRoom(String roomId) {
        return isThreeCpRoom(roomId);
    }

    public boolean isBlindDateRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_BLIND_DATE);
    }

    public boolean isKtvRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_KTV) || isGrabSongRoom(roomId);
    }

    public boolean isGrabSongRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_GRAB_SONG);
    }

    public boolean isPkRoom(String roomId) {
        return isVoiceSubType(roomId, SUB_PK);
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
        return isGameStarted(roomId);
    }

    /**
     * Ends the current room's game and returns the tip shown in the room chat.
     */
    public String finishGame() {
        getGameModeInfo(getCurrentRoomId()).setStatus(RoomGameInfo.GAME_END);
        return AppContext.getContext().getString(R.string.room_game_finished);
    }
}
