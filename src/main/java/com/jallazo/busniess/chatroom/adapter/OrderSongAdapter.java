package com.jallazo.busniess.chatroom.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.SongDownloadState;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.manager.DownloadManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * ktv 点歌列表
 */
public class OrderSongAdapter extends RecyclerView.Adapter<OrderSongAdapter.ChooseSongViewHolder> {

    public interface OrderSongListener {
        /**
         * Called after the server accepts an order. It gets the room id in use at that moment and
         * the song id.
         */
        void onOrdered(String roomId, String songId);
    }

    private List<KtvSongInfo> songs;
    /**
     * Used both for the on-mic check and for the order request. setRoomId changes it for later
     * taps.
     */
    private String roomId;
    /**
     * Rounded tinted background for the "ordered", progress and "downloading" states. It is built
     * in onCreateViewHolder, so it exists before any bind.
     */
    private GradientDrawable pendingBackground;
    /**
     * A song that was tapped while the user was not on the mic. orderSong clears it when it runs,
     * and getPendingSong exposes it.
     */
    private KtvSongInfo pendingSong;
    /**
     * The host list view. It is used to refresh one row by position once an order starts or fails.
     */
    private XRecyclerView songList;
    private OrderSongListener listener;

    public OrderSongAdapter(List<KtvSongInfo> songs, String roomId, XRecyclerView songList) {
        this.songs = songs;
        this.roomId = roomId;
        this.songList = songList;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setListener(OrderSongListener listener) {
        this.listener = listener;
    }

    public KtvSongInfo getPendingSong() {
        return pendingSong;
    }

    @NonNull
    @Override
    public ChooseSongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_song, parent, false);
        pendingBackground = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_1AA4A5FF), DensityUtil.dpToPx(16));
        return new ChooseSongViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseSongViewHolder holder, int position) {
        KtvSongInfo song = songs.get(position);
        ImageLoader.load(holder.coverImage.getContext(), holder.coverImage, song.getSongCover());

        String name = song.getSongName();
        // Names longer than 12 characters are cut to their first 12 and given an ellipsis. For
        // example, a 15-character name shows 12 characters followed by "...". A null name is
        // passed through as it is.
        if (name != null && name.length() > 12) {
            name = song.getSongName().substring(0, 12) + "...";
        }
        holder.nameText.setText(name);

        holder.singerText.setText(song.getSinger());

        // Vendors 2, 4 and 1 each get their own tag image. Any other vendor value hides the tag.
        if (song.getZegoCopyrightedMusicVendor() == 2) {
            holder.tagIcon.setImageResource(R.drawable.song_tag_2);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else if (song.getZegoCopyrightedMusicVendor() == 4) {
            holder.tagIcon.setImageResource(R.drawable.song_tag_4);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else if (song.getZegoCopyrightedMusicVendor() == 1) {
            holder.tagIcon.setImageResource(R.drawable.song_tag_0);
            holder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tagIcon.setVisibility(View.GONE);
        }

        SongDownloadState downloadState = DownloadManager.getInstance().getDownloadState(song.getSongId());

        // 没有剩余免费次数、非免费歌曲、未点过且未在下载时显示价格
        if (StringUtils.toInt(song.getRemainFreeOrderCount()) <= 0 && !TextUtils.equals(song.getFree(), "1")
                && !"1".equals(song.getStatus())
                && (downloadState == null || !downloadState.isDownloading())) {
            holder.priceText.setVisibility(View.VISIBLE);
            holder.priceText.setText(song.getSongPrice() + "金币/首");
        } else {
            holder.priceText.setVisibility(View.GONE);
        }

        // Sets the button's background and text from the order status and download state.
        updateActionView(song, holder.actionText);

        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too fast one after another are dropped before anything is
                // reported or ordered.
                if (!ClickUtils.canClick()) return;

                EventTracker.report("100000456");

                // Status "1" marks a song that is already ordered, so a second tap has no effect.
                if ("1".equals(song.getStatus())) {
                    return;
                }

                // Users who are not on the mic are sent to take a seat first, and the song waits
                // in pendingSong instead of being ordered.
                if (!RoomManager.getInstance().isOnMic(roomId)) {
                    UpSeatInfo seatInfo = new UpSeatInfo();
                    seatInfo.setMikeId("");
                    seatInfo.setNeedToast(true);
                    seatInfo.setSource("");
                    seatInfo.setWheatType("2");
                    AppEventBus.getInstance().postEvent(31, seatInfo);
                    pendingSong = song;
                    return;
                }

                orderSong(song);

            }
        });

    }

    /**
     * Clears pendingSong before anything else, so a song that is waiting can only be ordered once.
     * A song that is still downloading is skipped. The row is found by matching the song id, not
     * by object identity, so a KtvSongInfo from somewhere else can also be ordered if its id is in
     * the list. Ids that are not found end the call with no request.
     */
    public void orderSong(KtvSongInfo song) {
        pendingSong = null;
        SongDownloadState downloadState = DownloadManager.getInstance().getDownloadState(song.getSongId());
        if (downloadState != null && downloadState.isDownloading()) {
            return;
        }

        int position = -1;
        for (int i = 0; i < songs.size(); i++) {
            if (TextUtils.equals(song.getSongId(), songs.get(i).getSongId())) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        int finalPosition = position;
        RoomApi.orderSong(song, roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    listener.onOrdered(roomId, song.getSongId());
                }
                // A returned count of 0, while the first song still showed free orders left, means
                // the last free order was just used. Every song then gets the new count and the
                // whole list is redrawn, which brings the price labels back.
                if (StringUtils.toInt(data) == 0 && songs.size() > 0 && StringUtils.toInt(songs.get(0).getRemainFreeOrderCount()) > 0) {
                    for (int i = 0; i < songs.size(); i++) {
                        songs.get(i).setRemainFreeOrderCount(data);
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure, only the ordered row is redrawn from its current state.
                songList.refreshItem(finalPosition);
            }
        });
        // Redraws the row right after the request is sent, so a download state that has changed
        // shows before the server answers.
        songList.refreshItem(finalPosition);
    }

    private void updateActionView(KtvSongInfo songInfo, TextView textView) {
        // Status "1" takes priority over any download state and shows "已点" (ordered).
        if ("1".equals(songInfo.getStatus())) {
            textView.setBackground(pendingBackground);
            textView.setText("已点");
            return;
        }
        SongDownloadState downloadState = DownloadManager.getInstance().getDownloadState(songInfo.getSongId());
        // A progress strictly between 0 and 1 is shown as a whole percentage, cut down rather than
        // rounded. For example, 0.374 is shown as "37%".
        if (downloadState != null && downloadState.getProgress() < 1 && downloadState.getProgress() > 0) {
            textView.setBackground(pendingBackground);
            if (downloadState.getProgress() < 1) {
                textView.setText((int) (downloadState.getProgress() * 100) + "%");
            }
        } else if (downloadState != null && downloadState.getProgress() == 0 && downloadState.isDownloading()) {
            textView.setBackground(pendingBackground);
            textView.setText("下载中");
        } else {
            // Every other case, including no download state and finished downloads, shows the
            // default order button with no text.
            textView.setBackgroundResource(R.drawable.ktv_order_song_action);
            textView.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public static class ChooseSongViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView nameText;
        private final TextView singerText;
        private final ImageView tagIcon;
        private final TextView actionText;
        private final TextView priceText;

        public ChooseSongViewHolder(@NonNull View itemView) {
            super(itemView);

            coverImage = itemView.findViewById(R.id.iv_song_cover);
            nameText = itemView.findViewById(R.id.tv_song_name);
            singerText = itemView.findViewById(R.id.tv_song_author);
            tagIcon = itemView.findViewById(R.id.iv_song_tag);
            actionText = itemView.findViewById(R.id.tv_song_action);
            priceText = itemView.findViewById(R.id.tv_song_price);
        }
    }

}
