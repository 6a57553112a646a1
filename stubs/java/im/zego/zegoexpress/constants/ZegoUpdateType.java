// Stand-in for the unserved Zego Express SDK: add or delete in a user or stream update.
package im.zego.zegoexpress.constants;

public enum ZegoUpdateType {
    ADD
}
