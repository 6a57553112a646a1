/*
 * TextView whose text is painted with a two-colour linear gradient taken from its attributes. The
 * shader is built in onLayout, only when the layout changed, because it depends on the view's
 * size.
 */
package com.jallazo.busniess.main.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.jallazo.wockaihei.R;

public class GradientTextView extends AppCompatTextView {

    private final int startColor;
    private final int endColor;
    private final boolean gradientEnabled;
    private final int gradientDirection;

    public GradientTextView(Context context) {
        this(context,null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read by raw index into the styleable array, so they follow the attribute
        // order in its declaration.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);

        gradientEnabled = a.getBoolean(2,false);
        startColor = a.getColor(3,0xffffffff);
        endColor =  a.getColor(1,0xffffffff);
        gradientDirection = a.getInt(0,1);

        a.recycle();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Opaque white is the default for both colours and doubles as unset, so setting either
        // colour to 0xffffffff skips the gradient.
        if (changed&& gradientEnabled&&startColor!=0xffffffff&&endColor!=0xffffffff){
            if (gradientDirection == 2) { //vertical
                getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
            } else {
                // Any direction other than 2 draws diagonally from the top-left to the
                // bottom-right corner.
                getPaint().setShader(new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
            }
        }
    }
}
