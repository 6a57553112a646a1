/*
 * Shows the round audience avatars in the room title bar. Each row loads the user's head image,
 * with a default seat image while it loads or if loading fails. A tap posts an AppEvent on the
 * app-wide AppEventBus that carries the user's accid, so the adapter itself never handles the
 * event.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * 房间标题栏观众头像列表
 */
public class AudioRoomTitleAudienceAdapter extends RecyclerView.Adapter<AudioRoomTitleAudienceAdapter.AudienceHolder> {

    private List<AudienceUser> audiences;
    private Context context;

    public AudioRoomTitleAudienceAdapter(Context context, List<AudienceUser> list) {
        this.context = context;
        this.audiences = list;
    }

    @NonNull
    @Override
    public AudienceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_title_audience, parent, false);
        return new AudienceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AudienceHolder holder, int position) {
        AudienceUser user = audiences.get(position);
        // The placeholder is used while the image loads and when the head image cannot be shown.
        ImageLoader.loadWithPlaceholder(context, holder.avatarView, user.getHeadImg(), R.drawable.ic_seat_man_default);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without an accid cannot be identified in the event, so a tap on them posts
                // nothing.
                if (StringUtils.isEmpty(user.getAccid())) return;
                AppEvent appEvent = new AppEvent();
                // The event type code is read by whoever subscribes to AppEventBus. The accid is
                // the only payload.
                appEvent.setType(27);
                appEvent.setData(user.getAccid());
                AppEventBus.getInstance().post(appEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any audience data
        // exists.
        return audiences == null ? 0 : audiences.size();
    }

    public static class AudienceHolder extends RecyclerView.ViewHolder {
        private final RoundCornerImageView avatarView;

        public AudienceHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
