package com.sh.sdk.shareinstall.autologin.bean;

/**
 * The carrier service terms a one-key login page names: the operator code and the terms' title.
 */
public class PageConfig {
    private final String operatorType;
    private final String protocolName;

    public PageConfig(String operatorType, String protocolName) {
        this.operatorType = operatorType;
        this.protocolName = protocolName;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public String getProtocolName() {
        return protocolName;
    }
}
