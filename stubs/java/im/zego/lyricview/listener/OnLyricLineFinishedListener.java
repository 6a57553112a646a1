// Stand-in for the unserved Zego lyric view: told when the play position passes the end of a line.
package im.zego.lyricview.listener;

import im.zego.lyricview.model.LineInfo;

public interface OnLyricLineFinishedListener {
    void onLyricLineFinished(int lineIndex, LineInfo lineInfo);
}
