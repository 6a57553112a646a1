// Stand-in for the unserved Tencent IM SDK: a user profile; unset fields stay null (gender 0).
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    public static final int V2TIM_GENDER_MALE = 1;
    public static final int V2TIM_GENDER_FEMALE = 2;

    private String userID;
    private String nickName;
    private String faceUrl;
    private int gender;
    private HashMap<String, byte[]> customInfo;

    public V2TIMUserFullInfo() {
    }

    V2TIMUserFullInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public HashMap<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(HashMap<String, byte[]> customInfo) {
        this.customInfo = customInfo;
    }

    /** Copies the fields the update sets; custom entries are merged key by key. */
    void merge(V2TIMUserFullInfo update) {
        if (update.nickName != null) {
            nickName = update.nickName;
        }
        if (update.faceUrl != null) {
            faceUrl = update.faceUrl;
        }
        // Unlike the Tencent IM SDK, which applies each field whose setter was called, this copies
        // only non-null fields and a non-zero gender, so an update cannot set gender back to 0.
        if (update.gender != 0) {
            gender = update.gender;
        }
        if (update.customInfo != null) {
            if (customInfo == null) {
                customInfo = new HashMap<>();
            }
            customInfo.putAll(update.customInfo);
        }
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo{userID=" + userID + ", nickName=" + nickName + ", gender=" + gender + "}";
    }
}
