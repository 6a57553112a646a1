/*
 * Describes one selectable room tag: a tag code (TAG_CP, TAG_HOK or TAG_GFP), a display name, a
 * large and a small icon given as resource ids or URLs, and a checked flag. It has only plain
 * accessors and no parsing.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class RoomCpTagInfo implements Serializable {
    /**
     * setTagCode accepts any integer, so values outside 1 to 3 are not rejected.
     */
    public static final int TAG_CP = 1;
    public static final int TAG_HOK = 2;
    public static final int TAG_GFP = 3;

    /**
     * Resource-id and URL forms of each icon are stored side by side, and nothing here chooses
     * between them. An unset resource id is the Java default 0.
     */
    private int drawableRes;
    private int drawableSmallRes;
    private String drawableUrl;
    private String drawableSmallUrl;//小图标的url
    private String name;
    private int tagCode;
    /**
     * setChecked changes only this instance, so keeping one checked tag across a list falls to the
     * caller.
     */
    private boolean isChecked;


    public String getDrawableSmallUrl() {
        return drawableSmallUrl;
    }

    public void setDrawableSmallUrl(String drawableSmallUrl) {
        this.drawableSmallUrl = drawableSmallUrl;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableSmallRes() {
        return drawableSmallRes;
    }

    public void setDrawableSmallRes(int drawableSmallRes) {
        this.drawableSmallRes = drawableSmallRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTagCode() {
        return tagCode;
    }

    public void setTagCode(int tagCode) {
        this.tagCode = tagCode;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
