/*
 * Holds one user recommended in the dynamic stream: account id (accid), nick name, head image url
 * and whether the current user already follows them. DynamicRecommendLoader fills a list of these
 * from recommend/users, and DynamicRecommendItem carries that list in its row.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * A user recommended in the dynamic stream.
 */
public class DynamicRecommendInfo implements Serializable {
    private String accid;
    private String nickName;
    private String headImg;
    /**
     * Java's default of false stands until setFollowed is called.
     */
    private boolean followed;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
