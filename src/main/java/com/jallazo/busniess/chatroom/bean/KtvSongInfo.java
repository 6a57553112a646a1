/*
 * Holds one KTV song entry: its playback status, timing, lyric source and the user who ordered it.
 * The static parse method builds it from a JSON object, and plain accessors read or update it
 * after that. parse reads a fixed set of keys with opt* calls, so a missing key gives an empty
 * string or zero instead of an error. Fields that parse does not read (songPrice,
 * remainFreeOrderCount, currentTimeMillis, lyricMessage, resourceID, preludeDuration) keep their
 * defaults until a setter is called. isLrc derives the lyric format from krcToken alone.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class KtvSongInfo implements Serializable {
    /**
     * Integer play-state codes. The status field is a String, so nothing in this class compares it
     * with these values.
     */
    public static final int SONG_PLAY = 1;
    public static final int SONG_PAUSE = 2;
    public static final int SONG_NO_SINGER = 3;
    /**
     * String order-state codes "0" and "1". These are kept apart from the integer play codes
     * above.
     */
    public static final String STATUS_ORDER = "0";
    public static final String STATUS_ORDERED = "1";

    /**
     * parse fills this from the JSON key "vendorId", not from a key of its own name; 0 when the
     * key is absent.
     */
    private int zegoCopyrightedMusicVendor;
    /**
     * Holds the raw string from the JSON key "status"; parse stores "" when the key is missing.
     */
    private String status;//播放状态
    private String songPrice;
    private String remainFreeOrderCount;
    private String free;
    private String id;
    /**
     * parse reads this with optLong, so it is 0 when "duration" is absent.
     */
    private long duration;//歌曲时长
    /**
     * parse never writes this, so it stays 0 until setCurrentTimeMillis is called.
     */
    private long currentTimeMillis;//歌曲当前时间
    private String songId;//歌曲id
    private String songName;//歌曲名
    /**
     * parse fills this from the key "albumImgSmall", not from "songCover".
     */
    private String songCover;//歌曲封面
    private String singer;//演唱者
    /**
     * parse fills this from the key "headImage".
     */
    private String orderUserAvatar;//点歌者头像
    private String nickName;
    private String accid;

    /**
     * parse fills this from the key "songLyric".
     */
    private String song_lyric;//歌词
    private String channel;//点歌频道来源
    /**
     * An empty or null value makes isLrc() return true.
     */
    private String krcToken;
    private String lyricMessage;
    private String resourceID;
    private String batchId;

    /**
     * Both segment bounds come from the same-named keys through optLong, so a song without a
     * segment reads 0 and 0.
     */
    private long segmentBegin; // 主播截取的歌词开始
    private long segmentEnd;// 主播截取的歌词结束
    /**
     * parse does not read this field; it is only set through setPreludeDuration.
     */
    private long preludeDuration;


    public int getZegoCopyrightedMusicVendor() {
        return zegoCopyrightedMusicVendor;
    }

    public void setZegoCopyrightedMusicVendor(int zegoCopyrightedMusicVendor) {
        this.zegoCopyrightedMusicVendor = zegoCopyrightedMusicVendor;
    }

    public String getSongPrice() {
        return songPrice;
    }

    public void setSongPrice(String songPrice) {
        this.songPrice = songPrice;
    }

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSong_lyric() {
        return song_lyric;
    }

    public void setSong_lyric(String song_lyric) {
        this.song_lyric = song_lyric;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getOrderUserAvatar() {
        return orderUserAvatar;
    }

    public void setOrderUserAvatar(String orderUserAvatar) {
        this.orderUserAvatar = orderUserAvatar;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getLyricMessage() {
        return lyricMessage;
    }

    public void setLyricMessage(String lyricMessage) {
        this.lyricMessage = lyricMessage;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getKrcToken() {
        return krcToken;
    }

    public void setKrcToken(String krcToken) {
        this.krcToken = krcToken;
    }

    /**
     * Returns true when krcToken is null or empty, since TextUtils.isEmpty covers both. After
     * parse, a missing "krcToken" key leaves "" here, so such a song reports true.
     */
    public boolean isLrc() {
        return TextUtils.isEmpty(krcToken);
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Always returns a new instance and never null; a null jsonObject yields an instance with
     * every field at its default. Example: {"songId":"7","vendorId":2} gives songId "7",
     * zegoCopyrightedMusicVendor 2, songName "", duration 0 and krcToken "", so isLrc() returns
     * true.
     */
    public static KtvSongInfo parse(JSONObject jsonObject) {
        KtvSongInfo songInfo = new KtvSongInfo();
        if (jsonObject != null) {
            songInfo.setStatus(jsonObject.optString("status"));//播放状态
            songInfo.setDuration(jsonObject.optLong("duration"));//总时长
            songInfo.setSongId(jsonObject.optString("songId"));//歌曲id
            songInfo.setSongName(jsonObject.optString("songName"));//歌名
            songInfo.setSongCover(jsonObject.optString("albumImgSmall"));//歌曲封面
            songInfo.setSinger(jsonObject.optString("singerName"));//演唱者
            songInfo.setOrderUserAvatar(jsonObject.optString("headImage"));//点歌者图像
            songInfo.setSong_lyric(jsonObject.optString("songLyric"));//歌词
            songInfo.setChannel(jsonObject.optString("channel"));
            songInfo.setKrcToken(jsonObject.optString("krcToken"));
            songInfo.setAccid(jsonObject.optString("accid"));
            songInfo.setNickName(jsonObject.optString("nickName"));
            songInfo.setId(jsonObject.optString("id"));
            songInfo.setFree(jsonObject.optString("free"));
            songInfo.setZegoCopyrightedMusicVendor(jsonObject.optInt("vendorId"));
            songInfo.setBatchId(jsonObject.optString("batchId"));
            songInfo.setSegmentBegin(jsonObject.optLong("segmentBegin"));
            songInfo.setSegmentEnd(jsonObject.optLong("segmentEnd"));
        }
        return songInfo;
    }


    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public long getSegmentBegin() {
        return segmentBegin;
    }

    public void setSegmentBegin(long segmentBegin) {
        this.segmentBegin = segmentBegin;
    }

    public long getSegmentEnd() {
        return segmentEnd;
    }

    public void setSegmentEnd(long segmentEnd) {
        this.segmentEnd = segmentEnd;
    }

    public long getPreludeDuration() {
        return preludeDuration;
    }

    public void setPreludeDuration(long preludeDuration) {
        this.preludeDuration = preludeDuration;
    }
}
