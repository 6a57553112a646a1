/*
 * Renders member filter options as selectable chips and reports taps to an OnItemSelectListener
 * supplied at construction. Selection styling follows each bean's isSelect flag, but the adapter
 * never changes that flag. For a tap to show, the listener's owner must update the beans and
 * notify the adapter.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.bean.MemberFilterBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;

import java.util.List;

public class MemberFilterAdapter extends RecyclerView.Adapter<MemberFilterAdapter.MemberFilterHolder> {
    private Context context;
    private List<MemberFilterBean> filters;
    private OnItemSelectListener<MemberFilterBean> listener;

    public MemberFilterAdapter(Context context, List<MemberFilterBean> filters, OnItemSelectListener<MemberFilterBean> listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
    }

    @NonNull
    @Override
    public MemberFilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, so that context's
        // theme applies to the chip layout.
        View view = LayoutInflater.from(context).inflate(R.layout.member_filter_item, parent, false);
        return new MemberFilterHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberFilterHolder holder, int position) {
        MemberFilterBean filterBean = this.filters.get(position);
        holder.nameView.setText(filterBean.getName());
        // Background and text color are set in both branches so that a recycled chip never keeps
        // the style of the option it showed before.
        if (filterBean.isSelect()) {
            holder.nameView.setBackgroundResource(R.drawable.bg_fffbdb_radius_13);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEB822));
        } else {
            holder.nameView.setBackgroundResource(R.drawable.bg_f6f7f9_radius_13);
            holder.nameView.setTextColor(ResourceUtils.parseColor(""));
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes both the bound position and the bean itself, so the listener can
                    // update the item without a second lookup.
                    listener.onItemSelect(position, filterBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null filter list is treated as empty instead of failing.
        if (filters == null) {
            return 0;
        }
        return filters.size();
    }


    public static class MemberFilterHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public MemberFilterHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
