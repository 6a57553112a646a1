// Stand-in for the unserved Zego Express SDK: how a video fills its view.
package im.zego.zegoexpress.constants;

public enum ZegoViewMode {
    ASPECT_FILL
}
