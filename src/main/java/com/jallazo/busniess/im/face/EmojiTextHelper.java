package com.jallazo.busniess.im.face;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.AppContext;
import com.jallazo.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows emoji tags such as "[微笑]" in text as their images. The emoji set comes from the
 * emoji_filter (tags) and emoji_icon (drawables) arrays, in panel order.
 */
public class EmojiTextHelper {
    private static List<Emoji> emojis;

    public static synchronized List<Emoji> getEmojiList() {
        if (emojis == null) {
            emojis = new ArrayList<>();
            Resources resources = AppContext.getContext().getResources();
            String[] filters = resources.getStringArray(R.array.emoji_filter);
            TypedArray icons = resources.obtainTypedArray(R.array.emoji_icon);
            for (int i = 0; i < filters.length && i < icons.length(); i++) {
                emojis.add(new Emoji(filters[i], icons.getResourceId(i, 0)));
            }
            icons.recycle();
        }
        return emojis;
    }

    private static Emoji find(String tag) {
        for (Emoji emoji : getEmojiList()) {
            if (emoji.getFilter().equals(tag)) {
                return emoji;
            }
        }
        return null;
    }

    public static boolean isEmoji(String tag) {
        return tag != null && find(tag) != null;
    }

    public static boolean isFaceTag(String tag) {
        return isEmoji(tag);
    }

    /**
     * Sets text on the view with every known "[...]" tag drawn as its emoji, at about the text
     * height; spans already on the text stay. With keepSelection an EditText keeps its cursor
     * position (so typing goes on after an inserted emoji); otherwise the cursor goes to the end.
     */
    public static void setEmojiText(TextView view, CharSequence text, boolean keepSelection) {
        if (view == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int size = Math.round(view.getTextSize() * 1.2f);
        String content = builder.toString();
        int start = content.indexOf('[');
        while (start >= 0) {
            int end = content.indexOf(']', start);
            if (end < 0) {
                break;
            }
            Emoji emoji = find(content.substring(start, end + 1));
            if (emoji != null) {
                Drawable drawable = view.getResources().getDrawable(emoji.getIcon());
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new ImageSpan(drawable), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = content.indexOf('[', end + 1);
            } else {
                start = content.indexOf('[', start + 1);
            }
        }
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            int selection = keepSelection ? editText.getSelectionEnd() : builder.length();
            editText.setText(builder);
            editText.setSelection(Math.max(0, Math.min(selection, builder.length())));
        } else {
            view.setText(builder);
        }
    }

    public static void setText(TextView view, CharSequence text, boolean keepSelection) {
        setEmojiText(view, text, keepSelection);
    }

    public static void setTextWithEmoji(TextView view, CharSequence text, boolean keepSelection) {
        setEmojiText(view, text, keepSelection);
    }

    public static void render(TextView view, CharSequence text, boolean keepSelection) {
        setEmojiText(view, text, keepSelection);
    }
}
