/*
 * A RelativeLayout measured with its width spec used for height too; an exact 300px width lays the
 * children out in a 300px by 300px box.
 */
package com.jallazo.common.imagepicker.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's heightMeasureSpec is dropped, so height constraints from the parent have no
        // effect.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
