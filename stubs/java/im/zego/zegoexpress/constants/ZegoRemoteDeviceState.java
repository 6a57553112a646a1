// Stand-in for the unserved Zego Express SDK: state of a remote camera or microphone.
package im.zego.zegoexpress.constants;

public enum ZegoRemoteDeviceState {
    OPEN, MUTE
}
