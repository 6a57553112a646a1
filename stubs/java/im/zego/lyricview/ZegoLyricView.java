// Stand-in for the unserved Zego lyric view: shows the line at the play position and the next one.
package im.zego.lyricview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import im.zego.lyricview.listener.OnLyricLineFinishedListener;
import im.zego.lyricview.model.LineInfo;
import im.zego.lyricview.model.ZGKTVLyric;

import java.util.List;

/**
 * The current line is drawn highlighted with the next line under it; moving the play position
 * past a line's end tells the listener, once per line.
 */
public class ZegoLyricView extends View {
    private final Paint highLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineSpace;
    private ZGKTVLyric lyric;
    private int currentLine = -1;
    private int lastFinishedLine = -1;
    private OnLyricLineFinishedListener listener;

    public ZegoLyricView(Context context) {
        this(context, null);
    }

    public ZegoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highLightPaint.setTextAlign(Paint.Align.CENTER);
        defaultPaint.setTextAlign(Paint.Align.CENTER);
        highLightPaint.setColor(Color.WHITE);
        defaultPaint.setColor(Color.GRAY);
        setHighLightTextSizeSp(18);
        setDefaultTextSizeSp(13);
    }

    public void setHighLightTextColor(int color) {
        highLightPaint.setColor(color);
        invalidate();
    }

    /** Colour and alpha of the glow under the highlighted line. */
    public void setShaderTextColor(int color, int alpha) {
        highLightPaint.setShadowLayer(4, 0, 0, (color & 0x00FFFFFF) | (alpha << 24));
        invalidate();
    }

    public void setHighLightTextSizeSp(float size) {
        highLightPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setDefaultTextColor(int color) {
        defaultPaint.setColor(color);
        invalidate();
    }

    public void setDefaultTextSizeSp(float size) {
        defaultPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setLineSpaceDp(float space) {
        lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, space, getResources().getDisplayMetrics());
        invalidate();
    }

    public ZGKTVLyric getLrc() {
        return lyric;
    }

    public void setupLyric(ZGKTVLyric lyric) {
        this.lyric = lyric;
        currentLine = -1;
        lastFinishedLine = -1;
        invalidate();
    }

    public void setOnLyricFinishLineListener(OnLyricLineFinishedListener listener) {
        this.listener = listener;
    }

    public void setCurrentTimeMillis(long timeMillis) {
        List<LineInfo> lines = lyric == null ? null : lyric.getLines();
        if (lines == null) {
            return;
        }
        int line = -1;
        for (int i = 0; i < lines.size(); i++) {
            LineInfo info = lines.get(i);
            if (timeMillis >= info.getBeginTime()) {
                line = i;
            }
            if (timeMillis >= info.getBeginTime() + info.getDuration() && i > lastFinishedLine) {
                lastFinishedLine = i;
                if (listener != null) {
                    listener.onLyricLineFinished(i, info);
                }
            }
        }
        if (line != currentLine) {
            currentLine = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LineInfo> lines = lyric == null ? null : lyric.getLines();
        if (lines == null || lines.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        int shown = Math.max(currentLine, 0);
        canvas.drawText(lines.get(shown).getContent(), x, y, currentLine >= 0 ? highLightPaint : defaultPaint);
        if (shown + 1 < lines.size()) {
            canvas.drawText(lines.get(shown + 1).getContent(), x, y + defaultPaint.getTextSize() + lineSpace, defaultPaint);
        }
    }
}
