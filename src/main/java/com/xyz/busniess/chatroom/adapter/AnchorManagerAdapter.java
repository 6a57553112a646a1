/*
 * Shows a list of forbidden users in a RecyclerView, each row with avatar, nickname, an age badge
 * tinted by sex and a cancel button. createHolder inflates a row and bindHolder fills it from the
 * list given to the constructor. A tap on the avatar posts an AppEvent of type 27 carrying the
 * user's accid on the shared EventBus. A tap on the cancel button goes to the
 * OnCancelForbiddenListener set through setCancelListener. If no listener is set, cancel taps do
 * nothing.
 */
package com.xyz.busniess.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.bus.EventBus;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.bean.ForbiddenUserInfo;
import com.xyz.wocwoc.R;

import java.util.List;

public class AnchorManagerAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference as passed in, so later changes to the caller's list show up after the
     * adapter is notified; may be null, which getItemCount treats as empty.
     */
    private List<ForbiddenUserInfo> forbiddenUsers;
    private Context context;
    private OnCancelForbiddenListener itemListener;
    private String filterKeyword;

    public AnchorManagerAdapter(Context context, List<ForbiddenUserInfo> forbiddenUsers) {
        this.context = context;
        this.forbiddenUsers = forbiddenUsers;
    }

    public void setFilterKeyword(String filterKeyword) {
        this.filterKeyword = filterKeyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public AnchorViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_* attributes on the row's root element are not
        // applied and RecyclerView supplies default layout params.
        View itemView = View.inflate(this.context, R.layout.item_anchor_manager_layout,
                null);
        return new AnchorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((AnchorViewHolder) holder, position);
    }

    public void bindHolder(AnchorViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so a null list never reaches this
        // lookup.
        ForbiddenUserInfo forbiddenUser = forbiddenUsers.get(position);
        ImageLoader.displayAvatar(context, holder.avatarView, forbiddenUser.getHeadImage());
        holder.nickNameView.setText(forbiddenUser.getNickName());
        // Age text and sex colour share one view: the text is the age and the background shows the
        // sex.
        holder.sexAgeView.setText(forbiddenUser.getAge());
        // Only the exact string "1" picks the male background; any other value, including null or
        // empty, falls to the female one, since TextUtils.equals accepts nulls.
        if (TextUtils.equals("1", forbiddenUser.getSex())) {
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            holder.sexAgeView.setBackgroundResource(R.drawable.bg_sex_female);
        }
        holder.cancelView.setText(R.string.cancel_forbidden);
        // Both listeners are set again on every bind, so a recycled holder always acts on the user
        // it now shows rather than on the one it showed before.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent appEvent = new AppEvent();
                // Type 27 with an accid as data is the same event the other list adapters post
                // when a user is tapped.
                appEvent.setType(27);
                appEvent.setData(forbiddenUser.getAccid());
                EventBus.getInstance().post(appEvent);
            }
        });
        holder.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives taps on rows
                // that are already shown.
                if (itemListener != null) {
                    itemListener.onCancelForbidden(forbiddenUser);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.forbiddenUsers != null ? this.forbiddenUsers.size() : 0;
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nickNameView;
        private ImageView gradeView;
        private TextView cancelView;
        private TextView sexAgeView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            gradeView = itemView.findViewById(R.id.iv_grade);
            cancelView = itemView.findViewById(R.id.tv_cancel_manage);
            sexAgeView = itemView.findViewById(R.id.tv_sex_age);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns cancel taps into no-ops.
     */
    public void setCancelListener(OnCancelForbiddenListener listener) {
        itemListener = listener;
    }

    /**
     * Receives the whole ForbiddenUserInfo of the tapped row, not just its position.
     */
    public interface OnCancelForbiddenListener {
        void onCancelForbidden(ForbiddenUserInfo forbiddenUser);
    }
}
