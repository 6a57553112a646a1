/*
 * Carries the profile state returned after a save; UserInfoApi.submitUserInfo fills it from the
 * reply's data object and hands it to UserEditCallback.onSuccess. Being Serializable, it can be
 * put into an Intent extra or a Bundle as a whole. All fields are strings and stay null until set.
 */
package com.jallazo.busniess.userdata.bean;

import java.io.Serializable;

public class UserEditResultBean implements Serializable {

    private String nicknameStatus;
    /**
     * Filled from the headImageStatus key.
     */
    private String avatarStatus;
    /**
     * Filled from the nickNameExamine key, not from a key named like the field.
     */
    private String nicknameReview;
    /**
     * Filled from the headImageExamine key.
     */
    private String avatarReview;
    private String nickName;
    /**
     * Filled from the headImage key.
     */
    private String headImg;
    /**
     * submitUserInfo never sets this field or need_bind, so after a save both stay null unless
     * other code sets them.
     */
    private String firstStatus;
    private String need_bind;
    private String cuteSisterLabel;
    private String cuteSisterTag;
    /**
     * Named after its reply key launch_white_list_status, which submitUserInfo copies as it is.
     */
    private String launch_white_list_status;
    private String userType;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCuteSisterLabel() {
        return cuteSisterLabel;
    }

    public void setCuteSisterLabel(String cuteSisterLabel) {
        this.cuteSisterLabel = cuteSisterLabel;
    }

    public String getCuteSisterTag() {
        return cuteSisterTag;
    }

    public void setCuteSisterTag(String cuteSisterTag) {
        this.cuteSisterTag = cuteSisterTag;
    }

    public String getLaunch_white_list_status() {
        return launch_white_list_status;
    }

    public void setLaunch_white_list_status(String launch_white_list_status) {
        this.launch_white_list_status = launch_white_list_status;
    }

    public String getNicknameStatus() {
        return nicknameStatus;
    }

    public void setNicknameStatus(String nicknameStatus) {
        this.nicknameStatus = nicknameStatus;
    }

    public String getAvatarStatus() {
        return avatarStatus;
    }

    public void setAvatarStatus(String avatarStatus) {
        this.avatarStatus = avatarStatus;
    }

    public String getNicknameReview() {
        return nicknameReview;
    }

    public void setNicknameReview(String nicknameReview) {
        this.nicknameReview = nicknameReview;
    }

    public String getAvatarReview() {
        return avatarReview;
    }

    public void setAvatarReview(String avatarReview) {
        this.avatarReview = avatarReview;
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

    public String getNeed_bind() {
        return need_bind;
    }

    public void setNeed_bind(String need_bind) {
        this.need_bind = need_bind;
    }

    public String getFirstStatus() {
        return firstStatus;
    }

    public void setFirstStatus(String firstStatus) {
        this.firstStatus = firstStatus;
    }


}
