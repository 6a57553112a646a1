package com.jallazo.busniess.main.bean;

/**
 * One 头条 of the broadcast bar: two users and what happened between them. type 0 and 2 are
 * activity news opening their h5 page, 1 happens in a room (roomId), 3 is a rank news with rank
 * 1-3.
 */
public class TopNewsBean {

    private int type;
    private String roomId;
    private String header1;
    private String userName1;
    private String header2;
    private String userName2;
    private String status;
    private String tag;
    private int rank;

    public int getType() {
        return type;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getHeader1() {
        return header1;
    }

    public String getUserName1() {
        return userName1;
    }

    public String getHeader2() {
        return header2;
    }

    public String getUserName2() {
        return userName2;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public int getRank() {
        return rank;
    }

    public boolean isChatRoom() {
        return type == 1;
    }

    public boolean isRankNews() {
        return type == 3;
    }

    /** A room news offers 去看看. */
    public boolean showGoSee() {
        return isChatRoom();
    }
}
