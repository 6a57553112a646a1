// Stand-in for the unserved Zego Express SDK: result of initialising copyrighted music.
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicInitCallback {
    void onInitCallback(int errorCode);
}
