/*
 * Base page view for the picker. It holds a type code that subclasses set, 1 in the image pager
 * and 2 in the video pager, and empty hooks that subclasses override as needed. getSelectFileList
 * returns null here, so callers of a pager that does not override it must handle null.
 */
package com.jallazo.common.imagepicker.view.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.imagepicker.bean.MediaFile;

import java.util.ArrayList;

public class BasePickerPager extends BasePager {

    /**
     * 1:image  2:video
     */
    protected int type;

    public BasePickerPager(@NonNull Context context) {
        super(context);
    }

    public BasePickerPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePickerPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getType() {
        return type;
    }

    /**
     * Empty defaults; each subclass overrides only the hooks it uses.
     */
    public void onPageSelected(int index){

    }

    public void onFinished(){

    }

    public void clearSelection(){

    }

    /**
     * Returns null rather than an empty list.
     */
    public ArrayList<MediaFile> getSelectFileList(){
        return null;
    }
}
