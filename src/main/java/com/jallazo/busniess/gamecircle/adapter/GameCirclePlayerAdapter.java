/*
 * A data source for TagCloudView rather than an Android Adapter. getView builds a new 44dp
 * circular avatar on each call, with no view reuse. Callers edit the list returned by getData or
 * getPlayers, which is the same list, and then call notifyDataSetChanged. That call reloads the
 * attached TagCloudView and does nothing before attach.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.tagcloub.TagCloudView;
import com.jallazo.business.ui.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签云的数据: 每位玩家一个圆形头像
 */
public class GameCirclePlayerAdapter {

    /**
     * Final, so the list itself is never replaced; callers change its contents.
     */
    private final List<GameCirclePlayer> data = new ArrayList<>();
    private TagCloudView cloudView;

    public List<GameCirclePlayer> getData() {
        return data;
    }

    public List<GameCirclePlayer> getPlayers() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public View getView(Context context, int position, ViewGroup parent) {
        ImageView avatar = new ImageView(context);
        int size = DensityUtils.dipToPx(44);
        avatar.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        ImageLoader.loadCircleImage(context, avatar, data.get(position).getHeadImage(), R.drawable.default_circle_head);
        return avatar;
    }

    // 由 TagCloudView.setAdapter 绑定, 数据变化后让它重建子 view
    public void attach(TagCloudView cloudView) {
        this.cloudView = cloudView;
    }

    public void notifyDataSetChanged() {
        if (cloudView != null) {
            cloudView.reloadTags();
        }
    }

    /**
     * Alias for notifyDataSetChanged.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
