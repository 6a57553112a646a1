// Stand-in for the unserved Zego Express SDK: video capture and encode settings.
package im.zego.zegoexpress.entity;

public class ZegoVideoConfig {
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;
    public int bitrate;
}
