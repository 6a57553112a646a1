/*
 * A Serializable value that describes one call between two users. It holds the caller's and
 * receiver's profiles, the channel and token, a button type and optional gift data. parse() builds
 * it from a JSON object. The "other" getters pick the peer's fields by comparing the signed-in
 * session user against the receiver. The object is handed between screens as an intent extra.
 */
package com.jallazo.busniess.playmate_calling.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

import com.jallazo.business.app.session.UserSession;

/**
 * Every field is a String or a boolean, so default Java serialization covers the whole object.
 */
public class PlaymateCallingChatParam implements Serializable {

    private String callerAccId;//发起人
    private String callerInViteCode;
    private String callerNickName;
    private String callerUserIcon;
    private String callerSex;
    private String callerAge;

    private String receiverAccId;//被该人
    private String receiverInViteCode;
    private String receiverNickName;
    private String receiverUserIcon;
    private String receiverSex;
    private String receiverAge;

    /**
     * parse() does not fill handUpType or isConnect; they change only through their setters.
     */
    private String handUpType;
    private boolean isConnect;
    /**
     * 房间ID
     */
    private String channelId;
    /**
     * 校验用的token
     */
    private String rtcToken;
    private String rtcType;
    private String buttonType;

    /**
     * These stay null when the JSON has no giftModel object.
     */
    private String giftIcon;
    private String giftPrice;

    public PlaymateCallingChatParam() {

    }

    public String getGiftIcon() {
        return giftIcon;
    }

    public void setGiftIcon(String giftIcon) {
        this.giftIcon = giftIcon;
    }

    public String getGiftPrice() {
        return giftPrice;
    }

    public void setGiftPrice(String giftPrice) {
        this.giftPrice = giftPrice;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so this returns true when both the session acc
     * id and callerAccId are null.
     */
    public boolean isCaller() {
        return TextUtils.equals(UserSession.getAccId(), callerAccId);
    }

    /**
     * If the session user is the receiver, the caller's id is returned; otherwise the receiver's
     * id is. For example, with session "A" and receiver "A", the result is callerAccId. A session
     * matching neither side also gets the receiver's id.
     */
    public String getOtherAccId() {
        return TextUtils.equals(UserSession.getAccId(), receiverAccId) ? callerAccId : receiverAccId;
    }

    /**
     * This getter and the next two compare invite codes rather than acc ids. Their result agrees
     * with getOtherAccId only if the session's invite code and acc id belong to the same user.
     */
    public String getOtherInviteCode() {
        return TextUtils.equals(UserSession.getInviteCode(), receiverInViteCode) ? callerInViteCode : receiverInViteCode;
    }

    public String getOtherNickName() {
        return TextUtils.equals(UserSession.getInviteCode(), receiverInViteCode) ? callerNickName : receiverNickName;
    }

    public String getOtherHeadUrl() {
        return TextUtils.equals(UserSession.getInviteCode(), receiverInViteCode) ? callerUserIcon : receiverUserIcon;
    }

    public String getCallerAccId() {
        return callerAccId;
    }

    public void setCallerAccId(String callerAccId) {
        this.callerAccId = callerAccId;
    }

    public String getCallerInViteCode() {
        return callerInViteCode;
    }

    public void setCallerInViteCode(String callerInViteCode) {
        this.callerInViteCode = callerInViteCode;
    }

    public String getCallerUserIcon() {
        return callerUserIcon;
    }

    public void setCallerUserIcon(String callerUserIcon) {
        this.callerUserIcon = callerUserIcon;
    }

    public String getCallerNickName() {
        return callerNickName;
    }

    public void setCallerNickName(String callerNickName) {
        this.callerNickName = callerNickName;
    }

    public String getCallerSex() {
        return callerSex;
    }

    public void setCallerSex(String callerSex) {
        this.callerSex = callerSex;
    }

    public String getCallerAge() {
        return callerAge;
    }

    public void setCallerAge(String callerAge) {
        this.callerAge = callerAge;
    }

    public String getReceiverAccId() {
        return receiverAccId;
    }

    public void setReceiverAccId(String receiverAccId) {
        this.receiverAccId = receiverAccId;
    }

    public String getReceiverInViteCode() {
        return receiverInViteCode;
    }

    public void setReceiverInViteCode(String receiverInViteCode) {
        this.receiverInViteCode = receiverInViteCode;
    }

    public String getReceiverUserIcon() {
        return receiverUserIcon;
    }

    public void setReceiverUserIcon(String receiverUserIcon) {
        this.receiverUserIcon = receiverUserIcon;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public String getReceiverSex() {
        return receiverSex;
    }

    public void setReceiverSex(String receiverSex) {
        this.receiverSex = receiverSex;
    }

    public String getReceiverAge() {
        return receiverAge;
    }

    public void setReceiverAge(String receiverAge) {
        this.receiverAge = receiverAge;
    }

    public String getHandUpType() {
        return handUpType;
    }

    public void setHandUpType(String handUpType) {
        this.handUpType = handUpType;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * This only sets the flag.
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getRtcType() {
        return rtcType;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Missing top-level keys give optString's empty-string default rather than null. The caller
     * and receiver objects, however, are required.
     */
    public static PlaymateCallingChatParam parse(JSONObject jsonObject) {
        PlaymateCallingChatParam param = new PlaymateCallingChatParam();
        param.setChannelId(jsonObject.optString("channelId"));
        param.setRtcToken(jsonObject.optString("rtcToken"));
        param.setRtcType(jsonObject.optString(""));
        param.setButtonType(jsonObject.optString("buttonType"));

        // The gift block is optional; without it the gift fields keep their null defaults.
        JSONObject giftModel = jsonObject.optJSONObject("giftModel");
        if (giftModel != null) {
            param.setGiftIcon(giftModel.optString("giftIcon"));
            param.setGiftPrice(giftModel.optString("price"));
        }

        // A missing user info object makes the whole parse fail
        try {
            // When startUserInfo or answerUserInfo is absent, optJSONObject returns null. The next
            // call on it then throws, and control goes to the catch below.
            JSONObject starObj = jsonObject.optJSONObject("startUserInfo");
            param.setCallerAccId(starObj.optString("accid"));
            param.setCallerNickName(starObj.optString("nickName"));
            param.setCallerUserIcon(starObj.optString("headImage"));
            param.setCallerInViteCode(starObj.optString("inviteCode"));
            param.setCallerSex(starObj.optString(""));
            param.setCallerAge(starObj.optString("age"));
            JSONObject answerObj = jsonObject.optJSONObject("answerUserInfo");
            param.setReceiverAccId(answerObj.optString("accid"));
            param.setReceiverNickName(answerObj.optString("nickName"));
            param.setReceiverUserIcon(answerObj.optString("headImage"));
            param.setReceiverInViteCode(answerObj.optString("inviteCode"));
            param.setReceiverSex(answerObj.optString(""));
            param.setReceiverAge(answerObj.optString("age"));
            return param;
        } catch (Exception ignored) {
            // A null is returned instead of a half-filled param, so callers must check the result
            // before using it.
            return null;
        }
    }

}
