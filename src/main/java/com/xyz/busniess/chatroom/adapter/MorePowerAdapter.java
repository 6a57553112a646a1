/*
 * Lists management actions by name, one per row, with a divider line under every row except the
 * last. Rows come from the list passed to the constructor; a null list counts as empty. Tapping an
 * action's name passes that action's op code and minute string to the OnPowerClickListener set
 * through setPowerClickListener. If no listener is set, the tap does nothing.
 */
package com.xyz.busniess.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.busniess.chatroom.bean.MorePowerBean;
import com.xyz.wocwoc.R;

import java.util.List;

public class MorePowerAdapter extends RecyclerView.Adapter {
    private List<MorePowerBean> powerBeans;
    private Context context;
    private OnPowerClickListener itemListener;

    public MorePowerAdapter(Context context, List<MorePowerBean> powerBeans) {
        this.context = context;
        this.powerBeans = powerBeans;
    }

    public void setPowerClickListener(OnPowerClickListener listener) {
        itemListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public PowerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row root's layout_* attributes are not applied.
        View itemView = View.inflate(this.context, R.layout.item_more_power, null);
        return new PowerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((PowerViewHolder) holder, position);
    }

    public void bindHolder(PowerViewHolder holder, int position) {
        final MorePowerBean bean = powerBeans.get(position);
        holder.nameView.setText(bean.getOpName());
        // Example: with 3 actions, positions 0 and 1 show the divider and position 2 hides it.
        // INVISIBLE keeps the line's space, so every row has the same height.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            // Set back to VISIBLE explicitly because a recycled holder may have been the last row
            // before.
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Only the name text is clickable, not the whole row or the divider.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Both values are passed on exactly as the bean holds them, as strings;
                    // nothing is parsed here.
                    itemListener.onPowerClick(bean.getOpCode(), bean.getxMinute());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.powerBeans != null ? this.powerBeans.size() : 0;
    }

    public static class PowerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private View lineView;

        public PowerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_manage_function);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }

    public interface OnPowerClickListener {
        /**
         * xMinute is the bean's value passed through unchanged; it may be empty for actions that
         * have none.
         */
        void onPowerClick(String opCode, String xMinute);
    }
}
