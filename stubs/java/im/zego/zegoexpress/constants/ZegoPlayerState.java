// Stand-in for the unserved Zego Express SDK: state of playing a remote stream.
package im.zego.zegoexpress.constants;

public enum ZegoPlayerState {
    NO_PLAY
}
