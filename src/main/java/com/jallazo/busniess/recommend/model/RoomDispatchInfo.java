/*
 * Holds one room offer, parsed from the pushed message data or from the reportRoomUrl reply, with
 * every field kept as a string.
 */
package com.jallazo.busniess.recommend.model;

import org.json.JSONObject;

public class RoomDispatchInfo {
    /**
     * The batch id, room id and homeownerAccid are echoed in the reportUserUrl report, and the
     * batch and room ids are also used to enter the room.
     */
    private String dispatchBatchId;
    private String roomId;
    private String headImage;
    private String nickName;
    private String sex;
    private String age;
    private String homeownerAccid;

    public String getHomeownerAccid() {
        return homeownerAccid;
    }

    public void setHomeownerAccid(String homeownerAccid) {
        this.homeownerAccid = homeownerAccid;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * optString gives "" for missing keys, so no field is null even when the offer lacks a room
     * id.
     */
    public static RoomDispatchInfo fromJson(JSONObject object){
        RoomDispatchInfo info = new RoomDispatchInfo();
        info.setAge(object.optString("age"));
        info.setDispatchBatchId(object.optString("dispatchBatchId"));
        info.setRoomId(object.optString("roomId"));
        info.setHeadImage(object.optString("headImage"));
        info.setNickName(object.optString("nickName"));
        info.setSex(object.optString("sex"));
        info.setHomeownerAccid(object.optString("homeownerAccid"));
        return info;
    }
}
