// Stand-in for the unserved Zego Express SDK: result of a song download (0 = done).
package im.zego.zegoexpress.callback;

public interface IZegoCopyrightedMusicDownloadCallback {
    void onDownloadCallback(int errorCode);
}
