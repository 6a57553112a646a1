/*
 * Renders a room's audience list: an avatar with a head frame, a nickname, an age label tinted by
 * sex, and a seat badge driven by mikeNo. A tap on a row goes to handleUserClick, which first
 * calls the DismissCallback and then, if the user has an accid, posts an AppEvent of type 27 with
 * it through AppEventCenter. One rounded, partly transparent GradientDrawable is built in the
 * constructor and reused as the badge background across rows. Whether seat 1 gets its own badge
 * depends on RoomStateManager's current game-room flag, which is read on every bind.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.dialog.LiveOnlineUserDialog;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class LiveOnlineUserAdapter extends RecyclerView.Adapter<LiveOnlineUserAdapter.LiveOnlineUserViewHolder> {
    private Context context;
    private String roomId;
    private List<AudienceUser> audiences;
    private LiveOnlineUserDialog.DismissCallback actionListener;
    /**
     * Created once in the constructor and set on each numbered badge, so all such badges use this
     * same instance.
     */
    private GradientDrawable bgDrawable;

    public LiveOnlineUserAdapter(Context context, String roomId, List<AudienceUser> audiences, LiveOnlineUserDialog.DismissCallback actionListener) {
        this.context = context;
        this.roomId = roomId;
        this.audiences = audiences;
        this.actionListener = actionListener;
        // Color.parseColor reads the eight-digit string as alpha followed by RGB, so the fill is
        // partly transparent; the corner radius is 5 dp converted to pixels.
        bgDrawable = DrawableUtils.createGradientDrawable(Color.parseColor("#33A4C7FF"), DensityUtils.dipToPx(5));
    }

    @NonNull
    @Override
    public LiveOnlineUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online_user_layout, parent, false);
        return new LiveOnlineUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveOnlineUserAdapter.LiveOnlineUserViewHolder holder, int position) {
        final AudienceUser audience = audiences.get(position);
        holder.avatarView.setData(audience.getHeadImg(), audience.getPropHeadFrame(),50);
        holder.nickNameView.setText(audience.getNickName());

        // Only the exact string "1" gets the male background; any other value, null included, gets
        // the female one.
        if (TextUtils.equals("1", audience.getSex())) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_male);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_female);
        }
        holder.ageView.setText(audience.getAge());
        // Example traces: a mikeNo of 0 or below hides the badge. A mikeNo of 1 outside a game
        // room shows the host drawable with blank text. A mikeNo of 1 inside a game room, or a
        // mikeNo of 3 anywhere, shows the shared drawable with the number, such as "3".
        int mikeNo = audience.getMikeNo();
        if (mikeNo > 0) {
            holder.mikeNoView.setVisibility(View.VISIBLE);
            if (mikeNo == 1 && !RoomStateManager.getInstance().isCurrentGameRoom()) {
                holder.mikeNoView.setBackgroundResource(R.drawable.mike_host_bg);
                // The text is overwritten because a recycled holder may still show a number from
                // an earlier row.
                holder.mikeNoView.setText(" ");
            } else {
                holder.mikeNoView.setBackground(bgDrawable);
                holder.mikeNoView.setText(mikeNo + "");
            }
        } else {
            holder.mikeNoView.setVisibility(View.GONE);
            // The background is cleared as well as hidden, so a recycled holder does not keep a
            // previous row's badge drawable.
            holder.mikeNoView.setBackground(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleUserClick(roomId, audience.getAccid());
            }
        });
    }

    /**
     * The callback runs before the accid check, so it fires even when the accid is empty and no
     * event is posted.
     */
    private void handleUserClick(String teamId, String accid) {
        //点击头像 跳转到个人详情
        if (actionListener != null) {
            actionListener.onDismiss();
        }
        if (StringUtils.isEmpty(accid)) {
            return;
        }

        AppEvent appEvent = new AppEvent();
        appEvent.setType(27);
        appEvent.setParam(accid);
        AppEventCenter.getInstance().post(appEvent);
    }


    @Override
    public int getItemCount() {
        // audiences must be non-null, because size() is called here with no guard.
        return audiences.size();
    }

    public class LiveOnlineUserViewHolder extends RecyclerView.ViewHolder {
        HeadFrameView avatarView;
        TextView nickNameView;
        LinearLayout sexAgeLayout;
        ImageView sexView;
        TextView ageView;
        TextView mikeNoView;

        public LiveOnlineUserViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.iv_avatar);
            nickNameView = view.findViewById(R.id.tv_nick_name);
            sexAgeLayout = view.findViewById(R.id.ll_sex_age);
            sexView = view.findViewById(R.id.iv_sex);
            ageView = view.findViewById(R.id.tv_age);
            mikeNoView = view.findViewById(R.id.tv_mike_no);
        }
    }
}
