/*
 * Holds one recommended user parsed from the userInfo object of the allocate response, with every
 * field kept as a string.
 */
package com.jallazo.busniess.recommend.model;

import org.json.JSONObject;

public class RecommendUserInfo {
    /**
     * dispatchBatchId and accid are sent back with every operate report to identify the offer and
     * the user.
     */
    private String dispatchBatchId;
    private String headImage;
    private String nickName;
    private String sex;
    private String age;
    /**
     * Used to open the single chat; when it is empty, GirlDispatchManager does not show the user.
     */
    private String inviteCode;
    private String signature;
    private String accid;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * optString gives "" for missing keys, so each field is non-null afterward.
     * GirlDispatchManager then replaces the signature with the data-level one.
     */
    public static RecommendUserInfo fromJson(JSONObject object){
        RecommendUserInfo item = new RecommendUserInfo();
        item.setAge(object.optString("age"));
        item.setDispatchBatchId(object.optString("dispatchBatchId"));
        item.setHeadImage(object.optString("headImage"));
        item.setNickName(object.optString("nickName"));
        item.setSex(object.optString("sex"));
        item.setInviteCode(object.optString("inviteCode"));
        item.setAccid(object.optString("accid"));
        item.setSignature(object.optString("signature"));
        return item;
    }
}
