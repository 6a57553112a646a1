/*
 * Lists the users online in a live room, with avatar, nickname, an age badge tinted by sex and a
 * tag for the seat the user holds. The seat number picks the tag: 0 or below hides it,
 * MIKE_NO_HOST (1) shows the host label, and any other positive number shows that number. Tapping
 * a row first calls the dismiss listener, then posts an AppEvent of type 27 with the user's accid
 * on the shared EventBus. The event is skipped when the accid is empty. The list is held as given
 * and must not be null, because getItemCount calls size on it directly.
 */
package com.xyz.busniess.chatroom.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.bus.EventBus;
import com.xyz.business.util.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.bean.AudienceMemberDetails;
import com.xyz.busniess.chatroom.bean.AudienceUser;
import com.xyz.busniess.chatroom.dialog.LowerSeatDialog;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.List;

public class LiveOnlineUserAdapter extends RecyclerView.Adapter {
    private List<AudienceUser> audienceUsers;
    private Context context;
    private String roomAccid;
    /**
     * Called on every row tap before anything else; may be null.
     */
    private LowerSeatDialog.DismissListener listener;
    /**
     * The host and guest backgrounds have the same translucent colour and differ only in corner
     * radius (6 dp against 5 dp). Each is built once here and then reused for every bound row.
     */
    private GradientDrawable hostBackground;
    private GradientDrawable guestBackground;

    public LiveOnlineUserAdapter(Context context, String roomAccid, List<AudienceUser> audienceUsers, LowerSeatDialog.DismissListener listener) {
        this.context = context;
        this.roomAccid = roomAccid;
        this.audienceUsers = audienceUsers;
        this.listener = listener;
        this.hostBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#33A4C7FF"), DimenUtils.dp(6));
        this.guestBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#33A4C7FF"), DimenUtils.dp(5));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((LiveOnlineUserViewHolder) holder, position);
    }

    /**
     * Inflated against the parent with attachToRoot false, so the row keeps its layout_*
     * attributes.
     */
    public LiveOnlineUserViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_online_user_layout, parent, false);

        return new LiveOnlineUserViewHolder(convertView);
    }

    public void bindHolder(LiveOnlineUserViewHolder holder, final int position) {
        final AudienceUser audienceUser = audienceUsers.get(position);
        ImageLoader.displayAvatar(this.context, holder.avatarView, audienceUser.getHeadImg());
        holder.nickNameView.setText(audienceUser.getNickName());
        // Only the exact string "1" gets the male background; null, empty or any other value gets
        // the female one.
        if (TextUtils.equals("1", audienceUser.getSex())) {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_male);
        } else {
            holder.sexAgeLayout.setBackgroundResource(R.drawable.live_online_female);
        }
        holder.ageView.setText(audienceUser.getAge());
        // Example: mikeNo 1 shows the host label on hostBackground; mikeNo 3 shows "3" on
        // guestBackground; mikeNo 0 hides the tag.
        final int mikeNo = audienceUser.getMikeNo();
        if (mikeNo > 0) {
            holder.mikeNoView.setVisibility(View.VISIBLE);
            if (mikeNo == AudienceMemberDetails.MIKE_NO_HOST) {
                holder.mikeNoView.setBackground(hostBackground);
                holder.mikeNoView.setText("主持");
            } else {
                holder.mikeNoView.setBackground(guestBackground);
                holder.mikeNoView.setText(mikeNo + "");
            }
        } else {
            // The background is cleared as well as hidden, so a recycled row that once showed a
            // seat tag keeps none of it.
            holder.mikeNoView.setVisibility(View.GONE);
            holder.mikeNoView.setBackground(null);
        }

        // Set again on every bind so a recycled row acts on the user it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accid = audienceUser.getAccid();

                handleUserClick(roomAccid, accid);

            }
        });
    }

    /**
     * The dismiss listener runs first and regardless of the accid, so the dialog closes on every
     * tap even when no event follows.
     */
    private void handleUserClick(String roomAccid, String accid) {
        if (listener != null) {
            listener.onDismiss();
        }

        // An empty accid ends the click here, after the dismissal, with no event posted.
        if (StringUtils.isEmpty(accid)) {
            return;
        }

        AppEvent appEvent = new AppEvent();
        appEvent.setType(27);
        appEvent.setData(accid);
        EventBus.getInstance().post(appEvent);
    }

    @Override
    public int getItemCount() {
        // No null guard, unlike the other list adapters; the constructor's list must be non-null.
        return this.audienceUsers.size();
    }

    public class LiveOnlineUserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nickNameView;
        LinearLayout sexAgeLayout;
        TextView mikeNoView;
        ImageView sexView;
        TextView ageView;

        public LiveOnlineUserViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            nickNameView = itemView.findViewById(R.id.tv_nick_name);
            sexAgeLayout = itemView.findViewById(R.id.ll_sex_age);
            sexView = itemView.findViewById(R.id.iv_sex);
            ageView = itemView.findViewById(R.id.tv_age);
            mikeNoView = itemView.findViewById(R.id.tv_mike_no);
        }
    }
}
