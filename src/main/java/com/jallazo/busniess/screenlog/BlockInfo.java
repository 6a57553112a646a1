package com.jallazo.busniess.screenlog;

/**
 * One horizontal band of a list page on screen, from top to bottom in pixels. The screen log
 * tells by these bands where on screen an item was seen or tapped.
 */
public class BlockInfo {
    private int top;
    private int bottom;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
