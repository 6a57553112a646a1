/*
 * Footer row for LoadMoreRecyclerView. It inflates a layout holding an animation view and a text
 * view, and sizes itself with RecyclerView layout params. showLoading makes the footer visible,
 * shows the animation and loads the loading image into it through ImageLoader.
 */
package com.jallazo.busniess.community.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;

public class LoadingMoreFooterView extends LinearLayout {
    private ImageView loadingView;
    private TextView moreText;
    private Context context;

    public LoadingMoreFooterView(Context context) {
        super(context);
        this.init(context);
    }

    public LoadingMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.load_more_foot_view, this);
        this.loadingView = this.findViewById(R.id.sv_anim);
        this.moreText = this.findViewById(R.id.tv_more);
        this.setGravity(17);
        this.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
    }

    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the text's space, so the row height stays the same
        // between states.
        this.moreText.setVisibility(View.INVISIBLE);

        ImageLoader.load(loadingView, R.drawable.second_comment_load_gif);
    }
}
