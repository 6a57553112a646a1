/*
 * Holds a host's recommended-task progress (target count, done count, icon, card flag, remaining
 * time, link) and fills it from JSON. Two parsers write the same six fields from differently named
 * keys, so one bean type serves both payload shapes.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class CompereTask implements Serializable {

    /**
     * 主持人推荐任务进度：目标数
     */
    private int anchorTaskToastNum;
    /**
     * 主持人推荐任务进度：完成数
     */
    private int anchorTaskCurrentNum;
    /**
     * 主持人推荐任务ICON地址
     */
    private String anchorTaskIcon;
    /**
     * 是否使用卡 0：未使用 1：使用
     */
    private String usingFlowCard;
    /**
     * 任务进度：剩余时间
     */
    private int recommendRemainTime;
    /**
     * 任务跳转网页
     */
    private String taskJumpUrl;

    public int getAnchorTaskToastNum() {
        return anchorTaskToastNum;
    }

    public void setAnchorTaskToastNum(int anchorTaskToastNum) {
        this.anchorTaskToastNum = anchorTaskToastNum;
    }

    public int getAnchorTaskCurrentNum() {
        return anchorTaskCurrentNum;
    }

    public void setAnchorTaskCurrentNum(int anchorTaskCurrentNum) {
        this.anchorTaskCurrentNum = anchorTaskCurrentNum;
    }

    public String getAnchorTaskIcon() {
        return anchorTaskIcon;
    }

    public void setAnchorTaskIcon(String anchorTaskIcon) {
        this.anchorTaskIcon = anchorTaskIcon;
    }

    public String getUsingFlowCard() {
        return usingFlowCard;
    }

    public void setUsingFlowCard(String usingFlowCard) {
        this.usingFlowCard = usingFlowCard;
    }

    public int getRecommendRemainTime() {
        return recommendRemainTime;
    }

    public void setRecommendRemainTime(int recommendRemainTime) {
        this.recommendRemainTime = recommendRemainTime;
    }

    public String getTaskJumpUrl() {
        return taskJumpUrl;
    }

    public void setTaskJumpUrl(String taskJumpUrl) {
        this.taskJumpUrl = taskJumpUrl;
    }

    /**
     * Compared as text against usingFlowCard, because that field keeps the raw string from JSON
     * rather than an int.
     */
    public static final String USE_CARD = "1";// 已使用卡
    public static final String COMPERE_TASK_START = "0";// 任务开始

    /**
     * Overwrites all six fields of the given instance in place and returns it. Keys absent from jo
     * reset their fields to 0 or "" instead of keeping earlier values. Nothing checks that the
     * done count stays at or below the target, so a payload reporting 12 done out of 10 is stored
     * as is.
     */
    public static CompereTask parse(CompereTask compereTask, JSONObject jo) {
        compereTask.setAnchorTaskToastNum(jo.optInt("anchorTaskToastNum")); // 任务目标数
        compereTask.setAnchorTaskCurrentNum(jo.optInt("anchorTaskCurrentNum")); // 任务完成数
        compereTask.setAnchorTaskIcon(jo.optString("anchorTaskIcon"));//任务icon
        compereTask.setUsingFlowCard(jo.optString("usingFlowCard"));//是否使用卡  0:未使用  1：使用
        compereTask.setRecommendRemainTime(jo.optInt("recommendRemainTime"));//任务剩余时间
        compereTask.setTaskJumpUrl(jo.optString("taskJumpUrl"));//任务跳转网页
        return compereTask;
    }

    /**
     * Uses the same field mapping as parse, but every key carries the suffix "UFCR"; for example,
     * "anchorTaskToastNumUFCR" fills anchorTaskToastNum. Feeding a plain-key payload here resets
     * all six fields to 0 or "".
     */
    public static CompereTask parse2(CompereTask compereTask, JSONObject jo) {
        compereTask.setAnchorTaskToastNum(jo.optInt("anchorTaskToastNumUFCR"));          // 任务目标数
        compereTask.setAnchorTaskCurrentNum(jo.optInt("anchorTaskCurrentNumUFCR"));      // 任务完成数
        compereTask.setAnchorTaskIcon(jo.optString("anchorTaskIconUFCR"));               // 任务icon
        compereTask.setUsingFlowCard(jo.optString("usingFlowCardUFCR"));                 // 是否使用卡  0:未使用  1：使用
        compereTask.setRecommendRemainTime(jo.optInt("recommendRemainTimeUFCR"));        // 任务剩余时间
        compereTask.setTaskJumpUrl(jo.optString("taskJumpUrlUFCR"));                     // 任务跳转网页
        return compereTask;
    }
}
