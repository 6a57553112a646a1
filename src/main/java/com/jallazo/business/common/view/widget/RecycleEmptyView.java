/*
 * Builds a vertical, centred layout and inflates common_recycle_empty_view into itself. It then
 * holds the image and text found in it, which the setters change. All three constructors end in
 * the three-argument one.
 */
package com.jallazo.business.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.R;

/**
 * Empty-list placeholder: an image above a line of text, centred.
 */
public class RecycleEmptyView extends LinearLayout {
    private ImageView emptyImage;
    private TextView emptyText;

    public RecycleEmptyView(Context context) {
        this(context, null);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecycleEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Inflating with this as root adds the layout's views as children. The two lookups below
        // then find them; if an id is missing the field stays null and its setters throw.
        inflate(context, R.layout.common_recycle_empty_view, this);
        emptyImage = findViewById(R.id.iv_empty);
        emptyText = findViewById(R.id.tv_empty);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyText(int resId) {
        emptyText.setText(resId);
    }

    public void setEmptyTextColor(int color) {
        emptyText.setTextColor(color);
    }

    public TextView getEmptyTextView() {
        return emptyText;
    }

    public void setEmptyImageResource(int resId) {
        emptyImage.setImageResource(resId);
    }

    /**
     * Width and height in dp.
     */
    public void setEmptyImageSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast needs the image's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LayoutParams params = (LayoutParams) emptyImage.getLayoutParams();
        // Converts dp to pixels: 48 dp at density 2.75 gives 132 px.
        params.width = Math.round(widthDp * density);
        params.height = Math.round(heightDp * density);
        // Setting the params again makes the view lay itself out with the new size.
        emptyImage.setLayoutParams(params);
    }
}
