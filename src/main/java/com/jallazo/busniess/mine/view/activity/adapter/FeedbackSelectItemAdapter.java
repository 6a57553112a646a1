/*
 * Binds a caller-owned list of ReportOption items to ReportRadioButton rows in a RecyclerView.
 * Each row shows the option's report type, checked state and tip. A tap forwards the row position
 * to OnReportSelectListener. The adapter never changes an item's checked flag, so any selection
 * change must be written into the items by the listener's owner and then rebound.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.mine.bean.ReportOption;
import com.jallazo.busniess.mine.view.widget.ReportRadioButton;

import java.util.List;

public class FeedbackSelectItemAdapter extends RecyclerView.Adapter<FeedbackSelectItemAdapter.ReportViewHolder> {
    private Context context;
    /**
     * Kept by reference, so changes the caller makes to this list show up after the RecyclerView
     * is notified.
     */
    private List<ReportOption> items;
    private OnReportSelectListener listener;

    /**
     * With no listener set, taps on rows are ignored.
     */
    public void setListener(OnReportSelectListener listener) {
        this.listener = listener;
    }

    public interface OnReportSelectListener {
        void onItemSelected(int position);
    }

    public FeedbackSelectItemAdapter(Context context, List<ReportOption> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // Every visible field is set on each bind, so a recycled button never keeps the state of
        // another option.
        ReportOption item = items.get(position);
        holder.reportButton.setmReportType(item.getReportType());
        holder.reportButton.setChecked(item.isChecked());
        holder.reportButton.setCheckTip(item.getCheckTip());
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Sends only the position, and the owner looks up the ReportOption in its own
                    // list.
                    listener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor was given a null list.
        return items == null ? 0 : items.size();
    }

    static class ReportViewHolder extends RecyclerView.ViewHolder {
        ReportRadioButton reportButton;
        ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            reportButton = itemView.findViewById(R.id.tv_report);
        }
    }
}
