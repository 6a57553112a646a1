/*
 * Shows PowerWarningInfo items as rows, each with a label and a selected or unselected icon, and
 * lets the user toggle each one. A tap flips the enabled flag on the item itself and repaints the
 * icon at once, without notifying the adapter. The choices therefore live in the list objects the
 * caller passed in. A null list shows no rows.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.PowerWarningInfo;

import java.util.List;

public class PowerWarningAdapter extends RecyclerView.Adapter<PowerWarningAdapter.PowerViewHolder> {
    private Context context;
    private List<PowerWarningInfo> items;

    public PowerWarningAdapter(Context context, List<PowerWarningInfo> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public PowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_power_warning, null);
        return new PowerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PowerViewHolder holder, int position) {
        PowerWarningInfo info = items.get(position);
        holder.nameView.setText(info.getText());
        // The icon comes from the item's flag on each bind, so a recycled holder shows the right
        // state.
        if (info.isEnabled()) {
            holder.selectIcon.setImageResource(R.drawable.power_warn_selected);
        } else {
            holder.selectIcon.setImageResource(R.drawable.power_warn_unselected);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag is flipped first and the icon is painted from the new value: an
                // item that was enabled becomes disabled and gets the unselected icon.
                info.setEnabled(!info.isEnabled());
                if (info.isEnabled()) {
                    holder.selectIcon.setImageResource(R.drawable.power_warn_selected);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.power_warn_unselected);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return items != null ? items.size() : 0;
    }

    public static class PowerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView selectIcon;

        public PowerViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_manage_function);
            selectIcon = view.findViewById(R.id.im_select_icon);
        }
    }
}
