/*
 * Holds the sending user's account id, invite code, nickname and head image.
 */
package com.jallazo.busniess.gift.entity;

public class GiftSenderInfo {
    public String accid;
    public String inviteCode;
    public String nickName;
    public String headImage;
}
