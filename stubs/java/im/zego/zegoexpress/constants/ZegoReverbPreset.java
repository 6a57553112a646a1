// Stand-in for the unserved Zego Express SDK: reverb preset.
package im.zego.zegoexpress.constants;

public enum ZegoReverbPreset {
    NONE, SOFT_ROOM, LARGE_ROOM, RECORDING_STUDIO, KTV, ROCK, VOCAL_CONCERT, POPULAR
}
