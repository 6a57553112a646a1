/*
 * Holds one user's love-bell state as requestLoveBellStatuses parses it, looked up later by invite
 * code.
 */
package com.jallazo.busniess.im.conversation.bean;

public class LoveBellStatus {

    /**
     * A deadline on the SystemClock.elapsedRealtime clock, not wall-clock time, so compare it only
     * with elapsedRealtime.
     */
    private long expireTime;
    private String inviteCode;
    private boolean friend;

    public boolean isFriend() {
        return friend;
    }

    public void setFriend(boolean friend) {
        this.friend = friend;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
