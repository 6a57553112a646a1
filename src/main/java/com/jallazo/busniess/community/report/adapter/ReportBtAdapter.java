/*
 * Shows report options as rows of ReportRadioButton and tracks which ones the user has checked,
 * either one at a time or any number. A click on a row edits the selected list, redraws every row
 * from that list, then passes the clicked option to the listener. Callers read the result through
 * getSelected.
 */
package com.jallazo.busniess.community.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.community.report.ReportRadioButton;
import com.jallazo.busniess.mine.bean.ReportOption;

import java.util.ArrayList;
import java.util.List;

public class ReportBtAdapter extends RecyclerView.Adapter<ReportBtAdapter.ButtonHolder> {

    private Context context;
    private List<ReportOption> items;
    /**
     * Checked options. onBindViewHolder derives each row's checked state from this list with
     * contains, so this list alone decides which rows show as checked.
     */
    private List<ReportOption> selected = new ArrayList<>();

    private OnSelectListener listener;

    private boolean singleChoice;

    public ReportBtAdapter(Context context, List<ReportOption> items, boolean single) {
        this.context = context;
        this.items = items;
        this.singleChoice = single;
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ButtonHolder(LayoutInflater.from(context).inflate(R.layout.item_report_bt, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonHolder holder, int i) {
        final ReportOption option = items.get(i);
        holder.radio.setCheckTip(option.getTip());
        holder.radio.setChecked(selected.contains(option));

        holder.radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first pick is added in either mode, so a single-choice adapter starts with
                // exactly one entry.
                if (selected.isEmpty()) {
                    selected.add(option);

                } else {
                    // 单选时，选择了新条目则清除之前条目
                    if (singleChoice) {
                        if (selected.contains(option)) {
                            // Clicking the option that is already chosen in single mode returns
                            // early: there is no redraw and no listener call.
                            return;
                        }
                        selected.clear();
                        selected.add(option);

                    } else {
                        // 多选时，已选中则移除，否则添加
                        if (selected.contains(option)) {
                            selected.remove(option);
                        } else {
                            selected.add(option);
                        }
                    }
                }
                // Redraws all rows so that, in single mode, the previously checked row becomes
                // unchecked.
                notifyDataSetChanged();
                if (listener != null) {
                    // Called with the clicked option even when a multi-choice click has just
                    // removed it, so the listener has to check getSelected to learn the new state.
                    listener.onSelected(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    /**
     * 清空选中
     */
    public void clearSelected() {
        // Does not notify the adapter; rows show the emptied state only when they are next bound.
        selected.clear();
    }

    /**
     * 按钮点击事件监听
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 获取选中内容
     */
    public List<ReportOption> getSelected() {
        // Returns the adapter's own list, so later clicks change the list the caller holds.
        return selected;
    }

    class ButtonHolder extends RecyclerView.ViewHolder {

        private ReportRadioButton radio;

        ButtonHolder(View itemView) {
            super(itemView);
            this.radio = itemView.findViewById(R.id.rbt);
        }
    }

    public interface OnSelectListener {
        void onSelected(ReportOption option);
    }
}
