/*
 * Collapses or restores a header row in the message list from a flag that must be set before
 * binding. When hidden, the row gets zero width and height and GONE visibility, so it takes no
 * space in the RecyclerView. When shown, it wraps its content and fills the parent's width.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.message2.ChatMessage;

public class CustomMessageHeaderHolder extends CustomMessageBaseHolder {
    /**
     * Read only in bindData, so a change shows only after the row is bound again.
     */
    private boolean visible;

    public CustomMessageHeaderHolder(View itemView) {
        super(itemView);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void bindData(ChatMessage message, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            params.width = 0;
            rootView.setVisibility(View.GONE);
        }
        // Layout params are fields of a shared object, so setting them again asks the view to lay
        // itself out with the new size.
        rootView.setLayoutParams(params);
    }
}
