// Stand-in for the unserved Tencent IM SDK: the notification a message raises for an offline receiver.
package com.tencent.imsdk.v2;

/**
 * No getters, unlike the Tencent IM SDK class, so values set here cannot be read back.
 */
public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;
    private byte[] ext;
    private boolean pushDisabled;
    private boolean ignoreIOSBadge;
    private String androidOPPOChannelID;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public void disablePush(boolean disable) {
        this.pushDisabled = disable;
    }

    public void setIgnoreIOSBadge(boolean ignoreIOSBadge) {
        this.ignoreIOSBadge = ignoreIOSBadge;
    }

    public void setAndroidOPPOChannelID(String channelID) {
        this.androidOPPOChannelID = channelID;
    }
}
