package com.jallazo.busniess.rtc;

/**
 * What an engine needs to join a channel. Role 1 is broadcaster (on a seat), 2 audience.
 */
public class ChannelOptions {
    private String token;
    private String channelId;
    private String optionalInfo;
    private int uid;
    private int role;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return channelId;
    }

    /** Agora calls the channel id its channel name. */
    public String getChannelName() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getOptionalInfo() {
        return optionalInfo;
    }

    public void setOptionalInfo(String optionalInfo) {
        this.optionalInfo = optionalInfo;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setClientRole(int role) {
        this.role = role;
    }
}
