// Stand-in for the unserved Zego Express SDK: settings of the copyrighted-music module.
package im.zego.zegoexpress.entity;

public class ZegoCopyrightedMusicConfig {
    public ZegoUser user;
}
