/*
 * Holds the receiving user's account id, invite code, nickname and head image in public fields.
 * Static factories fill all four at once; createFromAccid sets the other three to empty strings,
 * not null.
 */
package com.jallazo.busniess.gift.entity;

public class GiftReceiverInfo {

    public String accid;
    public String inviteCode;
    public String nickName;
    public String headImage;

    public static GiftReceiverInfo createFromAccid(String accid) {
        return create(accid, "", "", "");
    }

    public static GiftReceiverInfo create(String accid, String inviteCode, String nickName, String headImage) {
        GiftReceiverInfo receiverInfo = new GiftReceiverInfo();
        receiverInfo.accid = accid;
        receiverInfo.inviteCode = inviteCode;
        receiverInfo.nickName = nickName;
        receiverInfo.headImage = headImage;
        return receiverInfo;
    }

}
