// Stand-in for the unserved Zego Express SDK: receiver of captured frames for custom processing.
package im.zego.zegoexpress.callback;

public abstract class IZegoCustomVideoProcessHandler {
}
