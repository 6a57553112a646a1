/*
 * Hosts a CustomFaceView as the fragment's view and forwards the listener and the input text to
 * it. Each setter stores its value and pushes it to the view only if the view already exists.
 * onCreateView then applies the stored values, so the setters work whether they run before or
 * after the view is built. CustomFaceListener lets an implementation written against click-style
 * names stand in as a FaceListener: its default methods route each FaceListener event to
 * onEmojiClick, onSeriesFaceClick or onDelete.
 */
package com.jallazo.busniess.im.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.input.widget.CustomFaceView;

/**
 * The chat input's emoji panel, shown in the panel area below the input bar.
 */
public class CustomFaceFragment extends Fragment {

    /**
     * Picks and deletes in the face panel.
     */
    public interface FaceListener {
        void onEmojiSelected(Emoji emoji);

        void onSeriesFaceSelected(SeriesFace face);

        void onClearClick();
    }

    /**
     * The same events under the click names some inputs use.
     */
    public interface CustomFaceListener extends FaceListener {
        void onEmojiClick(Emoji emoji);

        void onSeriesFaceClick(SeriesFace face);

        void onDelete();

        /**
         * Because these defaults exist, an implementer of CustomFaceListener overrides only the
         * three click-style methods.
         */
        @Override
        default void onEmojiSelected(Emoji emoji) {
            onEmojiClick(emoji);
        }

        @Override
        default void onSeriesFaceSelected(SeriesFace face) {
            onSeriesFaceClick(face);
        }

        @Override
        default void onClearClick() {
            onDelete();
        }
    }

    private CustomFaceView faceView;
    private FaceListener listener;
    /**
     * Starts as an empty string, so a view built before any setInputText call gets "" rather than
     * null.
     */
    private String inputText = "";

    public static CustomFaceFragment newInstance() {
        return new CustomFaceFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        faceView = new CustomFaceView(inflater.getContext());
        faceView.setListener(listener);
        faceView.setInputText(inputText);
        return faceView;
    }

    /**
     * The input's text decides whether delete shows as active.
     */
    public void setInputText(String text) {
        inputText = text;
        // Before onCreateView the view is null. The text is kept in inputText and applied when the
        // view is built.
        if (faceView != null) {
            faceView.setInputText(text);
        }
    }

    public void setFaceListener(FaceListener listener) {
        this.listener = listener;
        // The same store-then-push pattern as setInputText: a listener set before the view exists
        // is applied in onCreateView.
        if (faceView != null) {
            faceView.setListener(listener);
        }
    }
}
