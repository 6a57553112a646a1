// Stand-in for the unserved Zego Express SDK: media player channel.
package im.zego.zegoexpress.constants;

public enum ZegoMediaPlayerAudioChannel {
    ALL
}
