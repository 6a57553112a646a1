// Stand-in for the unserved Zego Express SDK: echo cancellation mode.
package im.zego.zegoexpress.constants;

public enum ZegoAECMode {
    AGGRESSIVE, SOFT
}
