// Stand-in for the unserved Zego Express SDK: voice changer settings.
package im.zego.zegoexpress.entity;

public class ZegoVoiceChangerParam {
    public float pitch;
}
