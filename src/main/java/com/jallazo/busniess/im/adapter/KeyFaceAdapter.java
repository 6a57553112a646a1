/*
 * Shows a list of SeriesFace images. Each row loads its face URL into an ImageView through
 * ImageLoader, and a tap passes that SeriesFace to the OnFaceSelectListener. The inflater comes
 * from the activity given to the constructor, and that activity is also the one passed to every
 * image load.
 */
package com.jallazo.busniess.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.face.SeriesFace;

import java.util.List;

public class KeyFaceAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<SeriesFace> faces;
    private Activity activity;
    private OnFaceSelectListener listener;

    public KeyFaceAdapter(Activity activity, List<SeriesFace> faces, OnFaceSelectListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.faces = faces;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so bindViewHolder never reads from it.
        return faces == null ? 0 : faces.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FaceHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_key_face, parent, false);
        return new FaceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FaceHolder) holder, position);
    }

    public void bindViewHolder(FaceHolder holder, int position) {
        final SeriesFace seriesFace = faces.get(position);
        // Loads the face URL into the row's image, passing default_face as the drawable argument
        // together with the activity as the loading context.
        ImageLoader.load(activity, holder.faceImage, seriesFace.getUrl(), R.drawable.default_face,
                true, null);
        // The face is captured per bind, so a tap reports the one shown in this row; with a null
        // listener, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFaceSelected(seriesFace);
                }
            }
        });
    }

    public static class FaceHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;

        public FaceHolder(@NonNull View itemView) {
            super(itemView);
            faceImage = itemView.findViewById(R.id.iv_face);
        }
    }

    /**
     * Called with the tapped face from a row's click handler.
     */
    public interface OnFaceSelectListener {
        void onFaceSelected(SeriesFace seriesFace);
    }
}
