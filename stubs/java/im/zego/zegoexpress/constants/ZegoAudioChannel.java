// Stand-in for the unserved Zego Express SDK: audio channel count.
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    MONO, STEREO
}
