/*
 * Shows a list of hundred-gold card records, each row with a description, the card's invalid time
 * and a signed card count whose color separates gains from other entries. The list is read as
 * given and may be null, in which case it shows as empty.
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
import com.jallazo.busniess.family.bean.HundredGoldCardBean;

import java.util.List;

public class HundredGoldRecordAdapter extends RecyclerView.Adapter<HundredGoldRecordAdapter.RecordViewHolder> {
    private Context context;
    private List<HundredGoldCardBean> records;
    public HundredGoldRecordAdapter(Context context, List<HundredGoldCardBean> records) {
        this.records = records;
        this.context = context;
    }


    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hundred_gold_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        HundredGoldCardBean info = records.get(position);
        holder.descView.setText(info.getRecord_desc());
        holder.timeView.setText(info.getInvalid_time());
        // Only counts above zero get a plus sign and the first color: 5 shows as "+5", while -3
        // shows as "-3" and 0 as "0", both in the second color. Setting the color in both branches
        // keeps a recycled row from holding the previous record's color.
        if (info.getCard_num() > 0) {
            holder.numView.setText("+" + info.getCard_num());
            holder.numView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_11BCDE));
        } else {
            holder.numView.setText("" + info.getCard_num());
            holder.numView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FF7607));
        }
    }

    @Override
    public int getItemCount() {
        if (records == null) {
            return 0;
        }
        return records.size();
    }

    /**
     * Caches the three text views once per inflated row.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView descView;
        TextView timeView;
        TextView numView;
        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc);
            timeView = itemView.findViewById(R.id.tv_time);
            numView = itemView.findViewById(R.id.tv_num);
        }
    }
}
