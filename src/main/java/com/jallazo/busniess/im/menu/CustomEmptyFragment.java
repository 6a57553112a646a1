package com.jallazo.busniess.im.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jallazo.busniess.im.layout.base.ValueCallback;

import java.util.ArrayList;

/**
 * An empty panel that starts the image picker or the camera for the chat input and hands back the
 * chosen path: the first picked image, or "" for a photo taken (the caller knows its path).
 */
public class CustomEmptyFragment extends Fragment {

    private ValueCallback<String> callback;

    public static CustomEmptyFragment newInstance() {
        return new CustomEmptyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Receives the result of the next started activity.
     */
    public void setCallback(ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        String path = "";
        if (data != null) {
            ArrayList<String> items = data.getStringArrayListExtra("selectItems");
            if (items != null && !items.isEmpty()) {
                path = items.get(0);
            }
        }
        callback.accept(path);
    }
}
