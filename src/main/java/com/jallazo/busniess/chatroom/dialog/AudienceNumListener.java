package com.jallazo.busniess.chatroom.dialog;

/**
 * Told the online-user count of a family when its first page arrives.
 */
public interface AudienceNumListener {
    void onAudienceNum(String familyId, String audienceNum);
}
