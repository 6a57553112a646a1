/*
 * Holds FaceAdapter, a BaseAdapter that feeds a grid from a list of Emoji. Each cell is an
 * ImageView showing the drawable resource that the emoji's getIcon returns. A recycled ImageView
 * is reused; otherwise a new one is built with a fixed height and padding.
 */
package com.jallazo.busniess.im.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.face.Emoji;

import java.util.List;

/**
 * Emoji pages of the face panel.
 */
public class EmojiFacePager {

    /**
     * Grid adapter showing each emoji's image; an item is its emoji.
     */
    public static class FaceAdapter extends BaseAdapter {
        private final Context context;
        private final List<Emoji> emojis;

        public FaceAdapter(Context context, List<Emoji> emojis) {
            this.context = context;
            this.emojis = emojis;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid never asks getItem or getView for a
            // position.
            return emojis == null ? 0 : emojis.size();
        }

        @Override
        public Emoji getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled ImageView keeps the size and padding it was built with, and only its
            // image is replaced below. Every cell therefore keeps the same shape.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                int size = DensityUtils.dipToPx(40);
                int padding = DensityUtils.dipToPx(6);
                // Each cell fills the column width at the fixed height from
                // DensityUtils.dipToPx(40). FIT_CENTER scales the icon to fit inside the padding
                // from dipToPx(6).
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setPadding(padding, padding, padding, padding);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // getIcon must return a drawable resource id, since it goes to setImageResource.
            imageView.setImageResource(getItem(position).getIcon());
            return imageView;
        }
    }
}
