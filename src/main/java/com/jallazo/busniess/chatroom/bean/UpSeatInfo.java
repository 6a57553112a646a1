/*
 * Carries seat parameters: a mic id, whether to show a toast, the room source, a wheat type,
 * another user's account id and a mic type. Each string field starts as an empty string, so an
 * unset one reads as "" rather than null. needToast starts false and mikeType starts at 0.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class UpSeatInfo implements Serializable {

    private String mikeId = "";
    private boolean needToast = false;
    /**
     * The "" default is already the first case in the note beside it, so a source left unset reads
     * as a v1 room.
     */
    private String source = "";//"" v1房间 Joy v2房间 other 其他房间
    private String wheatType = "";
    private String otherAccid = "";
    private int mikeType;

    public String getMikeId() {
        return mikeId;
    }

    public void setMikeId(String mikeId) {
        this.mikeId = mikeId;
    }

    public boolean isNeedToast() {
        return needToast;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getWheatType() {
        return wheatType;
    }

    public void setWheatType(String wheatType) {
        this.wheatType = wheatType;
    }

    public String getOtherAccid() {
        return otherAccid;
    }

    public void setOtherAccid(String otherAccid) {
        this.otherAccid = otherAccid;
    }

    public int getMikeType() {
        return mikeType;
    }

    public void setMikeType(int mikeType) {
        this.mikeType = mikeType;
    }
}
