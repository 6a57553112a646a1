// Stand-in for the unserved Zego lyric view: one lyric line (start and length in ms, text).
package im.zego.lyricview.model;

public class LineInfo {
    private long beginTime;
    private long duration;
    private String content;

    public LineInfo(long beginTime, long duration, String content) {
        this.beginTime = beginTime;
        this.duration = duration;
        this.content = content;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }
}
