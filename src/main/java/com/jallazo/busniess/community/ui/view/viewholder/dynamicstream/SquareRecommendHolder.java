/*
 * Shows recommendations in a three-column grid inside a feed item, seeded from the bound
 * DynamicRecommendItem and replaced on each tap of the change button. bindItem copies the item's
 * list and cursor into recommendItems; the click handler passes the stored cursor to
 * DynamicRecommendLoader.load, whose callback stores the returned cursor and swaps in at most six
 * results. Both paths refill the same list the adapter was built with, then call
 * notifyDataSetChanged.
 */
package com.jallazo.busniess.community.ui.view.viewholder.dynamicstream;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.community.adapter.DynamicRecommendAdapter;
import com.jallazo.busniess.community.bean.DynamicRecommendInfo;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.bean.item.DynamicRecommendItem;
import com.jallazo.busniess.community.request.DynamicRecommendLoader;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class SquareRecommendHolder extends SquareBaseHolder {
    private RecyclerView recyclerView;
    private TextView changeView;
    private DynamicRecommendAdapter adapter;
    /**
     * Passed to the adapter in the constructor and only ever cleared and refilled in place, never
     * reassigned.
     */
    private List<DynamicRecommendInfo> recommendItems = new ArrayList<>();
    /**
     * Paging position for the next load; starts empty and is overwritten by bindItem and by every
     * onLoaded call.
     */
    private String cursor = "";
    private DynamicRecommendLoader.Callback loadCallback = new DynamicRecommendLoader.Callback() {
        @Override
        public void onLoaded(String cursor, List<DynamicRecommendInfo> recommendInfos) {
            // The cursor is saved before the empty check, so the next tap asks from the returned
            // position even when nothing new is shown.
            SquareRecommendHolder.this.cursor = cursor;

            if (recommendInfos == null || recommendInfos.isEmpty()) {
                return;
            }

            // show at most 6 recommendations
            int size = Math.min(recommendInfos.size(), 6);

            // E.g. 9 results: size = 6 and subList(0, 6) keeps the first six, two full rows of the
            // three-column grid.
            recommendItems.clear();
            recommendItems.addAll(recommendInfos.subList(0, size));
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed() {

        }
    };

    public static SquareBaseHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_dynamic_recommend_view, parent, false);
        return new SquareRecommendHolder(root);
    }

    public SquareRecommendHolder(View itemView) {
        super(itemView);

        recyclerView = itemView.findViewById(R.id.rv_recommend);
        changeView = itemView.findViewById(R.id.tv_change);

        changeView.setBackground(DrawableUtils.createStrokeDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_8D57FC), DensityUtil2.dp2px(50), DensityUtil2.dp2px(1)));

        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Turned off so the inner grid does not run its own nested scrolling inside the outer feed
        // list.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new DynamicRecommendAdapter(context, recommendItems);
        recyclerView.setAdapter(adapter);

        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the cursor at click time, so it uses whichever value bindItem or onLoaded
                // stored last.
                DynamicRecommendLoader.load(cursor, loadCallback);
            }
        });
    }

    @Override
    public void bindItem(DynamicItem item, int position) {
        super.bindItem(item, position);

        // Any other item type returns early and leaves the previous data in the recycled view.
        if (!(item instanceof DynamicRecommendItem)) {
            return;
        }

        DynamicRecommendItem recommendItem = (DynamicRecommendItem) item;
        cursor = recommendItem.getCursor();

        recommendItems.clear();
        // Unlike onLoaded, the bound list is copied whole, with no six-item cap.
        recommendItems.addAll(recommendItem.getRecommendList());
        adapter.notifyDataSetChanged();
    }
}
