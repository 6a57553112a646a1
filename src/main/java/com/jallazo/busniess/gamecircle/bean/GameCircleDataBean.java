/*
 * Serializable holder for one game circle list entry. Every field except logBaseEntity has only a
 * getter, so this class offers no way to change them, and logBaseEntity is the one field with a
 * setter. Java serialization of the bean also writes its lists and logBaseEntity, so those objects
 * must be serializable too.
 */
package com.jallazo.busniess.gamecircle.bean;

import com.jallazo.busniess.screenlog.LogBaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏圈列表中的一条: 发布者资料, 想玩的游戏, 语音签名; online 1 在线, 2 在房间中 (roomId)
 */
public class GameCircleDataBean implements Serializable {
    private String id;
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private String sex;
    /**
     * Age is kept as a string, exactly as received, with no parsing here.
     */
    private String age;
    /**
     * Plain int, so it reads 0 if it was never set.
     */
    private int online;
    private String roomId;
    private String declaration;
    private String gameName;
    private String publicTimeTag;
    private String timeStageName;
    private String voiceSignature;
    private int voiceDuration;
    /**
     * The getters return these lists themselves, not copies, and null if they were never set.
     * Changes made through them change the bean.
     */
    private List<String> tags;
    private List<GameIcons> gameIcons;
    // 曝光/点击日志, 由列表页在拿到数据后填入
    private LogBaseEntity logBaseEntity;

    public String getId() {
        return id;
    }

    public String getAccid() {
        return accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public int getOnline() {
        return online;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPublicTimeTag() {
        return publicTimeTag;
    }

    public String getTimeStageName() {
        return timeStageName;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<GameIcons> getGameIcons() {
        return gameIcons;
    }

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    /**
     * Replaces any earlier log entity; passing null clears it.
     */
    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }

    /**
     * 一个想玩的游戏
     */
    public static class GameIcons implements Serializable {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
