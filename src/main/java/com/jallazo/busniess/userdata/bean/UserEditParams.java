/*
 * Collects the profile values a caller wants to save and is read by UserInfoApi.submitUserInfo,
 * which copies birthDay, sex, nickNameExamine, headImageExamine and otherInviteCode into the
 * request form. Every field starts as null or zero until its setter runs, and an unset string goes
 * into the form as null.
 */
package com.jallazo.busniess.userdata.bean;

public class UserEditParams {

    private int age;
    private String sex;
    private String nickNameExamine;
    private String headImageExamine;
    private String birthDay;
    private String otherInviteCode;

    public String getOtherInviteCode() {
        return otherInviteCode;
    }

    public void setOtherInviteCode(String otherInviteCode) {
        this.otherInviteCode = otherInviteCode;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getHeadImageExamine() {
        return headImageExamine;
    }

    public void setHeadImageExamine(String headImageExamine) {
        this.headImageExamine = headImageExamine;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }
}
