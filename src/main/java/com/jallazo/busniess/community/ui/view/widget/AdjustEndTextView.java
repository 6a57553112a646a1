/*
 * Shows post text that can highlight #topic# markers as clickable spans and cut the text after a
 * given number of lines, ending it with a clickable "展开" or "收起" label. setExpandableText builds a
 * SpannableStringBuilder and asks measureEndIndex where the last allowed line ends. It then adds
 * the label and its span and hands the result to EmojiTextHelper. Span taps reach the
 * ExpandToggleListener set through setClickListener, and ClickMovementMethod passes taps that hit
 * no span on as a click on the parent ViewGroup.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.m7.imkfsdk.R;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class AdjustEndTextView extends AppCompatTextView {
    /**
     * One span instance is reused for the trailing label on every call; its listener is replaced
     * each time and calls whatever listener is current.
     */
    private ClickSpan expandSpan = new ClickSpan();
    private ClickSpan tagSpan = new ClickSpan();
    private ExpandToggleListener listener;

    public AdjustEndTextView(Context context) {
        this(context, null);
    }

    public AdjustEndTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdjustEndTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * ClickMovementMethod is installed last and replaces the LinkMovementMethod set first, so it
     * is the one that handles touches; the transparent highlight keeps tapped spans from being
     * tinted.
     */
    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        setMovementMethod(new ClickMovementMethod());
        setLineSpacing(9, 1.0f);
    }

    /**
     * 设置自定义样式文字
     *
     * @param sourceText  完整的文字
     * @param maxWidth    文字控件可显示的最大宽度
     * @param maxLines    文字可显示的最大行数
     * @param shouldTrim  文字是否超过第N行折叠，多余使用省略号替代
     * @param tagHasColor #话题#是否高亮
     */
    public void setExpandableText(CharSequence sourceText, int maxWidth, int maxLines, boolean shouldTrim, boolean tagHasColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
        try {
            if (tagHasColor) {
                List<String> tags = StringUtils.findTags(builder.toString());
                for (int i = 0; i < tags.size(); i++) {
                    String s = String.format("#%s#", tags.get(i));
                    // indexOf finds the first "#tag#" still present; markers already replaced no
                    // longer match, so each pass works on the next unreplaced occurrence.
                    int start = builder.toString().indexOf(s);
                    int end = start + s.length();
                    if (start >= 0 && end > start) {
                        tagSpan = new ClickSpan();
                        tagSpan.setListener(new ClickSpan.SpanClickListener() {
                            @Override
                            public void onSpanClick() {
                                if (listener != null) {
                                    listener.onTagClick();
                                }
                            }
                        });
                        // Both '#' characters are dropped, so the bare tag spans start to end - 2;
                        // e.g. "#cat#" at offset 10 gives end 15, and "cat" then covers 10 to 13.
                        builder.replace(start, end, tags.get(i));
                        builder.setSpan(tagSpan, start, end - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_8D57FC)), start, end - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            int trimEndIndex = measureEndIndex(builder, getPaint(), maxWidth, maxLines);

            String expandString = "";
            if (trimEndIndex > 4 && builder.length() > trimEndIndex) {
                if (shouldTrim) {
                    // The cast relies on SpannableStringBuilder.subSequence returning a
                    // SpannableStringBuilder, which keeps the tag spans inside the kept range.
                    builder = (SpannableStringBuilder) builder.subSequence(0, (trimEndIndex - 4));
                    builder.append("...");
                    expandString = "展开";
                } else {
                    builder.append(" ");
                    expandString = "收起";
                }
                builder.append(expandString);
            }

            // With no label, expandString is empty and start equals the length, so the check below
            // adds no span.
            int start = builder.length() - expandString.length();
            if (start > 0 && builder.length() > start) {
                expandSpan.setListener(new ClickSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick() {
                        if (listener != null) {
                            listener.onToggle();
                        }
                    }
                });
                builder.setSpan(expandSpan, start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1F9AFF")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmojiTextHelper.setTextWithEmoji(this, builder, false);
    }


    /**
     * Returns the offset just past the last character of line maxLines, or 0 when the text is
     * empty or lays out in fewer lines; a result of 0 means setExpandableText adds no label.
     */
    private int measureEndIndex(CharSequence sourceText, TextPaint paint, int maxWidth, int maxLines) {
        int trimEndIndex = 0;
        if (!TextUtils.isEmpty(sourceText)) {
            StaticLayout measureTextLayout = new StaticLayout(sourceText, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            if (measureTextLayout.getLineCount() >= maxLines) {
                trimEndIndex = measureTextLayout.getLineEnd(maxLines - 1);
            }
        }
        return trimEndIndex;
    }

    /**
     * Keeps list rows clickable: when LinkMovementMethod does not handle a touch and the finger
     * lifts, the parent ViewGroup gets performClick and its result is returned.
     */
    public static class ClickMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            boolean touch = super.onTouchEvent(widget, buffer, event);
            if (!touch && event.getAction() == MotionEvent.ACTION_UP) {
                ViewParent parent = widget.getParent();
                if (parent instanceof ViewGroup) {
                    return ((ViewGroup) parent).performClick();
                }
            }
            return touch;
        }
    }

    public void setClickListener(ExpandToggleListener listener) {
        this.listener = listener;
    }

    public interface ExpandToggleListener {
        void onToggle();

        void onTagClick();
    }

    /**
     * Its own paint is white with no underline, and setExpandableText lays a ForegroundColorSpan
     * over the same range. onClick acts only for TextView widgets, clearing the highlight before
     * calling the listener.
     */
    static class ClickSpan extends ClickableSpan {

        private SpanClickListener listener;

        @Override
        public void onClick(@NonNull View widget) {
            if (widget instanceof TextView) {
                ((TextView) widget).setHighlightColor(ResourceUtils.getColor(R.color.transparent));
                if (listener != null) {
                    listener.onSpanClick();
                }
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);// 去除超链接的下划线
            ds.setColor(ResourceUtils.getColor(R.color.white)); // 设置超链接的颜色
        }

        public void setListener(SpanClickListener listener) {
            this.listener = listener;
        }

        public interface SpanClickListener {
            void onSpanClick();
        }
    }

}
