/*
 * Turns a list of family power entries into tappable name rows in a RecyclerView. Each row shows
 * the entry's name. Tapping the name reports that entry's code string, not its position, to
 * PowerSelectListener.
 */
package com.jallazo.busniess.family.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.family.bean.FamilyPowerBean;

import java.util.List;

public class FamilyPowerAdapter extends RecyclerView.Adapter<FamilyPowerAdapter.FamilyPowerViewHolder> {
    private Context context;
    private List<FamilyPowerBean> powers;
    /**
     * Written only through setListener; while it is null, taps do nothing.
     */
    private PowerSelectListener listener;

    public void setListener(PowerSelectListener listener) {
        this.listener = listener;
    }

    public FamilyPowerAdapter(Context context, List<FamilyPowerBean> powers) {
        this.context = context;
        this.powers = powers;
    }

    public FamilyPowerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePowerViewHolder(parent, viewType);
    }

    public void onBindViewHolder(FamilyPowerViewHolder holder, final int position) {
        bindPower(holder, position);
    }

    public FamilyPowerViewHolder inflatePowerViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent means the row's root layout params from XML are not resolved
        // against the RecyclerView.
        FamilyPowerViewHolder holder = new FamilyPowerViewHolder(View.inflate(context,
                R.layout.item_family_power, null));
        return holder;
    }

    public void bindPower(FamilyPowerViewHolder holder, final int position) {
        FamilyPowerBean power = powers.get(position);
        holder.nameView.setText(power.getName());

        // The handler captures the bound power object itself, so it reports that item's code even
        // if positions shift later. Only the name text is clickable.
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPowerSelected(power.getCode());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return powers.size();
    }

    /**
     * Declared as a non-static inner class, so each holder keeps a reference to its enclosing
     * adapter.
     */
    public class FamilyPowerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public FamilyPowerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_manage_function);
        }
    }

    public interface PowerSelectListener {
        void onPowerSelected(String code);
    }
}
