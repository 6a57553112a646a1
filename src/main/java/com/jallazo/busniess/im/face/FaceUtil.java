package com.jallazo.busniess.im.face;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

/**
 * Shows the emoji tags of a text as their images.
 */
public class FaceUtil {

    /**
     * Sets the text on the view with its emoji tags drawn; keepSelection as in EmojiTextHelper.
     */
    public static void applyFaces(TextView view, SpannableStringBuilder text, boolean keepSelection) {
        EmojiTextHelper.setEmojiText(view, text, keepSelection);
    }
}
