/*
 * Binds the text body of a post in a detail list. create inflates the content layout and the
 * constructor finds the content and publish-time TextViews. bindItem copies the content and the
 * publish time, formatted by DynamicFormatter, from the item's dynamic info.
 */
package com.jallazo.busniess.community.ui.view.viewholder.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.video.holder.CommentBaseHolder;

import tech.sud.mgp.R;

public class DetailDynamicContentHolder extends CommentBaseHolder {

    TextView contentText;

    TextView publishTimeText;

    public DetailDynamicContentHolder(View v) {
        super(v);
        contentText = v.findViewById(R.id.content);
        publishTimeText = v.findViewById(com.xyz.wocwoc.R.id.publish_time);
    }

    public static DetailDynamicContentHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(com.xyz.wocwoc.R.layout.detail_dynamic_content_item, parent, false);
        return new DetailDynamicContentHolder(view);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        // Unlike the sibling holders, no type check is made here, so any DetailItem is read
        // through getDynamicInfo.
        super.bindItem(item, position);
        DynamicInfo info = item.getDynamicInfo();
        contentText.setText(info.getContent());
        publishTimeText.setText(DynamicFormatter.formatTime(info.getPublishTime()));
    }
}
