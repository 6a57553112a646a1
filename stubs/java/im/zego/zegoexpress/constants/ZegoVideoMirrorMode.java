// Stand-in for the unserved Zego Express SDK: mirror mode of the local video.
package im.zego.zegoexpress.constants;

public enum ZegoVideoMirrorMode {
}
