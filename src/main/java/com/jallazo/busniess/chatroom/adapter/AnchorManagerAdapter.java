/*
 * Binds a list of ForbiddenUserInfo entries into RecyclerView rows that show an avatar, a nickname
 * and an age label whose background follows the sex field. Each row handles two clicks. A tap on
 * the avatar posts an AppEvent of type 27 with the user's accid through the AppEventCenter
 * singleton. A tap on the cancel label hands the row's user to the OnCancelClickListener set
 * through setCancelListener. The list is kept by reference, not copied, so later changes to it
 * appear only after the adapter is notified.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.ForbiddenUserInfo;

import java.util.List;

public class AnchorManagerAdapter extends RecyclerView.Adapter<AnchorManagerAdapter.AnchorViewHolder> {
    private Context context;
    /**
     * Shared with the caller and may be null, which getItemCount treats as an empty list.
     */
    private List<ForbiddenUserInfo> forbiddenUsers;
    private String title;
    /**
     * Optional; while it is null, taps on the cancel label do nothing.
     */
    private OnCancelClickListener cancelListener;

    public AnchorManagerAdapter(Context context, List<ForbiddenUserInfo> forbiddenUsers) {
        this.context = context;
        this.forbiddenUsers = forbiddenUsers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    @Override
    public AnchorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
         View itemView = View.inflate(context, R.layout.item_anchor_manager_layout, null);
        return new AnchorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AnchorViewHolder holder, int position) {
        // user is final so that both click listeners below capture this row's entry; rebinding a
        // recycled holder replaces both listeners with ones for the new entry.
        final ForbiddenUserInfo user = forbiddenUsers.get(position);
        ImageLoader.loadAvatar(context, holder.avatarView, user.getHeadImage());
        holder.nickNameView.setText(user.getNickName());
        holder.sexAgeView.setText(user.getAge());
        // Only the exact string "1" gets the male background; null, empty or any other value falls
        // through to the female one.
        if (TextUtils.equals("1", user.getSex())) {
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_female);
        }
        // The label text is set again on every bind from a string resource, not taken from the
        // user data.
        holder.cancelView.setText(R.string.cancel_forbidden);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent userAvatarEvent = new AppEvent();
                userAvatarEvent.setType(27);
                userAvatarEvent.setParam(user.getAccid());
                AppEventCenter.getInstance().post(userAvatarEvent);
            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (cancelListener != null) {
                    cancelListener.onCancelClick(user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return forbiddenUsers != null ? forbiddenUsers.size() : 0;
    }

    /**
     * Finds the row's views once per inflated item so that binding does not search the view tree
     * again.
     */
    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nickNameView;
        private ImageView gradeView;
        private TextView sexAgeView;
        private TextView cancelView;

        public AnchorViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv_avatar);
            nickNameView = view.findViewById(R.id.tv_nick_name);
            gradeView = view.findViewById(R.id.iv_grade);
            cancelView = view.findViewById(R.id.tv_cancel_manage);
            sexAgeView = view.findViewById(R.id.tv_sex_age);
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick(ForbiddenUserInfo user);
    }

    public void setCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }
}
