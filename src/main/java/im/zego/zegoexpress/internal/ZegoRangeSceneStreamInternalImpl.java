/*
 * Ties one range scene's stream controls to its integer handle. The receive-range, spatializer and
 * per-stream audio or video mute calls pass that handle straight to native JNI methods.
 * setEventHandler instead finds the entry with the same handle in the static map shared with
 * ZegoRangeSceneInternalImpl and stores the handler there.
 */
package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.ZegoRangeScene;
import im.zego.zegoexpress.ZegoRangeSceneStream;
import im.zego.zegoexpress.callback.IZegoRangeSceneStreamEventHandler;

import java.util.Map;

/**
 * The internal class of ZegoRangeSceneStream
 */
public class ZegoRangeSceneStreamInternalImpl extends ZegoRangeSceneStream {
    /**
     * Handle of the native range scene, set once at construction; it is the first argument of
     * every JNI call and the key matched against map entries.
     */
    private int rangeSceneHandle;

    ZegoRangeSceneStreamInternalImpl(int rangeSceneHandle) {
        this.rangeSceneHandle = rangeSceneHandle;
    }


    
    @Override
    public boolean setEventHandler(IZegoRangeSceneStreamEventHandler rangeSceneStreamEventHandler) {
        // Linear scan of the shared map; the first entry whose handle matches gets the handler,
        // and if none matches nothing is stored and false is returned.
        for (Map.Entry<ZegoRangeScene, ZegoRangeSceneInternalImpl.HandleAndHandler> entry: ZegoRangeSceneInternalImpl.rangeSceneToHandleAndHandler.entrySet()) {
            if (entry.getValue().rangeSceneHandle == rangeSceneHandle) {
                entry.getValue().rangeSceneStreamEventHandler = rangeSceneStreamEventHandler;
                return true;
            }
        }
        return false;
    }

    
    @Override
    public int setReceiveRange(float range) {
        // The native result code is returned unchanged to the caller.
        return ZegoRangeSceneStreamJniAPI.setReceiveRange(rangeSceneHandle, range);
    }

    
    @Override
    public int enableRangeSpatializer(boolean enable) {
        return ZegoRangeSceneStreamJniAPI.enableRangeSpatializer(rangeSceneHandle, enable);
    }

    
    @Override
    public int mutePlayAudio(String playRangeScenePlayStreamID, boolean isMute) {
        return ZegoRangeSceneStreamJniAPI.mutePlayAudio(rangeSceneHandle, playRangeScenePlayStreamID, isMute);
    }

    
    @Override
    public int mutePlayVideo(String playRangeScenePlayStreamID, boolean isMute) {
        return ZegoRangeSceneStreamJniAPI.mutePlayVideo(rangeSceneHandle, playRangeScenePlayStreamID, isMute);
    }
}
