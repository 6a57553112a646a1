/*
 * Shows the audience members below the seats as circular avatars. The adapter holds only a final
 * reference to the list it is given, and getItemCount reads that list's size directly, so the list
 * must not be null. Tapping a row posts an AppEvent of type 27 with the user's accid on the shared
 * EventBus. Users whose accid is empty are skipped, so no event is sent for them.
 */
package com.xyz.busniess.chatroom.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.event.AppEvent;
import com.xyz.business.app.bus.EventBus;
import com.xyz.business.util.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.chatroom.bean.AudienceUser;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.List;

public class AudioCpLowerSeatMemberAdapter extends RecyclerView.Adapter {
    /**
     * Final reference with no null check anywhere in the class; a null list would fail in
     * getItemCount.
     */
    private final List<AudienceUser> seats;

    public AudioCpLowerSeatMemberAdapter(List<AudienceUser> seats) {
        this.seats = seats;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public SeatMemberHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false keeps the row's layout_* attributes
        // while leaving the attach to RecyclerView.
        View view = inflater.inflate(R.layout.item_cp_lower_member, parent, false);
        return new SeatMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((SeatMemberHolder) holder, position);
    }

    public void bindHolder(@NonNull SeatMemberHolder seatHolder, int position) {
        AudienceUser user = seats.get(position);
        // Circular avatar with the default head as placeholder and a white ring 1 dp wide,
        // converted to pixels by DimenUtils.
        ImageLoader.displayCircle(seatHolder.avatarView.getContext(), seatHolder.avatarView, user.getHeadImg(), R.drawable.default_circle_head, Color.parseColor("#FFFFFF"), DimenUtils.dp(1));

        // The listener is set on the whole row and replaced on each bind, so a recycled row acts
        // on its current user.
        seatHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row with no accid still shows its avatar but a tap on it does nothing, since
                // there is no id to put in the event.
                if (StringUtils.isEmpty(user.getAccid())) {
                    return;
                }
                AppEvent appEvent = new AppEvent();
                appEvent.setType(27);
                appEvent.setData(user.getAccid());
                EventBus.getInstance().post(appEvent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return seats.size();
    }

    public static class SeatMemberHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarView;

        public SeatMemberHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
