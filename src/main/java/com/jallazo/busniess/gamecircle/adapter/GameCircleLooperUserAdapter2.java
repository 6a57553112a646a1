/*
 * Shows a list of game-circle pairs as two round avatars per row, with no text set at bind time.
 * The holder caches both avatar views and a description view. bindUserInfo loads each avatar whose
 * user info is present, using the border values held in radius and bgColor. setStyle swaps those
 * values, and because it notifies nothing, only rows bound afterwards pick them up.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;

import java.util.List;

public class GameCircleLooperUserAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<GameCircleUserBean> users;
    private String label;
    /**
     * Defaults used until setStyle is called: the value DensityUtils.dp2px returns for 1, and the
     * white colour resource.
     */
    private int radius = DensityUtils.dp2px(1);
    private int bgColor = ResourceUtils.getColor(R.color.white);

    public GameCircleLooperUserAdapter2(Context context,List<GameCircleUserBean> users, String label) {
        this.context = context;
        this.users = users;
        this.label = label;
    }

    /**
     * Takes colour first, while the loader receives radius then colour; call it before the list is
     * shown, or notify the adapter so existing rows are redrawn.
     */
    public void setStyle(int bgColor,int radius) {
        this.radius = radius;
        this.bgColor = bgColor;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GameInvitationHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.item_game_circle_looper_user2, parent, false);
        return new GameInvitationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindUserInfo((GameInvitationHolder) holder, position);
    }

    public void bindUserInfo(@NonNull GameInvitationHolder holder, int position) {
        GameCircleUserBean item = users.get(position);
        // A null user info leaves that avatar as the recycled holder last had it.
        if(item.getOneUserInfo() != null) {
            ImageLoader.loadCircleWithBorder(context, holder.avatarOne, item.getOneUserInfo().getHeadImg(), radius, bgColor);
        }
        if(item.getTwoUserInfo() != null) {
            ImageLoader.loadCircleWithBorder(context, holder.avatarTwo, item.getTwoUserInfo().getHeadImg(), radius, bgColor);
        }

    }


    @Override
    public int getItemCount() {
        // A null list yields an empty adapter.
        return users == null ? 0 : users.size();
    }

    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private ImageView avatarOne;
        private ImageView avatarTwo;
        private TextView descView;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            avatarOne = itemView.findViewById(com.xyz.wocwoc.R.id.iv_avatar1);
            avatarTwo = itemView.findViewById(com.xyz.wocwoc.R.id.iv_avatar2);
            descView = itemView.findViewById(com.xyz.wocwoc.R.id.tv_desc);
        }
    }

}
