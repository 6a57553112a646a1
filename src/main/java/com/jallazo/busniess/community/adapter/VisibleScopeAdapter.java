/*
 * Lists visibility scopes, each with a title, an optional description and a check mark on the
 * selected row. A tap only reports the scope and position to OnScopeSelectedListener. The check
 * mark moves only after setSelectedPosition is called and the rows are bound again.
 */
package com.jallazo.busniess.community.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.community.bean.ScopeBean;

import java.util.List;

public class VisibleScopeAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;

    /**
     * -1 matches no row, so nothing is checked until setSelectedPosition stores a real position.
     */
    private int selectedPosition = -1;

    private List<ScopeBean> scopes;
    private Activity activity;
    private OnScopeSelectedListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VisibleScopeAdapter.ScopeHolder scopeHolder = (ScopeHolder) viewHolder;
        bindScopeHolder(scopeHolder, position);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createScopeHolder(viewGroup, position);
    }


    public VisibleScopeAdapter(Activity activity, List<ScopeBean> scopes, VisibleScopeAdapter.OnScopeSelectedListener listener) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.listener = listener;
        this.scopes = scopes;

    }

    /**
     * Only stores the value; the visible rows update only when the adapter is notified and rebinds
     * them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        if (scopes == null) return 0;
        return scopes.size();
    }


    public VisibleScopeAdapter.ScopeHolder createScopeHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_visible_scope, parent, false);
        return new VisibleScopeAdapter.ScopeHolder(view);
    }

    public void bindScopeHolder(VisibleScopeAdapter.ScopeHolder holder, int position) {
        ScopeBean scope = scopes.get(position);
        holder.titleView.setText(scope.getName());

        // An empty or null description hides that line so the title stands alone; both branches
        // set visibility, so recycled rows stay correct.
        if (TextUtils.isEmpty(scope.getDesc())) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(scope.getDesc());
        }

        // Checked on every bind: with selectedPosition 2, only the third row shows the mark.
        if (position != selectedPosition) {
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.checkIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position sent is the one captured when this row was bound.
                if (listener != null) {
                    listener.onScopeSelected(scope, position);
                }
            }
        });
    }


    public static class ScopeHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        ImageView checkIcon;

        public ScopeHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.scope);
            descView = itemView.findViewById(R.id.desc);
            checkIcon = itemView.findViewById(com.m7.imkfsdk.R.id.selected);
        }
    }

    public interface OnScopeSelectedListener {
        void onScopeSelected(ScopeBean scope, int position);
    }

}
