/*
 * Has no setters or constructor, so id and msg are filled only by reflection, such as JSON
 * parsing.
 */
package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * 语音签名录制时给出的一条参考文案
 */
public class SignerContent implements Serializable {
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
