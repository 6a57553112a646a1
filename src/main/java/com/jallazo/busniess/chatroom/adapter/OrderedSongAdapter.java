/*
 * Renders the karaoke ordered-song queue for one room. The item at position 0 is the song being
 * sung, and later positions are the waiting queue, each labelled with its position number. Every
 * bind looks up the current account, the room's LiveInfo and that account's Seat through
 * RoomManager by roomId, so setRoomId should be called before items are bound. With no LiveInfo or
 * no seat, the user is treated as not the compere. The two action buttons change meaning by
 * position, and their clicks pass the song's songId and id to the SongOperateListener.
 */
package com.jallazo.busniess.chatroom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.manager.RoomManager;

import java.util.List;

/**
 * 点唱列表适配器
 */
public class OrderedSongAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in, not copied. getItemCount and bindSongItem read it directly, so it must
     * not be null, and changes to it need a matching notify call on the adapter.
     */
    private List<KtvSongInfo> songs;
    /**
     * May stay null; every click handler checks it and then only sends the tracking event.
     */
    private SongOperateListener operateListener;
    /**
     * Read on every bind for the RoomManager lookups. While it is unset, those lookups use null
     * and the compere check depends on what RoomManager returns for it.
     */
    private String roomId;

    public OrderedSongAdapter(List<KtvSongInfo> songs) {
        this.songs = songs;
    }

    public void setOperateListener(SongOperateListener listener) {
        this.operateListener = listener;
    }

    public void setRoomId(String roomId){
        this.roomId = roomId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ChooseSongViewHolder,
        // whatever the view type.
        bindSongItem((ChooseSongViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createSongViewHolder(viewGroup, viewType);
    }

    @NonNull
    public ChooseSongViewHolder createSongViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating against the parent without attaching gives the root its layout params from
        // XML, while RecyclerView stays responsible for adding the view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ordered_song, viewGroup, false);
        return new ChooseSongViewHolder(view);
    }

    public void bindSongItem(@NonNull ChooseSongViewHolder holder, int position) {
        KtvSongInfo song = songs.get(position);
        // The cover slot shows the avatar of the user who ordered the song, with the circular
        // default head while loading or on failure.
        ImageLoader.loadWithPlaceholder(holder.coverImage.getContext(),holder.coverImage,song.getOrderUserAvatar(), R.drawable.default_circle_head);
        String songName = song.getSongName();
        // Names longer than 12 characters are cut. A 15-character name shows its first 12
        // characters followed by "...", and null or short names are shown unchanged.
        if (songName != null && songName.length() > 12) {
            songName = song.getSongName().substring(0, 12) + "...";
        }
        holder.nameText.setText(songName);
        holder.authorText.setText(song.getNickName());
        // Holders are recycled, so icons and visibility are reset on every bind before the
        // position rules turn buttons back on; otherwise a row could keep the next or toggle icons
        // from an earlier current-song binding.
        holder.topButton.setImageResource(R.drawable.ktv_order_song_top);
        holder.removeButton.setImageResource(R.drawable.ktv_order_song_remove);
        holder.removeButton.setVisibility(View.GONE);
        holder.topButton.setVisibility(View.GONE);
        holder.nowPlayingIcon.setVisibility(View.GONE);
        // 判断是否为自己点的歌
        boolean isMySong = TextUtils.equals(song.getAccid(), AccountManager.getInstance(AppContext.getContext()).getAccountId());
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        // The seat is only looked up when the room's LiveInfo exists, which keeps isRoomMaster
        // false for unknown rooms.
        Seat mine = liveInfo != null ? RoomManager.getInstance().getSeat(roomId,AccountManager.getInstance(AppContext.getContext()).getAccountId()) : null;
        //判断是否是房主
        boolean isRoomMaster = liveInfo != null && mine != null && mine.isCompere();
        if (position == 0) { // 当前演唱的歌曲
            holder.nowPlayingIcon.setVisibility(View.VISIBLE);
            ImageLoader.loadResource(holder.nowPlayingIcon, R.drawable.ic_ordered_list_playing);
            holder.indexText.setText("");
            // 自己的歌曲或房主，显示操作按钮
            if (isMySong || isRoomMaster) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.topButton.setVisibility(View.VISIBLE);
                // 当前播放项只显示换歌和暂停/播放按钮
                holder.removeButton.setImageResource(R.drawable.ktv_order_song_next);
                if(liveInfo != null && liveInfo.getSongStatus()==1){
                    holder.topButton.setImageResource(R.drawable.ic_ordered_list_play_song);
                }else{
                    holder.topButton.setImageResource(R.drawable.ic_ordered_list_pause_song);
                }
            }
        } else { // 等待演唱的歌曲
            // 不是第一首等待的歌曲且是房主，显示置顶按钮
            if (position > 1 && isRoomMaster) {
                holder.topButton.setVisibility(View.VISIBLE);
            }
            // 自己的歌曲或房主，显示移除按钮
            if (isMySong || isRoomMaster) {
                holder.removeButton.setVisibility(View.VISIBLE);
            }
            // The index equals the adapter position, so the first waiting song shows 1, the second
            // shows 2, and so on.
            holder.indexText.setText("" + position);
        }
        // The listener captures the position and song from this bind, and its position-0 branch
        // mirrors the visibility rules above. Listeners are set even while a button is GONE, but a
        // GONE view receives no clicks.
        holder.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position == 0){
                    EventTracker.trackClick("");
                    if (operateListener != null) {
                        // 暂停或播放
                        operateListener.onTogglePlay(song.getSongId(),song.getId());
                    }
                }else{
                    EventTracker.trackClick("");
                    if (operateListener != null) {
                        // 置顶操作
                        operateListener.onSetTop(song.getSongId(),song.getId());
                    }
                }
            }
        });

        // 移除按钮点击事件
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position == 0){
                    EventTracker.trackClick("");
                    if (operateListener != null) {
                        // 切到下一首
                        operateListener.onPlayNext(song.getSongId(),song.getId());
                    }
                }else{
                    EventTracker.trackClick("");
                    if (operateListener != null) {
                        // 删除操作
                        operateListener.onRemove(song.getSongId(),song.getId());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Relies on songs being non-null, unlike RoomCpBgAdapter, which guards its list.
        return songs.size();
    }

    // 点唱项ViewHolder
    public static class ChooseSongViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once in the constructor so that binding does no findViewById
         * calls.
         */
        private final ImageView nowPlayingIcon;
        private final TextView indexText;
        private final ImageView coverImage;
        private final TextView nameText;
        private final TextView authorText;
        private final ImageView tagIcon;
        private final ImageView topButton;
        private final ImageView removeButton;

        public ChooseSongViewHolder(@NonNull View itemView) {
            super(itemView);
            nowPlayingIcon = itemView.findViewById(R.id.iv_song_now);
            indexText = itemView.findViewById(R.id.tv_song_index);
            coverImage = itemView.findViewById(R.id.iv_song_cover);
            nameText = itemView.findViewById(R.id.tv_song_name);
            authorText = itemView.findViewById(R.id.tv_song_author);
            tagIcon = itemView.findViewById(R.id.iv_song_tag);
            topButton = itemView.findViewById(R.id.iv_song_top);
            removeButton = itemView.findViewById(R.id.iv_song_remove);
        }
    }

    // 操作按钮点击监听接口
    public interface SongOperateListener {
        /**
         * In every call from the adapter, songCode receives KtvSongInfo.getSongId() and id
         * receives KtvSongInfo.getId().
         */
        void onPlayNext(String songCode,String id); // 播放下一首--当前列表下一个
        void onSetTop(String songCode,String id);   // 置顶
        void onRemove(String songCode,String id);   // 移除
        void onTogglePlay(String songCode,String id); // 更换暂停或播放
    }
}
