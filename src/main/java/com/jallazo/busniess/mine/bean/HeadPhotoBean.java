/*
 * A mutable holder with a getter and a setter for each field. setChecked changes only this
 * instance, so marking one photo does not unmark another.
 */
package com.jallazo.busniess.mine.bean;

import java.io.Serializable;

/**
 * 资料页头图轮播的一张图片, checked 表示缩略图条中当前选中的那张
 */
public class HeadPhotoBean implements Serializable {
    private String image;
    private boolean checked;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
