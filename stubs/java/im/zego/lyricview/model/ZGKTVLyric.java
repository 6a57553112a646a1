// Stand-in for the unserved Zego lyric view: a song's lyric, {songId, lines: [LineInfo]} as JSON.
package im.zego.lyricview.model;

import java.util.List;

public class ZGKTVLyric {
    private String songId;
    private List<LineInfo> lines;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public List<LineInfo> getLines() {
        return lines;
    }

    public void setLines(List<LineInfo> lines) {
        this.lines = lines;
    }
}
