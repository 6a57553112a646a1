// Stand-in for the unserved Zego Express SDK: events of a range scene's streams.
package im.zego.zegoexpress.callback;

public abstract class IZegoRangeSceneStreamEventHandler {
}
