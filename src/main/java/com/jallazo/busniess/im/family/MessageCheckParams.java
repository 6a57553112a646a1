/*
 * Holds the fields of a group message withdraw request. MessageCheckHelper.submitMessageCheck
 * reads them one by one into the posted form. Each field has a plain getter and setter, and
 * nothing is checked or defaulted.
 */
package com.jallazo.busniess.im.family;

public class MessageCheckParams {

    private String familyId;
    //小群ID
    private String smallGroupId;
    /**
     * The field name is capitalised. Its accessors are getMsgSeq and setMsgSeq, and its value is
     * posted as msgSeq.
     */
    private String MsgSeq;
    //操作者邀请码
    private String operatorInviteCode;
    //操作者accid
    private String operatorAccid;
    //消息发送方邀请码
    private String senderInviteCode;
    //消息发送方accid
    private String senderAccid;
    //发送内容
    private String content;
    //消息类型
    private String msgType;
    //消息ID
    private String mId;
    /**
     * Posted as mId2 next to mId. Nothing here ties the two values together.
     */
    private String mId2;
    //消息来源
    private String msgSource;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    public String getMsgSeq() {
        return MsgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        // No this qualifier is needed because the field name differs in case from the parameter.
        MsgSeq = msgSeq;
    }

    public String getOperatorInviteCode() {
        return operatorInviteCode;
    }

    public void setOperatorInviteCode(String operatorInviteCode) {
        this.operatorInviteCode = operatorInviteCode;
    }

    public String getOperatorAccid() {
        return operatorAccid;
    }

    public void setOperatorAccid(String operatorAccid) {
        this.operatorAccid = operatorAccid;
    }

    public String getSenderInviteCode() {
        return senderInviteCode;
    }

    public void setSenderInviteCode(String senderInviteCode) {
        this.senderInviteCode = senderInviteCode;
    }

    public String getSenderAccid() {
        return senderAccid;
    }

    public void setSenderAccid(String senderAccid) {
        this.senderAccid = senderAccid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMId() {
        return mId;
    }

    /**
     * The parameter is named MId, so the plain assignment reaches the field without a this
     * qualifier.
     */
    public void setMId(String MId) {
        mId = MId;
    }

    public String getMId2() {
        return mId2;
    }

    public void setMId2(String MId2) {
        mId2 = MId2;
    }

    public String getMsgSource() {
        return msgSource;
    }

    public void setMsgSource(String msgSource) {
        this.msgSource = msgSource;
    }
}
