/*
 * Lists report reasons as text rows, with a check mark on the one selected row. A tap stores that
 * row's position as the selection and rebinds every row so only that row shows the check. It then
 * tells OnReasonSelectedListener.
 */
package com.jallazo.busniess.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;

import java.util.List;

public class ReportReasonAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Never assigned before the first tap, so it starts at 0 and the first reason is checked at
     * once. It holds a position, not a reason, so it points at a different reason if the list
     * changes.
     */
    private int selectedPosition;

    private List<String> reasons;
    private ReportReasonAdapter.OnReasonSelectedListener listener;

    public ReportReasonAdapter(Context context, List<String> reasons, ReportReasonAdapter.OnReasonSelectedListener listener) {
        inflater = LayoutInflater.from(context);
        this.reasons = reasons;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ReportReasonAdapter.ReasonHolder reasonHolder = (ReasonHolder) viewHolder;
        bindReasonHolder(reasonHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createReasonHolder(viewGroup, position);
    }

    @Override
    public int getItemCount() {
        if (reasons == null) return 0;
        return reasons.size();
    }


    public ReasonHolder createReasonHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_report_reason, parent, false);
        return new ReasonHolder(view);
    }

    public void bindReasonHolder(ReasonHolder holder, int position) {
        String reason = reasons.get(position);
        holder.reasonText.setText(reason);
        // Both branches set visibility so that a recycled row does not keep its old check mark.
        if (position != selectedPosition) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        // Moves the check mark to the tapped row and reports the tap with the reason and its
        // bind-time position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                // A full refresh is needed because the row checked before, wherever it is, must
                // also be rebound to hide its mark.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onReasonSelected(reason, position);
                }
            }
        });
    }

    public static class ReasonHolder extends RecyclerView.ViewHolder {
        TextView reasonText;
        ImageView checkIcon;

        public ReasonHolder(@NonNull View itemView) {
            super(itemView);
            reasonText = itemView.findViewById(R.id.reson);
            checkIcon = itemView.findViewById(R.id.reson_check);
        }
    }

    public interface OnReasonSelectedListener {
        void onReasonSelected(String reason, int position);
    }


}
