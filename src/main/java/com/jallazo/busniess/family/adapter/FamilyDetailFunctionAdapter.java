/*
 * Shows a family's function entries as rows with an icon and a name. A tap opens an H5 page picked
 * by matching the entry's name. Each branch appends the entry's familyId to its URL and reports a
 * click event.
 */
package com.jallazo.busniess.family.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppUrls;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.family.bean.FamilyFunctionBean;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * 家族详情功能模块列表适配器
 */

public class FamilyDetailFunctionAdapter extends RecyclerView.Adapter<FamilyDetailFunctionAdapter.MemberViewHolder> {

    private Context context;
    /**
     * Kept by reference, so item count and binds always read the caller's current list.
     */
    private List<FamilyFunctionBean> functionList;

    public FamilyDetailFunctionAdapter(Context context, List<FamilyFunctionBean> data) {
        this.context = context;
        this.functionList = data;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent means the layout params of the row's XML root are not
        // applied; RecyclerView supplies default params instead.
        return new MemberViewHolder(View.inflate(context, R.layout.item_family_detail_function, null));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final FamilyFunctionBean function = functionList.get(position);
        holder.iconView.setImageResource(function.getResId());
        holder.nameView.setText(function.getName());

        // The listener captures the bean rather than the position, so a later shift in positions
        // cannot make it read a different item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity on every click. The adapter must therefore be
                // built with an Activity context, or a click throws ClassCastException. The
                // launcher is sized to the full screen height.
                H5Launcher launcher = new H5Launcher((Activity) context, ScreenUtils.getScreenHeight(context), 1, true);
                // The name checks run in order and the first match wins. If no branch matches, the
                // launcher is created but nothing is opened or reported.
                if (TextUtils.equals("", function.getName())) {
                    launcher.open(StringUtils.appendParams(AppUrls.FAMILY_FUNCTION_FIRST_URL, "familyId=" + function.getFamilyId()));
                    EventTracker.reportClick("");
                } else if (TextUtils.equals("", function.getName())) {
                    launcher.open(StringUtils.appendParams(AppUrls.FAMILY_FUNCTION_SECOND_URL, "familyId=" + function.getFamilyId()));
                    EventTracker.reportClick("");
                } else if (TextUtils.equals("", function.getName())) {
                    launcher.open(StringUtils.appendParams(AppUrls.FAMILY_FUNCTION_THIRD_URL, "familyId=" + function.getFamilyId()));
                    EventTracker.reportClick("");
                } else if (TextUtils.equals("", function.getName())) {
                    launcher.open(StringUtils.appendParams(AppUrls.FAMILY_FUNCTION_FOURTH_URL, "familyId=" + function.getFamilyId()));
                    EventTracker.reportClick("");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return functionList.size();
    }

    /**
     * Holds the icon and name views found once when the row is created.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_avatar);
            nameView = itemView.findViewById(R.id.tv_nick);
        }
    }
}
