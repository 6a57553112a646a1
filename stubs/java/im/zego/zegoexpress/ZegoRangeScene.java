// Stand-in for the unserved Zego Express SDK: a range scene (spatial voice area).
package im.zego.zegoexpress;

public class ZegoRangeScene {
}
