package com.jallazo.busniess.im.bean;

/**
 * A user on the blacklist, as the blacklist request returns it.
 */
public class BlackInfoBean {
    private String accid;
    private String headImg;
    private String nickName;
    /**
     * "1" man, "0" woman.
     */
    private String sex;
    private int age;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
