package com.jallazo.common.font;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The typeface for highlighted numbers such as gold amounts and durations: a bold condensed
 * sans-serif, created once.
 */
public class FontManager {
    private static FontManager instance;
    private final Typeface typeface;

    private FontManager() {
        typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void applyFont(TextView view) {
        if (view != null) {
            view.setTypeface(typeface);
        }
    }

    public void applyTypeface(TextView view) {
        applyFont(view);
    }
}
