/*
 * A chat-list header row whose visibility is set from outside through setVisible() before binding.
 * When it is hidden, bindData shrinks its RecyclerView layout params to 0x0 and marks it GONE, so
 * it takes no space in the list. When it is shown, it wraps its height and fills the width.
 */
package com.xyz.busniess.im.layout.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.im.model.entity.ChatMessage;

public class CustomMessageHeaderHolder extends CustomMessageBaseHolder {

    /**
     * False by default, so the header stays collapsed until setVisible(true) is called before the
     * next bind.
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

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // The params are set back on the view so the changed size takes effect in layout.
        itemView.setLayoutParams(layoutParams);
    }
}
