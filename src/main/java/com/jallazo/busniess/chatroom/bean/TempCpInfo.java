/*
 * Describes a CP relation with another user: their account id, a type code, an invite code and a
 * report time, with fit_cp_type derived from the type. parse fills only accId, type and
 * inviteCode. lastTempCpReportTime has to be set by the caller, and fit_cp_type is recomputed by
 * its own getter.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TempCpInfo implements Serializable {
    private String accId;
    private String type;//1注册cp 2临时cp 3临时cp中的点头

    private int inviteCode;

    private long lastTempCpReportTime;//最近一次被系统发现为临时cp的时间戳
    private String fit_cp_type;

    public static TempCpInfo parse(JSONObject jsonObject) {
        TempCpInfo bean = new TempCpInfo();
        // Reads the lowercase key "accid" into accId. inviteCode falls back to 0 when the key is
        // absent or not numeric.
        bean.setAccid(jsonObject.optString("accid"));
        bean.setType(jsonObject.optString("type"));
        bean.setInviteCode(jsonObject.optInt("inviteCode", 0));
        return bean;
    }

    /**
     * True only for type "3". TextUtils.equals returns false when type is null, so a bean without
     * a type counts as not temporary.
     */
    public boolean isTempCp() {
        return TextUtils.equals(getType(), "3");
    }

    /**
     * Rewrites the field from type on every call: "3" gives "1", and anything else, null included,
     * gives "2". A value stored through setFit_cp_type is therefore replaced at the next read.
     */
    public String getFit_cp_type() {
        if (TextUtils.equals(getType(), "3")) {
            fit_cp_type = "1";
        } else {
            fit_cp_type = "2";
        }
        return fit_cp_type;
    }

    public void setFit_cp_type(String fit_cp_type) {
        this.fit_cp_type = fit_cp_type;
    }

    public long getLastTempCpReportTime() {
        return lastTempCpReportTime;
    }

    public void setLastTempCpReportTime(long lastTempCpReportTime) {
        this.lastTempCpReportTime = lastTempCpReportTime;
    }

    public int getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(int inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAccid() {
        return accId;
    }

    public void setAccid(String accid) {
        this.accId = accid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
