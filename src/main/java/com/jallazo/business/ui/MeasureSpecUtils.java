package com.jallazo.business.ui;

import android.view.View;
import android.view.ViewGroup;

public class MeasureSpecUtils {

    /**
     * Explicit pixel sizes measure exactly, MATCH_PARENT measures at most the largest size, and WRAP_CONTENT is unconstrained.
     */
    public static int toMeasureSpec(int width) {
        int mode;
        switch (width) {
            case ViewGroup.LayoutParams.MATCH_PARENT:
                mode = View.MeasureSpec.AT_MOST;
                break;
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                mode = View.MeasureSpec.UNSPECIFIED;
                break;
            default:
                mode = View.MeasureSpec.EXACTLY;
                break;
        }
        // For the negative constants getSize keeps only the low 30 bits, so the size is not 0.
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(width), mode);
    }
}
