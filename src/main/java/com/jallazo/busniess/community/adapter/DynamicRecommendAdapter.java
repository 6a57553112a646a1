/*
 * Shows recommended users as fixed-width cards, each with an avatar, a nickname and a follow
 * button styled by follow state. bindRecommendHolder fills a card from DynamicRecommendInfo, and
 * updateFollowState picks the button's text and background. Tapping the avatar opens
 * UserDetailActivity with the user's accid. RecommendHolder sizes each card once, when it is
 * created, so that three cards span the screen width.
 */
package com.jallazo.busniess.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.DynamicRecommendInfo;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.List;

public class DynamicRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference from the caller; getItemCount treats null as empty.
     */
    private List<DynamicRecommendInfo> recommendList;

    private Context context;
    private LayoutInflater inflater;


    public DynamicRecommendAdapter(Context context, List<DynamicRecommendInfo> list) {
        this.context = context;
        this.recommendList = list;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes whenever an item before it is added
        // or removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createRecommendHolder is the only factory.
        DynamicRecommendAdapter.RecommendHolder holder = (RecommendHolder) viewHolder;
        bindRecommendHolder(holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createRecommendHolder(viewGroup, position);
    }

    public RecommendHolder createRecommendHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_dynamic_recommend, parent, false);
        return new RecommendHolder(view);
    }

    public void bindRecommendHolder(RecommendHolder holder, int position) {
        DynamicRecommendInfo info = recommendList.get(position);
        ImageLoader.display(context, holder.avatarView, info.getHeadImg());
        holder.nicknameView.setText(info.getNickName());
        // Runs on every bind so that a recycled card shows the follow state of its new user, not
        // the previous one.
        updateFollowState(holder, info.isFollowed());
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // info is captured per bind, so the tap opens the profile of the user now shown, passing
        // accid under "tagaccid" with "from_dy" set.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("from_dy", true);
                bundle.putString("tagaccid", info.getAccid());
                ActivityNavigator.navigate(context, UserDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (recommendList == null) return 0;
        return recommendList.size();
    }


    private void updateFollowState(RecommendHolder holder, boolean status) {
        // Followed users get a flat grey pill with a dp(18) radius. Others get the purple
        // two-colour gradient running right to left, the same background the holder starts with.
        if (status) {
            holder.followButton.setText("已关注");
            holder.followButton.setBackground(DrawableUtils.createGradient(Color.parseColor("#E4E4E4"), DensityUtil2.dp(18)));
        } else {
            holder.followButton.setText("关注");
            GradientDrawable drawable = DrawableUtils.createGradient(
                    DensityUtil2.dp(18),
                    new int[]{ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_8D57FC), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_C067F6)},
                    GradientDrawable.Orientation.RIGHT_LEFT);
            holder.followButton.setBackground(drawable);
        }
    }


    public static class RecommendHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nicknameView;
        private TextView followButton;
        private RelativeLayout rootLayout;

        public RecommendHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickName);
            followButton = itemView.findViewById(R.id.follow);
            // Initial background before the first bind; updateFollowState replaces it on each
            // bind.
            GradientDrawable drawable = DrawableUtils.createGradient(
                    DensityUtil2.dp(18),
                    new int[]{ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_8D57FC), ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_C067F6)},
                    GradientDrawable.Orientation.RIGHT_LEFT);
            followButton.setBackground(drawable);

            // three items per screen width, minus horizontal margins
            int width = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtil2.dp(10) * 2) / 3;
            // For a 1080-wide screen where dp(10) gives 30, each card is (1080 - 60) / 3 = 340,
            // and integer division drops any remainder.
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width = width;
            rootLayout.setLayoutParams(params);
        }
    }


}
