// Stand-in for the unserved Zego Express SDK: result of loading a media player resource (0 = loaded).
package im.zego.zegoexpress.callback;

public interface IZegoMediaPlayerLoadResourceCallback {
    void onLoadResourceCallback(int errorCode);
}
