package com.jallazo.busniess.airdrops.bean;

/**
 * The state of one airdrop (空投) for this user, read by Gson: status 1 can be opened, 2 all taken,
 * 3 expired; is_received 1 once this user got one; active_time the seconds left before it opens.
 */
public class AirdropsNodeBean {
    private int status;
    private int is_received;
    private String join_type;
    private int active_time;
    private String headImg;
    private String nickName;

    public int getStatus() {
        return status;
    }

    public int isIs_received() {
        return is_received;
    }

    public String getJoin_type() {
        return join_type;
    }

    public int getActive_time() {
        return active_time;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }
}
