/*
 * Serializable data holder for one like or comment message tied to a post: the post and comment
 * ids, the comment text, the acting user's profile fields and the post's status. Each field is
 * read and written through a plain getter and setter, with no checks and no derived values. Every
 * field except publishTime and isMoreData is a String, so levels, statuses, ages and sexes all
 * stay as text, and any field left unset is null.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

/**
 * 点赞评论实体
 */
public class DynamicMessageInfo implements Serializable {
    /**
     * The message codes are Strings, so they have to be compared with equals rather than ==, and
     * case matters: "LIKEPOST" does not match "likepost".
     */
    public static final String TYPE_PRAISE = "LIKEPOST";
    public static final String TYPE_COMMENT = "COMMENT";
    /**
     * TYPE_LOVE_STORY and STATUS_EXIST are both "4", so a value of "4" matches either constant;
     * its meaning depends only on which field it was read from.
     */
    public static final String TYPE_LOVE_STORY = "4";
    /**
     * Nothing in this class limits commentStatus or postStatus to "4" or "5", so any other text,
     * or null, can be stored and read back unchanged.
     */
    public static final String STATUS_EXIST = "4";
    public static final String STATUS_DELETE = "5";
    private String postId;
    private String comment;
    private String msgType;
    /**
     * publishTime is a primitive long, so an instance that was never given a time reports 0 rather
     * than null.
     */
    private long publishTime;
    private String userId;
    private String headImage;
    private String username;
    private String commentStatus;    //评论状态
    private String commentOriginator;   //评论发起人
    private String commentUserType;     //评论用户类型
    private String postContent;    //帖子内容缩略
    private String cover;           //封面
    private String postStatus;      //帖子状态
    private String commentId;
    /**
     * The comment level is kept as text, not as a number, so ordering or comparing levels needs
     * parsing first; it is null when unset.
     */
    private String commentLevel ;       //第几层评论
    private String secondCommentId;
    private String sex;    //性别
    /**
     * age is text like the other profile fields; nothing here checks that it holds digits.
     */
    private String age;    //年龄
    private String specialColumn;   // 专栏
    /**
     * A primitive flag that defaults to false. Its accessors isMoreData() and setMoreData() form
     * the JavaBeans pair for a property named moreData, while the field itself is named
     * isMoreData. Field-based and accessor-based mapping therefore see different names for the
     * same value.
     */
    private boolean isMoreData;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public boolean isMoreData() {
        return isMoreData;
    }

    public void setMoreData(boolean moreData) {
        isMoreData = moreData;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public void setCommentStatus(String commentStatus) {
        this.commentStatus = commentStatus;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentOriginator() {
        return commentOriginator;
    }

    public void setCommentOriginator(String commentOriginator) {
        this.commentOriginator = commentOriginator;
    }

    public String getCommentUserType() {
        return commentUserType;
    }

    public void setCommentUserType(String commentUserType) {
        this.commentUserType = commentUserType;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(String commentLevel) {
        this.commentLevel = commentLevel;
    }

    public String getSecondCommentId() {
        return secondCommentId;
    }

    public void setSecondCommentId(String secondCommentId) {
        this.secondCommentId = secondCommentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpecialColumn() {
        return specialColumn;
    }

    public void setSpecialColumn(String specialColumn) {
        this.specialColumn = specialColumn;
    }
}
