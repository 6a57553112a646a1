/*
 * Holds one user shown in a wedding red packet, built only through parse from a JSON object.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 婚礼红包里的用户 (发红包的人, 新郎新娘)
 */
public class WeddingUserInfo implements Serializable {
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;

    /**
     * A null jo gives null.
     */
    public static WeddingUserInfo parse(JSONObject jo) {
        if (jo == null) {
            return null;
        }
        WeddingUserInfo info = new WeddingUserInfo();
        // When jo is present every field ends up non-null, because optString yields "" for a
        // missing key.
        info.accid = jo.optString("accid");
        info.inviteCode = jo.optString("inviteCode");
        info.nickName = jo.optString("nickName");
        info.headImage = jo.optString("headImage");
        return info;
    }
}
