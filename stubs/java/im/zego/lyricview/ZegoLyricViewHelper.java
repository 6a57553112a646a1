// Stand-in for the unserved Zego lyric view: cuts a lyric down to a song segment.
package im.zego.lyricview;

import im.zego.lyricview.model.LineInfo;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.ArrayList;
import java.util.List;

public class ZegoLyricViewHelper {

    /**
     * The lines that lie inside [begin, end] (ms), moved so the segment starts at 0; null stays
     * null.
     */
    public static ZGKTVLyric clipLyric(long begin, long end, ZGKTVLyric lyric) {
        if (lyric == null || lyric.getLines() == null) {
            return lyric;
        }
        List<LineInfo> lines = new ArrayList<>();
        for (LineInfo line : lyric.getLines()) {
            if (line.getBeginTime() >= begin && line.getBeginTime() + line.getDuration() <= end) {
                lines.add(new LineInfo(line.getBeginTime() - begin, line.getDuration(), line.getContent()));
            }
        }
        ZGKTVLyric clipped = new ZGKTVLyric();
        clipped.setSongId(lyric.getSongId());
        clipped.setLines(lines);
        return clipped;
    }
}
