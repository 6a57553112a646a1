/*
 * Serializable model of a live room's state, built from a JSON response by parse. parse first may
 * clear the local account's cuteSister flag, then copies top-level fields. It turns each entry of
 * the liveMikes array into a Seat through Seat.parser, in array order. It then reads room fields
 * from the nested liveRoomInfo object. Keys that are missing get the JSON opt defaults: empty
 * string, 0 or false.
 */
package com.xyz.busniess.chatroom.bean;

import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.manager.AccountManager;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveInfo implements Serializable {

    private String id;
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private String channelId;
    private String cover;
    private String liveType;
    private String name;
    private String rtcType;
    /**
     * Read from liveRoomInfo; stays 0 when that object is absent.
     */
    private int status;
    private int subLiveType;
    /**
     * A long, unlike upMikeGoldNum, which is read as an int.
     */
    private long upMikeCardNum;
    private int upMikeGoldNum;
    private String role;
    private String rtcToken;
    /**
     * Iterators of a CopyOnWriteArrayList work on a snapshot, so the seat list can be walked while
     * another thread replaces or adds seats. It stays null when the response has no liveMikes
     * array.
     */
    private CopyOnWriteArrayList<Seat> liveMikes;
    private String iconText;
    private String iconNotify;
    private String redPackageStatus;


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

    /**
     * Besides building the result, this may write to the account store, so calling it is not free
     * of side effects.
     */
    public static LiveInfo parse(JSONObject rootJson) {
        // The check can only turn the flag off. An account already flagged is cleared when the
        // response has cuteSister false or lacks the key, because optBoolean returns false then.
        // An unflagged account is never set to true here.
        boolean isCuteSisterAccount = AccountManager.getStore(AppContextHolder.get()).isCuteSister();
        if (isCuteSisterAccount) { //当前的账号是 萝莉账号
            boolean cuteSister = rootJson.optBoolean("cuteSister"); //并且 服务端返回的最新的，不是萝莉
            if (!cuteSister) {
                //服务端返回的不是萝莉，直接设置为 不是萝莉了
                AccountManager.getStore(AppContextHolder.get()).setCuteSister(false);
            }
        }

        LiveInfo liveInfo = new LiveInfo();
        // optLong, optString and optInt return 0, "" and 0 for missing keys, so no field here is
        // ever left null by a missing key.
        liveInfo.setUpMikeCardNum(rootJson.optLong("upMikeCardNum"));
        liveInfo.setRole(rootJson.optString("role"));
        liveInfo.setRtcToken(rootJson.optString("rtcToken"));
        liveInfo.setRedPackageStatus(rootJson.optString("redPackageStatus"));
        liveInfo.setIconNotify(rootJson.optString("iconNotify"));
        liveInfo.setIconText(rootJson.optString("iconText"));
        liveInfo.setUpMikeGoldNum(rootJson.optInt("upMikeGoldNum"));
        JSONArray liveMikeArray = rootJson.optJSONArray("liveMikes");
        // Each entry goes through Seat.parser in order, so seat i of the list comes from entry i
        // of the array.
        CopyOnWriteArrayList<Seat> seats = new CopyOnWriteArrayList<>();
        if (liveMikeArray != null) {
            int length = liveMikeArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = liveMikeArray.optJSONObject(i);
                Seat seat = Seat.parser(object);
                seats.add(seat);
            }
            // Set only inside this branch: a response without liveMikes leaves getLiveMikes null
            // rather than an empty list.
            liveInfo.setLiveMikes(seats);
        }

        // Room identity fields live one level down. If liveRoomInfo is absent, id, accid,
        // channelId and the rest stay null and status and subLiveType stay 0.
        JSONObject liveRoomInfo = rootJson.optJSONObject("liveRoomInfo");
        if (liveRoomInfo != null) {
            liveInfo.setId(liveRoomInfo.optString("id"));
            liveInfo.setAccid(liveRoomInfo.optString("accid"));
            liveInfo.setChannelId(liveRoomInfo.optString("channelId"));
            liveInfo.setCover(liveRoomInfo.optString("cover"));
            liveInfo.setHeadImage(liveRoomInfo.optString("headImage"));
            liveInfo.setInviteCode(liveRoomInfo.optString("inviteCode"));
            liveInfo.setLiveType(liveRoomInfo.optString("liveType"));
            liveInfo.setName(liveRoomInfo.optString("name"));
            liveInfo.setNickName(liveRoomInfo.optString("nickName"));
            liveInfo.setRtcType(liveRoomInfo.optString("rtcType"));
            liveInfo.setStatus(liveRoomInfo.optInt("status"));
            liveInfo.setSubLiveType(liveRoomInfo.optInt("subLiveType"));
        }

        return liveInfo;
    }
}
