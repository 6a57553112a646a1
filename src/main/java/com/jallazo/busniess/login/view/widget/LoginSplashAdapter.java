/*
 * Supplies an endless vertical strip of pictures: the item count is Integer.MAX_VALUE, each
 * position shows one of three drawables in turn, and every row is an ImageView built in code.
 */
package com.jallazo.busniess.login.view.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;

/**
 * The login page's endless column of pictures: the same few pictures repeat for ever.
 */
public class LoginSplashAdapter extends RecyclerView.Adapter<LoginSplashAdapter.Holder> {
    private static final int[] PICTURES = {R.drawable.login_splash_1, R.drawable.login_splash_2, R.drawable.login_splash_3};

    private final Context context;

    public LoginSplashAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The image fills the list's width, and its height follows the picture because
        // adjustViewBounds keeps the aspect ratio under wrap_content.
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(image);
    }

    /**
     * The position modulo 3 picks the picture: positions 0, 3 and 6 show the first, 4 the second
     * and 5 the third, and the pattern repeats however far the list scrolls.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(PICTURES[position % PICTURES.length]);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
