/*
 * Draws outlined text by painting twice. This view's own paint is switched to stroke style in the
 * stroke color, and a plain TextView built from the same XML attributes is drawn over it to fill
 * the glyphs. The overlay is kept in step on layout params, text, size, measure and layout. When
 * stroke is disabled, each override does only the base TextView work.
 */
package com.jallazo.busniess.main.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallazo.wockaihei.R;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {
    private boolean  strokeEnabled = false;
    private TextView strokeOverlay = null;
    private Paint         strokePaint = getPaint();
    private int     strokeColor;
    private float   strokeWidth;
    public StrokeTextView(Context context) {
        this(context, null);
    }
    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initStroke(context, attrs, defStyle);
    }
    private void initStroke(Context context, AttributeSet attrs, int defStyle) {
        // Sharing attrs gives the overlay the declared text, size, color and gravity, so the fill
        // keeps the declared appearance.
        this.strokeOverlay = new TextView(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Styleable index 2 enables the stroke, 1 is the width (default 5 px) and 0 the color.
        this.strokeEnabled = attributes.getBoolean(2, false);
        this.strokeWidth = attributes.getDimension(1, 5);
        this.strokeColor = attributes.getColor(0, 0xFFFFFF);
        attributes.recycle();
        this.applyStrokeStyle();
    }
    public void applyStrokeStyle() {
        if (this.strokeEnabled) {
            final TextPaint paint = this.getPaint();
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // TextView replaces the paint color with its current text color when it draws, so the
            // text color is set to the stroke color as well.
            paint.setColor(strokeColor);
            // Set the text color using TextView#setTextColor
            setTextColor(strokeColor);
            // Set the gravity using View#setGravity
            setGravity(getGravity());
        }
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (!this.strokeEnabled) {
            return;
        }

        this.strokeOverlay.setLayoutParams(params);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.strokeEnabled) {
            // The overlay's text is copied from this view only here, before measuring, so text set
            // on this view reaches the overlay on the next measure pass; the posted redraw paints
            // the new overlay text.
            final CharSequence currentText = this.strokeOverlay.getText();
            if (currentText == null || !currentText.equals(this.getText())) {
                this.strokeOverlay.setText(this.getText());
                this.postInvalidate();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!this.strokeEnabled) {
            return;
        }
        this.strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!this.strokeEnabled) {
            return;
        }
        this.strokeOverlay.layout(left, top, right, bottom);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Super draws the stroke first, then the overlay's fill goes on top; the reverse order
        // would cover the fill with the outline.
        super.onDraw(canvas);
        if (!this.strokeEnabled) {
            return;
        }
        this.strokeOverlay.draw(canvas);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (this.strokeEnabled) {
            this.strokeOverlay.setTextSize(size);
        }
    }
}
