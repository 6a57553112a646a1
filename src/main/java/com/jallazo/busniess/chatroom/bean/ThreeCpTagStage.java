/*
 * Holds two progress codes for a three-person CP tag flow, interactionStatus and flowStatus, read
 * and written through plain accessors only. The STAGE_* constants run from 0 to 4 for the tag
 * display stages. WOMAN_QA and MAN_QA equal the flowStatus codes 1 and 2 listed beside that field.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class ThreeCpTagStage implements Serializable {
    public static final int STAGE_0 = 0; //初始状态 无普通互动
    public static final int STAGE_1 = 1; //键盘
    public static final int STAGE_2 = 2; //定时器已点完
    public static final int STAGE_3 = 3; //手动已点完
    public static final int STAGE_STOP = 4; //结束,不再出现标标
    public static final int WOMAN_QA = 1;
    public static final int MAN_QA = 2;

    private int interactionStatus;//0:无交互（或交互失败中断） 1:正常交互 2:交互结束
    private int flowStatus;//0-初始步骤 1-女生问答（需要二缺一） 2-男生问答（CPC中拿到tag的用户状态）3-arpu任务完成（CP获取盲盒弹框）
    public int getInteractionStatus() {
        return interactionStatus;
    }

    public void setInteractionStatus(int interactionStatus) {
        this.interactionStatus = interactionStatus;
    }

    public int getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(int flowStatus) {
        this.flowStatus = flowStatus;
    }
}
