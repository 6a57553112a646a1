/*
 * Collects a user report: ids and names of the accused and of the reporter, a mobile number, the
 * text, type and detail ids, a type string, and the picture urls. Setters store values, and
 * toParams turns them into the map that ReportPresenter.sendReport posts to report/user.
 */
package com.jallazo.busniess.community.report.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A report of a user: who is reported and by whom, the report type and detail, the text and the
 * uploaded pictures (urls joined by commas).
 */
public class ReportRequest {
    /**
     * Every field starts as "" and each setter turns null into "", so no field is ever null.
     */
    private String accusedAccid = "";
    private String accusedNick = "";
    private String nickName = "";
    private String accid = "";
    private String mobile = "";
    private String content = "";
    private String typeId = "";
    private String detailId = "";
    private String type = "";
    /**
     * The urls in one string; for example, two uploads give "url1,url2".
     */
    private String images = "";

    public void setAccusedAccid(String accusedAccid) {
        this.accusedAccid = accusedAccid == null ? "" : accusedAccid;
    }

    public void setAccusedNick(String accusedNick) {
        this.accusedNick = accusedNick == null ? "" : accusedNick;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    public void setAccid(String accid) {
        this.accid = accid == null ? "" : accid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? "" : mobile;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId == null ? "" : typeId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId == null ? "" : detailId;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public void setImages(String images) {
        this.images = images == null ? "" : images;
    }

    /** The request parameters. */
    public Map<String, String> toParams() {
        // All ten keys are always present, with "" for anything unset, so the server always gets
        // the full set. For example, setMobile(null) still sends mobile as "".
        Map<String, String> params = new HashMap<>();
        params.put("accusedAccid", accusedAccid);
        params.put("accusedNick", accusedNick);
        params.put("nickName", nickName);
        params.put("accid", accid);
        params.put("mobile", mobile);
        params.put("content", content);
        params.put("typeId", typeId);
        params.put("detailId", detailId);
        params.put("type", type);
        params.put("images", images);
        return params;
    }
}
