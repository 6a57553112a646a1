// Stand-in for the unserved Zego Express SDK: noise suppression mode.
package im.zego.zegoexpress.constants;

public enum ZegoANSMode {
    SOFT, MEDIUM
}
