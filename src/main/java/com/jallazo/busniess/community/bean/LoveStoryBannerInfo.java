/*
 * Serializable holder for one banner entry: a request id, an int type code, a preview and a label,
 * each exposed through a plain getter and setter.
 */
package com.jallazo.busniess.community.bean;

import java.io.Serializable;

public class LoveStoryBannerInfo implements Serializable {
    private String requestId;
    /**
     * qtLsType is a primitive int, so an unset type reads as 0 rather than null.
     */
    private int qtLsType;
    private String preview;
    private String label;

    public int getQtLsType() {
        return qtLsType;
    }

    public void setQtLsType(int qtLsType) {
        this.qtLsType = qtLsType;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
