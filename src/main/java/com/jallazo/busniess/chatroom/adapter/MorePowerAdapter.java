/*
 * Lists MorePowerBean operations as text rows separated by divider lines, and hides the divider
 * under the last row. Tapping a row's name passes its bean to the OnPowerClickListener set through
 * setPowerClickListener. While no listener is set, taps do nothing. A null list shows no rows.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;

import java.util.List;

public class MorePowerAdapter extends RecyclerView.Adapter<MorePowerAdapter.PowerViewHolder> {
    private Context context;
    private List<MorePowerBean> powers;
    private OnPowerClickListener clickListener;

    public MorePowerAdapter(Context context, List<MorePowerBean> powers) {
        this.context = context;
        this.powers = powers;
    }

    public void setPowerClickListener(OnPowerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public PowerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_more_power, null);
        return new PowerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PowerViewHolder holder, int position) {
        // bean is effectively final, which lets the anonymous listener below capture this row's
        // entry.
        MorePowerBean bean = powers.get(position);
        holder.nameView.setText(bean.getOpName());
        // With 4 items, position 3 hides its divider. INVISIBLE keeps the divider's space, so the
        // last row keeps the same height. Both branches set the visibility because holders are
        // reused across positions.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still takes effect.
                if (clickListener != null) {
                    clickListener.onPowerSelected(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than failing.
        return powers != null ? powers.size() : 0;
    }

    public static class PowerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View divider;

        public PowerViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_manage_function);
            divider=view.findViewById(R.id.view_line);
        }
    }

    public interface OnPowerClickListener {
        void onPowerSelected(MorePowerBean powerBean);
    }
}
