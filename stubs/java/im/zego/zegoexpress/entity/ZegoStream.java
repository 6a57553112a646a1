// Stand-in for the unserved Zego Express SDK: one stream of a room.
package im.zego.zegoexpress.entity;

public class ZegoStream {
    public String streamID;
}
