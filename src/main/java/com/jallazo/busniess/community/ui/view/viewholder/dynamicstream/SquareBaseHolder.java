/*
 * Base holder for rows of the post stream. It keeps the view's context and stores whatever the
 * caller binds: a DynamicItem through bindItem or a DynamicInfo through bindDynamicInfo.
 * recordPlay then updates the play count and start time on the stored DynamicInfo.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 动态流的ViewHolder基类
 */
public class SquareBaseHolder extends RecyclerView.ViewHolder {

    protected Context context;
    private int position;
    private int mode;
    public DynamicItem item;
    public DynamicInfo dynamicInfo;

    public SquareBaseHolder(View v) {
        super(v);
        context = v.getContext();
    }

    /**
     * Sets only item, so dynamicInfo keeps its old value and the position argument is not kept.
     */
    public void bindItem(DynamicItem item, int position) {
        this.item = item;
    }

    public void bindDynamicInfo(DynamicInfo dynamicInfo, int position) {
        this.dynamicInfo = dynamicInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 记录视频开始播放时间和播放次数
     *
     * @param isPlaying 是否正在播放
     */
    public void recordPlay(boolean isPlaying) {
        // Nothing is recorded until bindDynamicInfo has stored a DynamicInfo.
        if (dynamicInfo == null) {
            return;
        }
        if (isPlaying) {
            // A play count of 4 becomes 5 and the start time becomes the current time in epoch
            // milliseconds, while passing false changes neither.
            dynamicInfo.setVideoPlayTimes(StringUtils.toInt(Integer.valueOf(dynamicInfo.getVideoPlayTimes())) + 1);
            dynamicInfo.setStartPlayTime(System.currentTimeMillis());
        }
    }
}
