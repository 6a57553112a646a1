/*
 * Parses a room JSON response into one serializable room snapshot and exposes its values through
 * accessors. parse builds the instance in a fixed order. It may first switch off the shared
 * account's cuteSister mode, then reads top-level keys and turns the liveMikes array into Seat
 * objects via Seat.parser. Next it copies room identity from the nested liveRoomInfo object, and
 * last it fills up to four optional play-mode sections. Fields with no setter are written only by
 * parse, so a LiveInfo built any other way leaves them at null or 0.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveInfo implements Serializable {

    public static final String AUDIO_NORMAL_TYPE = "1";
    public static final String AUDIO_SMALL_DARK_ROOM_TYPE = "2";

    private String id;
    private String roomBg;
    private String accid;
    private String channelId;
    private String cover;
    private String headImage;
    private String inviteCode;
    private String liveType;
    private String name;
    private String boyRoomName;
    private String nickName;
    private String role;
    private String rtcToken;
    private String rtcType;
    private int status;
    private String familyGroupId;
    private int subLiveType;
    /**
     * A copy-on-write list, so iterating it while another thread adds or replaces seats sees a
     * stable snapshot. parse leaves it null when liveMikes is absent but sets an empty list for an
     * empty array.
     */
    private CopyOnWriteArrayList<Seat> liveMikes;

    /**
     * 上麦消耗的麦豆数量
     */
    private int upMikeGoldNum;
    /**
     * 是否需要检测音质：1是，其他否
     */
    private boolean needCheckVoice;
    /**
     * 上麦消耗的麦卡数量
     */
    private long upMikeCardNum;

    //红包雨状态
    private String redPackageStatus;

    //红包雨显示图标链接
    private String iconNotify;

    //红包雨活动名称
    private String iconText;

    private String password;

    // 各玩法的房间状态 (主持任务, 家族boss, 游戏, 三人CP)
    private CompereTask compereTask;
    /**
     * familyBossData, newRoomGameInfo, rocketActivityInfo and threeCpTagStage are filled only by
     * parse, each from its own top-level JSON object, and stay null when that object is missing.
     */
    private FamilyBossData familyBossData;
    /**
     * Read from liveRoomInfo rather than the top level; it is 0 when that key or the whole
     * liveRoomInfo object is missing.
     */
    private int gameLevel;
    private RoomGameInfo newRoomGameInfo;
    private String recruitStatus;
    private RocketActivityInfo rocketActivityInfo;
    private ThreeCpTagStage threeCpTagStage;
    /**
     * parse fills the three cp3 values from liveRoomInfo; their setters let callers overwrite them
     * afterwards.
     */
    private int cp3Tag;
    private String cp3TagName;
    private String cp3TagSmallIcon;

    public CompereTask getCompereTask() {
        return compereTask;
    }

    public FamilyBossData getFamilyBossData() {
        return familyBossData;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public RoomGameInfo getNewRoomGameInfo() {
        return newRoomGameInfo;
    }

    public String getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(String recruitStatus) {
        this.recruitStatus = recruitStatus;
    }

    public RocketActivityInfo getRocketActivityInfo() {
        return rocketActivityInfo;
    }

    public ThreeCpTagStage getThreeCpTagStage() {
        return threeCpTagStage;
    }

    public void setCp3Tag(int cp3Tag) {
        this.cp3Tag = cp3Tag;
    }

    public void setCp3TagName(String cp3TagName) {
        this.cp3TagName = cp3TagName;
    }

    public void setCp3TagSmallIcon(String cp3TagSmallIcon) {
        this.cp3TagSmallIcon = cp3TagSmallIcon;
    }

    public String getRedPackageStatus() {
        return redPackageStatus;
    }

    public void setRedPackageStatus(String redPackageStatus) {
        this.redPackageStatus = redPackageStatus;
    }

    public String getIconNotify() {
        return iconNotify;
    }

    public void setIconNotify(String iconNotify) {
        this.iconNotify = iconNotify;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getUpMikeGoldNum() {
        return upMikeGoldNum;
    }

    public void setUpMikeGoldNum(int upMikeGoldNum) {
        this.upMikeGoldNum = upMikeGoldNum;
    }

    public long getUpMikeCardNum() {
        return upMikeCardNum;
    }

    public void setUpMikeCardNum(long upMikeCardNum) {
        this.upMikeCardNum = upMikeCardNum;
    }

    public CopyOnWriteArrayList<Seat> getLiveMikes() {
        return liveMikes;
    }

    public void setLiveMikes(CopyOnWriteArrayList<Seat> liveMikes) {
        this.liveMikes = liveMikes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public void setBoyRoomName(String boyRoomName) {
        this.boyRoomName = boyRoomName;
    }

    public String getRtcType() {
        return rtcType;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public boolean isNeedCheckVoice() {
        return needCheckVoice;
    }

    public void setNeedCheckVoice(boolean needCheckVoice) {
        this.needCheckVoice = needCheckVoice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    /**
     * Turns one room JSON object into a LiveInfo. All reads use the opt methods, so a missing key
     * yields an empty string, 0 or false instead of an exception. json itself must be non-null,
     * because it is dereferenced unconditionally.
     */
    public static LiveInfo parse(JSONObject json) {
        //可爱妹子模式处理
        if (AccountManager.getInstance(AppContext.getContext()).isCuteSisterMode()) {//可爱妹子模式
            // Only reached in cuteSister mode. A room JSON without cuteSister set to true (a
            // missing key counts as false) switches the shared account's mode off, so parsing
            // changes global account state even if the result is discarded. Nothing here switches
            // the mode on.
            if (!json.optBoolean("cuteSister")) {//不是可爱妹子
                AccountManager.getInstance(AppContext.getContext()).setCuteSisterMode(false);//关闭可爱妹子模式
            }
        }

        LiveInfo info = new LiveInfo();
        // Top-level keys are read first, and each defaults to 0 or an empty string when absent;
        // for example, a response without upMikeCardNum gives 0.
        info.setUpMikeCardNum(json.optLong("upMikeCardNum"));
        info.setRole(json.optString("role"));
        info.setRtcToken(json.optString("rtcToken"));
        info.setRedPackageStatus(json.optString("redPackageStatus"));
        info.setIconNotify(json.optString("iconNotify"));
        info.setIconText(json.optString("iconText"));
        info.setUpMikeGoldNum(json.optInt("upMikeGoldNum"));
        // Only the exact string "1" yields true; a missing key or any other value, such as "true",
        // yields false.
        info.setNeedCheckVoice(TextUtils.equals(json.optString("needSoundCheck"), "1"));
        //背景
        info.setRoomBg(json.optString("backgroundImg"));

        // Each array element is passed to Seat.parser, which reads from it directly, so the
        // elements are expected to be JSON objects.
        JSONArray liveMikesJson = json.optJSONArray("liveMikes");
        CopyOnWriteArrayList<Seat> liveMikes = new CopyOnWriteArrayList<>();
        if (liveMikesJson != null) {
            for (int i = 0; i < liveMikesJson.length(); i++) {
                liveMikes.add(Seat.parser(liveMikesJson.optJSONObject(i)));
            }

            // Set only inside this check, which is what keeps liveMikes null for a missing array
            // and an empty list for [].
            info.setLiveMikes(liveMikes);
        }

        // Room identity lives in the nested liveRoomInfo object. When that object is missing, the
        // string fields below stay null rather than empty and the ints stay 0. When only a key
        // inside it is missing, optString gives an empty string instead.
        JSONObject liveRoomInfoJson = json.optJSONObject("liveRoomInfo");

        if (liveRoomInfoJson != null) {
            info.setId(liveRoomInfoJson.optString("id"));
            info.setAccid(liveRoomInfoJson.optString("accid"));
            info.setChannelId(liveRoomInfoJson.optString("channelId"));
            info.setCover(liveRoomInfoJson.optString("cover"));
            info.setHeadImage(liveRoomInfoJson.optString("headImage"));
            info.setInviteCode(liveRoomInfoJson.optString("inviteCode"));
            info.setLiveType(liveRoomInfoJson.optString("liveType"));
            info.setName(liveRoomInfoJson.optString("name"));
            info.setBoyRoomName(liveRoomInfoJson.optString("boyRoomName"));
            info.setNickName(liveRoomInfoJson.optString("nickName"));
            info.setRtcType(liveRoomInfoJson.optString("rtcType"));
            info.setStatus(liveRoomInfoJson.optInt("status"));
            info.setSubLiveType(liveRoomInfoJson.optInt("subLiveType"));
            info.setFamilyGroupId(liveRoomInfoJson.optString("familyGroupId"));
            info.setPassword(liveRoomInfoJson.optString("password"));
            // Written straight to the fields, because gameLevel and, below, compereTask have no
            // setters in this class.
            info.gameLevel = liveRoomInfoJson.optInt("gameLevel");
            info.recruitStatus = liveRoomInfoJson.optString("recruitStatus");
            info.cp3Tag = liveRoomInfoJson.optInt("cp3Tag");
            info.cp3TagName = liveRoomInfoJson.optString("cp3TagName");
            info.cp3TagSmallIcon = liveRoomInfoJson.optString("cp3TagSmallIcon");
            // CompereTask.parse gets a fresh instance and the whole liveRoomInfo object, so its
            // data is read at the same level as the room fields. compereTask stays null when
            // liveRoomInfo is absent.
            info.compereTask = CompereTask.parse(new CompereTask(), liveRoomInfoJson);
        }

        // A missing section leaves its field null.
        JSONObject section = json.optJSONObject("familyBossData");
        if (section != null) {
            info.familyBossData = FamilyBossData.parse(new FamilyBossData(), section);
        }
        // The single local, section, is reassigned before each null check, so a missing section
        // never reuses the previous section's object.
        section = json.optJSONObject("newRoomGameInfo");
        if (section != null) {
            // RoomGameInfo and RocketActivityInfo use a one-argument static parse, unlike
            // FamilyBossData and CompereTask, which are each passed a new instance to fill.
            info.newRoomGameInfo = RoomGameInfo.parse(section);
        }
        section = json.optJSONObject("rocketActivityInfo");
        if (section != null) {
            info.rocketActivityInfo = RocketActivityInfo.parse(section);
        }
        section = json.optJSONObject("threeCpTagStage");
        if (section != null) {
            // ThreeCpTagStage is built inline from two int keys; a missing key gives 0 for that
            // status.
            info.threeCpTagStage = new ThreeCpTagStage();
            info.threeCpTagStage.setInteractionStatus(section.optInt("interactionStatus"));
            info.threeCpTagStage.setFlowStatus(section.optInt("flowStatus"));
        }

        return info;
    }
}
