/*
 * Shows game choices grouped into sections. Each section has an optional title and a nested
 * four-column grid driven by a GameNameOptionAdapter. The outer listener is handed to every nested
 * adapter when a section holder is created, so a tap in any section reaches the same
 * ResultCallback. Binding a section sets or hides its title and copies the section's games into
 * the holder's own list, which the nested adapter already reads.
 */
package com.jallazo.busniess.gamecard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.busniess.gamecard.callback.ResultCallback;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GameNameTypeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<GameTypeBean> types;
    private ResultCallback<GameCardBean> listener;

    public GameNameTypeAdapter(Context context, List<GameTypeBean> types, ResultCallback<GameCardBean> listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindHolder((GameNameTypeHolder) holder, i);
    }

    @NonNull
    public GameNameTypeHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_name_type_item, viewGroup, false);
        return new GameNameTypeHolder(view, listener);
    }

    public void bindHolder(@NonNull GameNameTypeHolder holder, int position) {
        GameTypeBean typeBean = types.get(position);
        // An empty or null title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(typeBean.getTitle())) {
            holder.titleView.setText(typeBean.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
        holder.updateGameCards(typeBean.getGameBeans());
    }

    @Override
    public int getItemCount() {
        return types != null ? types.size() : 0;
    }

    public static class GameNameTypeHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private RecyclerView gameRecycler;
        private GameNameOptionAdapter gameAdapter;
        private List<GameCardBean> gameCards = new ArrayList<>();

        public GameNameTypeHolder(View itemView, ResultCallback<GameCardBean> listener) {
            super(itemView);

            titleView = itemView.findViewById(com.xm.xmlog.R.id.title);
            gameRecycler = itemView.findViewById(R.id.rv_game_type);
            // The column gap is the screen width minus 10 dp of screen padding per side, 16 dp of
            // item padding per side and four 60 dp cells, split over the three gaps between four
            // columns. For example, on a 1080 px screen at 3 px per dp: 1080 - 60 - 96 - 720 =
            // 204, so each gap is 68 px.
            int spanWidth = ScreenUtils.getScreenWidth(itemView.getContext());
            int screenPadding = DensityUtils.dipToPx(10);
            int itemPadding = DensityUtils.dipToPx(16) * 2;
            int itemSize = DensityUtils.dipToPx(60) * 4;
            int itemSpace = (spanWidth - screenPadding*2 - itemPadding - itemSize) / 3; // space 这里count - 1
            gameRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
            gameRecycler.addItemDecoration(new GridSpaceItemDecoration(4, DensityUtils.dipToPx(20), itemSpace));
            // The nested adapter is given this holder's own list, so updateGameCards can refill it
            // in place.
            gameAdapter = new GameNameOptionAdapter(itemView.getContext(), gameCards, listener);
            gameRecycler.setAdapter(gameAdapter);
        }

        public void updateGameCards(List<GameCardBean> gameCards) {
            // A null or empty list is ignored, and both the list and the grid stay as they were.
            if (gameCards != null && !gameCards.isEmpty()) {
                // Clearing and then adding keeps the same list object that the nested adapter
                // holds, which is why notifying it is enough.
                this.gameCards.clear();
                this.gameCards.addAll(gameCards);
                gameAdapter.notifyDataSetChanged();
            }
        }
    }
}
