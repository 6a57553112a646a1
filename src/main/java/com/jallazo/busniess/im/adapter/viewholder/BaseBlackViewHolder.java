/*
 * Base holder for blocked-user list rows: bind stores the context, the row's BlackInfoBean and its
 * adapter position in protected fields, so subclasses can use them when they fill their views.
 */
package com.jallazo.busniess.im.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.bean.BlackInfoBean;

public class BaseBlackViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected BlackInfoBean blackInfo;
    protected int position;

    public BaseBlackViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(Context context, BlackInfoBean blackInfo, int position) {
        this.context = context;
        this.blackInfo = blackInfo;
        this.position = position;
    }
}
