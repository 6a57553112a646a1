/*
 * Holds an invite's sender and receiver account ids, message text, three names and two URLs, built
 * from a JSON object by parse. Being Serializable, an instance can be passed whole between
 * components.
 */
package com.jallazo.busniess.cp.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Fields are filled only through the setters, which parse below calls for each one.
 */
public class InviteCpInfo implements Serializable {
    private String fromAccId;
    private String toAccId;
    private String content;
    private String inviteName;
    private String ringName;
    private String cpName;
    private String jumpUrl;
    private String giftUrl;

    public String getFromAccId() {
        return fromAccId;
    }

    public void setFromAccId(String fromAccId) {
        this.fromAccId = fromAccId;
    }

    public String getToAccId() {
        return toAccId;
    }

    public void setToAccId(String toAccId) {
        this.toAccId = toAccId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInviteName() {
        return inviteName;
    }

    public void setInviteName(String inviteName) {
        this.inviteName = inviteName;
    }

    public String getRingName() {
        return ringName;
    }

    public void setRingName(String ringName) {
        this.ringName = ringName;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    /**
     * Returns null only for a null object. Each field comes from optString, so a missing key
     * yields an empty string rather than null. The JSON keys fromAccid and toAccid differ in case
     * from the accessor names.
     */
    public static InviteCpInfo parse(JSONObject data){
        if(data == null){
            return null;
        }
        InviteCpInfo cpInfo = new InviteCpInfo();
        cpInfo.setFromAccId(data.optString("fromAccid"));
        cpInfo.setToAccId(data.optString("toAccid"));
        cpInfo.setContent(data.optString("content"));
        cpInfo.setInviteName(data.optString("inviteName"));
        cpInfo.setRingName(data.optString("ringName"));
        cpInfo.setCpName(data.optString("cpName"));
        cpInfo.setJumpUrl(data.optString("jumpUrl"));
        cpInfo.setGiftUrl(data.optString("giftUrl"));
        return cpInfo;
    }
}
