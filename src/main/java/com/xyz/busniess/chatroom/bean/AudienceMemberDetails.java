/*
 * Serializable holder for one page of an audience list: the audience count as a string, a paging
 * string and the users on that page. It also carries constants shared with other code.
 */
package com.xyz.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

public class AudienceMemberDetails implements Serializable {
    /**
     * LiveOnlineUserAdapter compares a user's seat number with this value to show the host label
     * instead of the number.
     */
    public static final int MIKE_NO_HOST = 1;
    /**
     * Two string type codes, "1" and "2", kept as strings rather than ints.
     */
    public static final String TYPE_ALL = "1";
    public static final String TYPE_SEAT_UNDER = "2";

    private String audienceNum;
    private String pageParams;
    private List<AudienceUser> liveAudiences;

    public String getAudienceNum() {
        return audienceNum;
    }

    public void setAudienceNum(String audienceNum) {
        this.audienceNum = audienceNum;
    }

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public List<AudienceUser> getLiveAudiences() {
        return liveAudiences;
    }

    public void setLiveAudiences(List<AudienceUser> liveAudiences) {
        this.liveAudiences = liveAudiences;
    }
}
