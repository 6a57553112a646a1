/*
 * Lists saved quick audio messages in a RecyclerView with playback, remark editing, sending, a
 * long-press delete menu and drag reordering. Row taps route through togglePlay, which drives the
 * shared AudioPlayer and keeps each item's playing flag and playingPosition in step, then redraws
 * every row. Edit, send, delete and reorder events are passed to the QuickMsgEventListener set via
 * setListener, and each is skipped while it is null. Reorder events arrive through
 * QuickMsgCallback as onItemMoved during a drag and onDataUpdated once the new order is final.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.callback.QuickMsgCallback;
import com.jallazo.busniess.im.component.ItemMenuPopup;
import com.jallazo.busniess.im.audio.AudioPlayer;
import com.jallazo.lib.common.util.MainHandler;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickAudioMsgAdapter extends RecyclerView.Adapter<QuickAudioMsgAdapter.QuickAudioMsgHolder> implements QuickMsgCallback {
    private Context context;
    private ArrayList<QuickMsgInfo> messages;

    private QuickMsgAdapter.QuickMsgEventListener listener;
    /**
     * Adapter position of the row this adapter last started; -1 means none, and togglePlay
     * compares taps against it to decide between starting and stopping.
     */
    private int playingPosition = -1;

    private ItemMenuPopup popup;
    /**
     * Dismisses whichever popup showItemMenu created most recently; it is posted five seconds
     * after each menu opens and cancelled in onItemMoved.
     */
    private Runnable hidePopupTask = new Runnable() {
        @Override
        public void run() {
            popup.dismiss();
        }
    };

    public QuickAudioMsgAdapter(Context context, ArrayList<QuickMsgInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public QuickAudioMsgAdapter.QuickAudioMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_audio_msg, parent, false);
        QuickAudioMsgAdapter.QuickAudioMsgHolder viewHolder = new QuickAudioMsgAdapter.QuickAudioMsgHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QuickAudioMsgAdapter.QuickAudioMsgHolder holder, int position) {
        QuickMsgInfo item = messages.get(position);
        // The stored duration is parsed as milliseconds and truncated to whole seconds by integer
        // division, e.g. "12500" becomes 12.
        int duration = StringUtils.parseInt(item.getAudioDuration()) / 1000;
        holder.indexText.setText(position < 9 ? "" + (position + 1) : String.valueOf(position + 1));
        // The padding set below comes from those seconds: 5 s gives (0 + 1) * 5 + 5 = 10 dp and 12
        // s gives (1 + 1) * 5 + 5 = 15 dp.
        holder.durationText.setText(duration + "");
        // left padding grows with the number of digits in the duration
        holder.durationText.setPadding(DensityUtil2.dp2px((duration / 10 + 1) * 5 + 5), 0, 0, 0);
        holder.remarkText.setText(item.getAudioRemark());
        if(item.isAudioExamining()) {
            holder.examineText.setVisibility(View.VISIBLE);
        } else {
            holder.examineText.setVisibility(View.GONE);
        }

        // A playing row shows a pause icon and loads the animated wave drawable, while other rows
        // show a play icon and a still wave, so a redraw after a flag change updates the icons.
        if (item.isPlaying()) {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_pause);
            ImageLoader.loadDrawable(holder.waveIcon, R.drawable.anim_audio_msg_wave);
        } else {
            holder.playIcon.setImageResource(R.drawable.ic_audio_msg_play);
            holder.waveIcon.setImageResource(R.drawable.ic_audio_msg_wave);
        }

        // The listeners capture position and item as they were at bind time; togglePlay calls
        // notifyDataSetChanged, which rebinds every row and refreshes these captures.
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay(position, item);

            }
        });
        holder.editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onEditRemark(item);
                }
                EventTracker.trackClick("");
            }
        });
        // A tap on an item still under review only shows a toast and never reaches onSend.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isAudioExamining()) {
                    ToastUtil.show("");
                    return;
                }

                if(listener != null) {
                    listener.onSend(item);
                }
            }
        });
        // Returning true consumes the long press, so it does not also trigger the row's click
        // handler.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showItemMenu(v, item);
                return true;
            }
        });
        EventTracker.trackShow("");
        EventTracker.trackShow("");
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Builds a new popup on every long press and overwrites the popup field, so hidePopupTask and
     * onItemMoved act only on the latest one. The chosen entry's index is range-checked against
     * items before its text is compared, and only a match calls onDelete on the captured info.
     */
    private void showItemMenu(View v, QuickMsgInfo info) {
        popup = new ItemMenuPopup(context);
        List<String> items = new ArrayList<>();
        items.add("");
        popup.show(v, items, new ItemMenuPopup.ItemMenuListener() {
            @Override
            public void onItemClick(View view, int pos, int type) {
                if(type >= 0 && type < items.size()){
                    if(TextUtils.equals(items.get(type), "")) {
                        if(listener != null) {
                            listener.onDelete(info);
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, View view1, int i) {
                return true;
            }
        });
        // Each menu shows for at most five seconds before hidePopupTask closes it.
        MainHandler.getInstance().postDelayed(hidePopupTask, 5000);
    }

    /**
     * Any sound already playing is stopped first and every item's flag is cleared. A new clip
     * starts only when the tapped row differs from playingPosition. Example: while row 2 plays,
     * tapping row 2 stops it and resets playingPosition to -1, but tapping row 3 stops row 2 and
     * starts row 3.
     */
    private void togglePlay(int position, QuickMsgInfo item) {
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stop();
            for (QuickMsgInfo message : messages) {
                message.setPlaying(false);
            }
            notifyDataSetChanged();
        }
        if (position != playingPosition) {
            AudioPlayer.getInstance().play(item.getAudioUrl(), new AudioPlayer.AudioPlayCallback() {
                @Override
                public void onComplete(Boolean finished) {
                    // Flags and playingPosition are cleared only when the player reports the clip
                    // finished; any other completion leaves them unchanged.
                    if (finished) {
                        playingPosition = -1;
                        item.setPlaying(false);
                        notifyDataSetChanged();
                    }
                }
            });
            // The flag and position are set after play is called, and the redraw then shows the
            // pause icon and animated wave on the tapped row.
            playingPosition = position;
            item.setPlaying(true);
            notifyDataSetChanged();
            EventTracker.trackClick("");
        } else {
            playingPosition = -1;
        }
    }

    public void setListener(QuickMsgAdapter.QuickMsgEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The menu is closed and its pending auto-dismiss is cancelled before the move is shown,
        // so no popup stays open while rows shift during a drag.
        if(popup != null) {
            popup.dismiss();
        }
        MainHandler.getInstance().removeCallbacks(hidePopupTask);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onDataUpdated(List<QuickMsgInfo> quickMsgInfoList) {
        if(listener != null) {
            listener.onOrderChanged(quickMsgInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflated layout so each bind only sets values and
     * listeners.
     */
    public static class QuickAudioMsgHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private LinearLayout audioLayout;
        private ImageView playIcon;
        private ImageView waveIcon;
        private TextView durationText;
        private TextView remarkText;
        private ImageView editIcon;
        private TextView examineText;

        public QuickAudioMsgHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.tv_index);
            audioLayout = itemView.findViewById(R.id.ll_audio);
            playIcon = itemView.findViewById(R.id.iv_play);
            waveIcon = itemView.findViewById(R.id.iv_wave);
            durationText = itemView.findViewById(R.id.tv_duration);
            remarkText = itemView.findViewById(R.id.tv_remark);
            editIcon = itemView.findViewById(R.id.iv_edit);
            examineText = itemView.findViewById(R.id.tv_examine);
        }
    }
}
