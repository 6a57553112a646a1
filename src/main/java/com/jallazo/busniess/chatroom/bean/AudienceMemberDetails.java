/*
 * Carries one batch of room audience data: a count, a page parameter string and a list of
 * AudienceUser entries, all set and read through plain accessors with no logic of their own.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

public class AudienceMemberDetails implements Serializable {
    public static final String TYPE_ALL = "1";
    public static final String TYPE_SEAT_UNDER = "2";
    public static final int MIKE_NO_HOST = 1;

    /**
     * Held as a String, so any arithmetic on the count needs a parse first.
     */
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
