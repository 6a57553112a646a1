/*
 * Serializable record for one screen-behaviour log entry: the account, a timestamp, a record id,
 * response-batch identifiers, the clicked area, the point type, sequence numbers within the batch,
 * and a free extension field. Every field except addparm is public, so callers can set it directly
 * or through its setter. addparm is private and can be reached only through its getter and setter.
 */
package com.jallazo.busniess.screenlog;

import java.io.Serializable;

public class LogBaseEntity implements Serializable {

    //账号ID
    public String accid;
    /**
     * A primitive long, so it reads 0 when never set, while every String field here reads null.
     */
    public long screenTime;//时间
    public String id;
    public String respbatchid;//行为响应批次ID
    public String respattr;//点击区域或页面功能模块
    public String pointIdType;//点位类型
    /**
     * The in-batch sequence numbers are held as Strings rather than numbers.
     */
    public String batchidx;//批次内行为序号
    public String batchpgnum;//批次内的页面序号
    /**
     * The only private field, so unlike the others it cannot be assigned directly by callers.
     */
    private String addparm;//  自行扩展补充字段

    public String getAddparm() {
        return addparm;
    }

    public void setAddparm(String addparm) {
        this.addparm = addparm;
    }

    public String getAccId() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public long getScreenTime() {
        return screenTime;
    }

    public void setScreenTime(long screenTime) {
        this.screenTime = screenTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRespbatchid() {
        return respbatchid;
    }

    public void setRespbatchid(String respbatchid) {
        this.respbatchid = respbatchid;
    }

    public String getRespattr() {
        return respattr;
    }

    public void setRespattr(String respattr) {
        this.respattr = respattr;
    }

    public String getPointIdType() {
        return pointIdType;
    }

    public void setPointIdType(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public String getBatchidx() {
        return batchidx;
    }

    public void setBatchidx(String batchidx) {
        this.batchidx = batchidx;
    }

    public String getBatchpgnum() {
        return batchpgnum;
    }

    public void setBatchpgnum(String batchpgnum) {
        this.batchpgnum = batchpgnum;
    }

}
