package com.jallazo.busniess.im.face;

/**
 * One emoji of the input panel: the text tag that stands for it in messages, such as "[微笑]",
 * and the drawable shown in its place.
 */
public class Emoji {
    private final String filter;
    private final int icon;

    public Emoji(String filter, int icon) {
        this.filter = filter;
        this.icon = icon;
    }

    public String getFilter() {
        return filter;
    }

    public int getIcon() {
        return icon;
    }
}
