/*
 * Draws one blocked-user row and reports taps on its remove control. create inflates
 * item_black_list, and the constructor looks up the four views once. bind fills in the nickname, a
 * sex and age line and a circular avatar, then attaches a new click listener. That listener takes
 * the ItemActionListener held when bind runs, so setListener must be called before bind for a tap
 * to reach it.
 */
package com.jallazo.busniess.im.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.bean.BlackInfoBean;
import com.jallazo.lib.common.utils.ClickUtils;

public class BlackViewHolder extends BaseBlackViewHolder {

    public static BlackViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.item_black_list, parent, false);
        return new BlackViewHolder(inflate);
    }

    ImageView avatarView;
    TextView nickNameView;
    TextView descView;
    TextView removeView;

    private BlackViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        descView = itemView.findViewById(R.id.tv_user_des);
        removeView = itemView.findViewById(R.id.tv_remove);
    }

    @Override
    public void bind(Context context, BlackInfoBean blackInfo, int position) {
        super.bind(context, blackInfo, position);
        // A null bean still records the context and position through super.bind, but returns
        // before touching any view or attaching a click listener.
        if (null == blackInfo) {
            return;
        }
        nickNameView.setText(blackInfo.getNickName());
        String sex;
        // Only the exact string "0" gives 女; any other value, null included, gives 男. For sex "0"
        // and age 25 the line reads "女 | 25岁".
        if ("0".equals(blackInfo.getSex())) {
            sex = "女";
        } else {
            sex = "男";
        }
        descView.setText(sex + " | " + blackInfo.getAge() + "岁");
        ImageLoader.loadCircleImage(context, avatarView, blackInfo.getHeadImg(), R.drawable.default_circle_head);
        // Each bind makes a new listener that replaces the previous one, so the position and bean
        // passed to onItemAction are those from the latest binding.
        removeView.setOnClickListener(new RemoveClickListener(removeView,position, listener, blackInfo));
    }

    ItemActionListener listener;

    private class RemoveClickListener implements View.OnClickListener {

        private ItemActionListener callback;
        private View view;
        private BlackInfoBean bean;
        private int position;

        public RemoveClickListener(View view, int position, ItemActionListener callback, BlackInfoBean bean) {
            this.callback = callback;
            this.view = view;
            this.bean = bean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (!ClickUtils.isValidClick()) {
                return;
            }
            if (callback != null) {
                callback.onItemAction(view, position, bean);
            }
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        void onItemAction(View view, int position, Object obj);
    }
}
