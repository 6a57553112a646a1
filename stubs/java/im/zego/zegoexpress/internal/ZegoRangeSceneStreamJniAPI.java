// Stand-in for the unserved Zego Express SDK: the native range-scene stream calls; with no native engine each answers ERROR_NO_ENGINE.
package im.zego.zegoexpress.internal;

public class ZegoRangeSceneStreamJniAPI {
    public static final int ERROR_NO_ENGINE = -1;

    public static int setReceiveRange(int handle, float range) {
        return ERROR_NO_ENGINE;
    }

    public static int enableRangeSpatializer(int handle, boolean enable) {
        return ERROR_NO_ENGINE;
    }

    public static int mutePlayAudio(int handle, String playStreamID, boolean isMute) {
        return ERROR_NO_ENGINE;
    }

    public static int mutePlayVideo(int handle, String playStreamID, boolean isMute) {
        return ERROR_NO_ENGINE;
    }
}
