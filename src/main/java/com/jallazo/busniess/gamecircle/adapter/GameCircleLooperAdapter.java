/*
 * Feeds an AdapterView one row per GameCircleUserBean, each showing two users' avatars and their
 * masked nicknames, e.g. "T***和" and "J*** 正在甜蜜双排". Rows come from convertView when one is passed
 * and are inflated otherwise. The list is held by reference, so edits to it show after the owner
 * calls notifyDataSetChanged.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;

import java.util.List;

/**
 * 游戏圈轮播条的数据: 每页一对正在双排的用户, 昵称只露出首字
 */
public class GameCircleLooperAdapter extends BaseAdapter {

    private Context context;
    private List<GameCircleUserBean> users;

    public GameCircleLooperAdapter(Context context, List<GameCircleUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // users must not be null; every method reads it directly.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_game_circle_looper_user, parent, false);
        GameCircleUserBean item = users.get(position);
        bindUser(view.findViewById(R.id.iv_avatar1), item.getOneUserInfo());
        bindUser(view.findViewById(R.id.iv_avatar2), item.getTwoUserInfo());
        ((TextView) view.findViewById(R.id.tv_desc1)).setText(mask(item.getOneUserInfo()) + "和");
        ((TextView) view.findViewById(R.id.tv_desc2)).setText(mask(item.getTwoUserInfo()) + " 正在甜蜜双排");
        return view;
    }

    private void bindUser(View avatar, GameCircleUserBean.UserInfo user) {
        // A null user leaves the avatar untouched.
        if (user != null) {
            ImageLoader.loadCircleImage(context, (ImageView) avatar, user.getHeadImg(), R.drawable.default_circle_head);
        }
    }

    // 昵称只保留首字, 其余打码
    private String mask(GameCircleUserBean.UserInfo user) {
        String nickName = user == null ? null : user.getNickName();
        // E.g. "Tom" gives "T***"; a null user or an empty nickname gives "***".
        return (nickName == null || nickName.isEmpty() ? "" : nickName.substring(0, 1)) + "***";
    }
}
