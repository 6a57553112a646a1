// Stand-in for the unserved Zego Express SDK: the range scenes created so far, each with its native handle and stream listener.
package im.zego.zegoexpress.internal;

import im.zego.zegoexpress.ZegoRangeScene;
import im.zego.zegoexpress.callback.IZegoRangeSceneStreamEventHandler;

import java.util.concurrent.ConcurrentHashMap;

public class ZegoRangeSceneInternalImpl {

    public static class HandleAndHandler {
        public int rangeSceneHandle;
        public IZegoRangeSceneStreamEventHandler rangeSceneStreamEventHandler;
    }

    public static final ConcurrentHashMap<ZegoRangeScene, HandleAndHandler> rangeSceneToHandleAndHandler = new ConcurrentHashMap<>();
}
