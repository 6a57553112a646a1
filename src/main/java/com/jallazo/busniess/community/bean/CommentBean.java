/*
 * A serializable comment on a dynamic, used both for top-level comments and for replies, as
 * commentLevel marks. CommentApi fills it from the JSON of the list requests. id, cts, userId,
 * inviteCode, age, sex and auth have getters only; the rest can also be set from code. preview
 * carries a reply count and a list of reply beans of this same type, so a top-level comment holds
 * its first replies nested inside it.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动态评论; commentLevel 0 为一级评论, 1/2 为回复
 */
public class CommentBean implements Serializable {
    private String id;
    private String requestId;
    private String actionObjectId;
    private String secondCommentId;
    /**
     * 被回复的评论
     */
    private String targetKey;
    /**
     * An int defaults to 0, so a bean whose level was never set or sent counts as a top-level
     * comment.
     */
    private int commentLevel;
    private String content;
    private long cts;
    private String userId;
    private String inviteCode;
    /**
     * age and sex are strings here, while DynamicInfo keeps age as an int, so values copied
     * between the two need converting.
     */
    private String age;
    private String sex;
    private boolean auth;
    private UserInfoBean userInfo;
    /**
     * A second UserInfoBean beside userInfo; both can be replaced through setters.
     */
    private UserInfoBean targetUserInfo;
    /**
     * 预览的回复
     */
    private PreviewBean preview;

    public String getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getActionObjectId() {
        return actionObjectId;
    }

    public void setActionObjectId(String actionObjectId) {
        this.actionObjectId = actionObjectId;
    }

    public String getSecondCommentId() {
        return secondCommentId;
    }

    public void setSecondCommentId(String secondCommentId) {
        this.secondCommentId = secondCommentId;
    }

    public String getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(String targetKey) {
        this.targetKey = targetKey;
    }

    public int getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(int commentLevel) {
        this.commentLevel = commentLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCts() {
        return cts;
    }

    public String getUserId() {
        return userId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public boolean isAuth() {
        return auth;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getTargetUserInfo() {
        return targetUserInfo;
    }

    public void setTargetUserInfo(UserInfoBean targetUserInfo) {
        this.targetUserInfo = targetUserInfo;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    /**
     * size is a separate count from list, so list.size() can be smaller than size. Code that shows
     * the total should read getSize rather than count the list.
     */
    public static class PreviewBean implements Serializable {
        /**
         * 回复总数
         */
        private int size;
        /**
         * The elements are CommentBean objects themselves, so each previewed reply could in turn
         * carry its own preview.
         */
        private ArrayList<CommentBean> list;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public ArrayList<CommentBean> getList() {
            return list;
        }

        public void setList(ArrayList<CommentBean> list) {
            this.list = list;
        }
    }
}
