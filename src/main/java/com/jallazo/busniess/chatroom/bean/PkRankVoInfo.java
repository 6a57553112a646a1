/*
 * Holds the state of a PK between two families shown in a room: a status code plus each side's
 * group id, name, league name and cover, with a PkRankUserInfo ranking per side. parser builds a
 * fresh instance from JSON and passes each side's ranking object to PkRankUserInfo.parse. The side
 * getters return an empty PkRankUserInfo when no ranking was parsed.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class PkRankVoInfo implements Serializable {
    /**
     * Status codes 1 to 3. parser stores whatever integer arrives, and a missing "pkStatus" gives
     * 0, which matches none of them.
     */
    public static final int PK_START = 1;
    public static final int PK_ING = 2;
    public static final int PK_STOP = 3;

    private int pkStatus;
    private String leftFamilyGroupId;
    private String leftFamilyName;
    private String leftLeagueName;
    private String leftFamilyCover;
    private PkRankUserInfo pkRankLeft;
    private String rightFamilyGroupId;
    private String rightFamilyName;
    private String rightFamilyCover;
    private String rightLeagueName;
    private PkRankUserInfo pkRankRight;
    /**
     * Integer flag read from "isFamilyOwner"; 0 when the key is absent.
     */
    private int isFamilyOwner;

    public int getIsFamilyOwner() {
        return isFamilyOwner;
    }

    public void setIsFamilyOwner(int isFamilyOwner) {
        this.isFamilyOwner = isFamilyOwner;
    }

    public int getPkStatus() {
        return pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        this.pkStatus = pkStatus;
    }

    public String getLeftFamilyGroupId() {
        return leftFamilyGroupId;
    }

    public void setLeftFamilyGroupId(String leftFamilyGroupId) {
        this.leftFamilyGroupId = leftFamilyGroupId;
    }

    public String getLeftFamilyName() {
        return leftFamilyName;
    }

    public void setLeftFamilyName(String leftFamilyName) {
        this.leftFamilyName = leftFamilyName;
    }

    public String getLeftLeagueName() {
        return leftLeagueName;
    }

    public void setLeftLeagueName(String leftLeagueName) {
        this.leftLeagueName = leftLeagueName;
    }

    public String getLeftFamilyCover() {
        return leftFamilyCover;
    }

    public void setLeftFamilyCover(String leftFamilyCover) {
        this.leftFamilyCover = leftFamilyCover;
    }

    public PkRankUserInfo getPkRankLeft() {
        // Never returns null. When no left ranking was parsed, each call builds a new empty
        // PkRankUserInfo with counts 0 and pkUsers null. Changes made to that object are not
        // stored back into this field.
        return pkRankLeft == null ? new PkRankUserInfo() : pkRankLeft;
    }

    public void setPkRankLeft(PkRankUserInfo pkRankLeft) {
        this.pkRankLeft = pkRankLeft;
    }

    public String getRightFamilyGroupId() {
        return rightFamilyGroupId;
    }

    public void setRightFamilyGroupId(String rightFamilyGroupId) {
        this.rightFamilyGroupId = rightFamilyGroupId;
    }

    public String getRightFamilyName() {
        return rightFamilyName;
    }

    public void setRightFamilyName(String rightFamilyName) {
        this.rightFamilyName = rightFamilyName;
    }

    public String getRightFamilyCover() {
        return rightFamilyCover;
    }

    public void setRightFamilyCover(String rightFamilyCover) {
        this.rightFamilyCover = rightFamilyCover;
    }

    public String getRightLeagueName() {
        return rightLeagueName;
    }

    public void setRightLeagueName(String rightLeagueName) {
        this.rightLeagueName = rightLeagueName;
    }

    public PkRankUserInfo getPkRankRight() {
        // Same fallback as getPkRankLeft: a new, unstored empty ranking when the right side was
        // not parsed.
        return pkRankRight == null ? new PkRankUserInfo() : pkRankRight;
    }

    public void setPkRankRight(PkRankUserInfo pkRankRight) {
        this.pkRankRight = pkRankRight;
    }


    /**
     * 房间内公屏pk信息
     */
    public static PkRankVoInfo parser(JSONObject jsonObject) {
        // jsonObject is read directly, so it must not be null. Missing string keys give "" and
        // missing int keys give 0.
        PkRankVoInfo pkRankVoInfo = new PkRankVoInfo();
        pkRankVoInfo.setPkStatus(jsonObject.optInt("pkStatus"));

        pkRankVoInfo.setLeftFamilyGroupId(jsonObject.optString("leftFamilyGroupId"));
        pkRankVoInfo.setLeftFamilyName(jsonObject.optString("leftFamilyName"));
        pkRankVoInfo.setLeftFamilyCover(jsonObject.optString("leftFamilyCover"));
        pkRankVoInfo.setLeftLeagueName(jsonObject.optString("leftLeagueName"));
        // When "pkRankLeft" is missing or is not an object, the field stays null and getPkRankLeft
        // falls back to an empty ranking.
        JSONObject left = jsonObject.optJSONObject("pkRankLeft");
        if (left != null) {
            PkRankUserInfo pkRankLeft = PkRankUserInfo.parse(new PkRankUserInfo(), left);
            pkRankVoInfo.setPkRankLeft(pkRankLeft);
        }

        pkRankVoInfo.setRightFamilyGroupId(jsonObject.optString("rightFamilyGroupId"));
        pkRankVoInfo.setRightFamilyName(jsonObject.optString("rightFamilyName"));
        pkRankVoInfo.setRightFamilyCover(jsonObject.optString("rightFamilyCover"));
        pkRankVoInfo.setRightLeagueName(jsonObject.optString("rightLeagueName"));
        // This flag applies to the whole PK, although it is read among the right-side fields.
        pkRankVoInfo.setIsFamilyOwner(jsonObject.optInt("isFamilyOwner"));
        JSONObject right = jsonObject.optJSONObject("pkRankRight");
        if (right != null) {
            PkRankUserInfo pkRankRight = PkRankUserInfo.parse(new PkRankUserInfo(), right);
            pkRankVoInfo.setPkRankRight(pkRankRight);
        }

        return pkRankVoInfo;
    }
}
