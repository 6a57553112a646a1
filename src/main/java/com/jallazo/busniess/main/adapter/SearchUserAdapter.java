/*
 * Shows user profiles as rows with avatar, nickname and a sex and age badge, and opens the user
 * detail screen when a row is tapped. getItemCount and onBindViewHolder read the list held in
 * users directly. That list is whatever was passed to the constructor or to setUsers. setUsers
 * does not notify the adapter, so the caller must do that after replacing or changing the list.
 */
package com.jallazo.busniess.main.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityNavigator;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.UserViewHolder> {

    /**
     * Held by reference, not copied; a null list makes getItemCount throw.
     */
    private List<UserProfileBean> users;

    public void setUsers(List<UserProfileBean> users) {
        this.users = users;
    }

    public SearchUserAdapter(List<UserProfileBean> users) {
        this.users = users;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's root parameters apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_user, parent, false);
        return new UserViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        UserProfileBean user = users.get(position);
        holder.name.setText(user.getNickName());
        ImageLoader.display(holder.avatar.getContext(), holder.avatar, user.getHeadImage(), R.drawable.default_circle_head);
        holder.sexAge.setSexAge(user.getAge(), user.getSex());
        // A new listener replaces the previous one on each bind. It captures this bind's user, so
        // a recycled row opens the profile it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid",user.getAccid());
                ActivityNavigator.start(holder.itemView.getContext(), UserDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Finds the three child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final LiveSexAgeView sexAge;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            name = itemView.findViewById(R.id.tv_name);
            sexAge = itemView.findViewById(R.id.sex_age);

        }
    }
}
