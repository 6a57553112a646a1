/*
 * A dialog built on BaseDialog, whose constructor passes null and 0 to the parent, with a private
 * RecyclerView adapter that lists RoomGameBean entries. Each row shows the game's rounded icon and
 * its name, and a tap is passed to an optional OnItemSelectListener.
 */
package com.jallazo.busniess.im.dialog;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;

import java.util.List;

public class ChatGroupGameListDialog extends BaseDialog {

    protected ChatGroupGameListDialog() {
        super(null, 0);
    }

    private static class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder>{

        private List<RoomGameBean> games;

        private OnItemSelectListener<RoomGameBean> itemClickListener;

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // The position passed in at bind time is captured here and later reported on click,
            // which is why the lint check for capturing the position argument is suppressed.
            final RoomGameBean game = games.get(position);
            holder.nameView.setText(game.getName());
            // The icon corners are rounded with a radius of 16dp, converted to pixels for the
            // current screen density.
            ImageLoader.loadRoundImage(holder.coverView.getContext(), holder.coverView, game.getIcon(), DensityUtil2.dp2px(16));
            // A new listener is set on every bind, so a recycled row view always reports the game
            // it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional: with none set, a tap on the row does nothing.
                    if(itemClickListener != null) itemClickListener.onItemSelect(position, game);
                }
            });
        }

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated with attachToRoot set to false because the RecyclerView attaches
            // the view itself.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group_more, parent, false);
            return new GameViewHolder(inflate);
        }

        @Override
        public int getItemCount() {
            // The list must be non-null by the time the RecyclerView asks for the count.
            return games.size();
        }

        /**
         * The cover and name views are looked up once per inflated row and reused on every rebind.
         */
        public static class GameViewHolder extends RecyclerView.ViewHolder {

            private final ImageView coverView;

            private final TextView nameView;

            public GameViewHolder(@NonNull View itemView) {
                super(itemView);
                coverView = itemView.findViewById(R.id.iv_cover);
                nameView = itemView.findViewById(R.id.tv_game_name);
            }
        }
    }
}
