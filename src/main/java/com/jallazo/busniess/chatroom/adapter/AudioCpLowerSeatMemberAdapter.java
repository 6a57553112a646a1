/*
 * Fills a RecyclerView with AudienceUser entries, each row showing only the user's head image
 * inside a HeadFrameView, with the user's prop head frame and a thin white border. Tapping a row
 * posts an AppEvent of type 27 carrying the user's accid through AppEventCenter, unless the accid
 * is empty. The list passed in is kept as is and must not be null, since getItemCount calls size
 * on it directly.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class AudioCpLowerSeatMemberAdapter extends RecyclerView.Adapter<AudioCpLowerSeatMemberAdapter.SeatMemberHolder> {
    private final List<AudienceUser> members;

    public AudioCpLowerSeatMemberAdapter(List<AudienceUser> members) {
        this.members = members;
    }

    @NonNull
    @Override
    public SeatMemberHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cp_lower_member, parent, false);
        return new SeatMemberHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioCpLowerSeatMemberAdapter.SeatMemberHolder holder, int position) {
        final AudienceUser audience = members.get(position);
        // 37 is passed through unchanged; the border width is 1 dp converted to pixels for the
        // current screen density, and the border colour is opaque white.
        holder.avatarFrame.setDataWithBorder(audience.getHeadImg(), audience.getPropHeadFrame(), 37, DensityUtils.dipToPx(1), Color.parseColor("#FFFFFF"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with an empty accid ignore the tap and post nothing.
                if (StringUtils.isEmpty(audience.getAccid())) {
                    return;
                }
                AppEvent appEvent = new AppEvent();
                appEvent.setType(27);
                appEvent.setParam(audience.getAccid());
                AppEventCenter.getInstance().post(appEvent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // members must be non-null, because size() is called here with no guard.
        return members.size();
    }

    public static class SeatMemberHolder extends RecyclerView.ViewHolder {
        private final HeadFrameView avatarFrame;

        public SeatMemberHolder(@NonNull View itemView) {
            super(itemView);
            avatarFrame = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
