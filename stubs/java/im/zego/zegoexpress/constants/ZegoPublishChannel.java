// Stand-in for the unserved Zego Express SDK: publish channel.
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN
}
