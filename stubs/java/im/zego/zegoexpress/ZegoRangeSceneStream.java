// Stand-in for the unserved Zego Express SDK: stream control of a range scene.
package im.zego.zegoexpress;

import im.zego.zegoexpress.callback.IZegoRangeSceneStreamEventHandler;

public abstract class ZegoRangeSceneStream {
    public abstract boolean setEventHandler(IZegoRangeSceneStreamEventHandler handler);

    public abstract int setReceiveRange(float range);

    public abstract int enableRangeSpatializer(boolean enable);

    public abstract int mutePlayAudio(String playStreamID, boolean isMute);

    public abstract int mutePlayVideo(String playStreamID, boolean isMute);
}
