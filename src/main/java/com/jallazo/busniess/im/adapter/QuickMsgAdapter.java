/*
 * Lists quick-reply phrases with a running number, a move-to-top icon and a long-press delete
 * menu. Row taps, top taps and deletes go to an OnQuickMsgListener, while sends, deletes and
 * reorders go to a QuickMsgEventListener; either may be unset. As a QuickMsgCallback it receives
 * drag results: onItemMoved animates a single move, and onDataUpdated reports the final order and
 * redraws every row. The list passed to the constructor is shown as given, and getItemCount reads
 * its size with no null check.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.callback.QuickMsgCallback;
import com.jallazo.busniess.im.component.MessagePopupMenu;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷话术适配器
 */
public class QuickMsgAdapter extends RecyclerView.Adapter implements QuickMsgCallback {
    private Context context;
    private OnQuickMsgListener listener;
    private QuickMsgEventListener eventListener;
    private ArrayList<QuickMsgInfo> quickMsgs;

    public QuickMsgAdapter(Context context, ArrayList<QuickMsgInfo> quickMsgInfos) {
        this.context = context;
        this.quickMsgs = quickMsgInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QuickMsgHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_msg, parent, false);
        return new QuickMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((QuickMsgHolder) holder, position);
    }

    public void bindViewHolder(QuickMsgHolder holder, final int position) {
        final QuickMsgInfo quickMsg = quickMsgs.get(position);
        // Numbers start at 1, so position 0 shows 1 and position 9 shows 10.
        holder.indexText.setText(position < 9 ? "" + (position + 1) : String.valueOf(position + 1));
        EmojiTextHelper.setEmojiText(holder.contentText, quickMsg.getText(), false);
        // The first row has no top icon, while every other row shows it and records a tracking
        // event each time it is bound.
        if (position == 0) {
            holder.topIcon.setVisibility(View.GONE);
        } else {
            holder.topIcon.setVisibility(View.VISIBLE);
            StatisticsTracker.track("");
        }
        // A tap notifies the row listener first and then the event listener as a send.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(quickMsg);
                }
                if (eventListener != null) {
                    eventListener.onSend(quickMsg);
                }
            }
        });
        holder.topIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopClick(quickMsg);
                }
                StatisticsTracker.trackClick("");
            }
        });
        // A long press opens the menu; returning true consumes the press so no tap follows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupMenu(v, quickMsg);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return quickMsgs.size();
    }

    /**
     * Builds a popup with one entry anchored on the pressed row. menuId is bounds-checked before
     * it indexes menus, so out-of-range ids are ignored. A matching entry sends onDelete to both
     * listeners and records a click.
     */
    private void showPopupMenu(View v, QuickMsgInfo quickMsg) {
        final MessagePopupMenu popupMenu = new MessagePopupMenu(context);
        final List<String> menus = new ArrayList<>();
        menus.add("");
        popupMenu.show(v, menus, new MessagePopupMenu.PopupMenuListener() {
            @Override
            public boolean onItemLongClick(View popView, View anchorView, int position) {
                // Long presses inside the popup are consumed and do nothing.
                return true;
            }

            @Override
            public void onItemSelected(View popView, int selectedPos, int menuId) {
                if (menuId >= 0 && menuId < menus.size()) {
                    String menu = menus.get(menuId);
                    if (TextUtils.equals(menu, "")) {
                        if (listener != null) {
                            listener.onDelete(quickMsg);
                        }
                        if (eventListener != null) {
                            eventListener.onDelete(quickMsg);
                        }
                        StatisticsTracker.trackClick("");
                    }
                }
            }
        });
        // A dismiss is posted to the main-thread handler 5000 ms later, whether or not the user
        // has picked an entry.
        MainThreadUtils.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupMenu.dismiss();
            }
        }, 5000);
        StatisticsTracker.track("");
    }

    public void setQuickMsgListener(OnQuickMsgListener listener) {
        this.listener = listener;
    }

    public void setListener(QuickMsgEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Only tells RecyclerView about the move; the adapter's list is not changed here.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * After a drag, the new order goes to the event listener, then all rows rebind so the numbers
     * and top icons follow the new positions.
     */
    @Override
    public void onDataUpdated(List<QuickMsgInfo> quickMsgInfoList) {
        if (eventListener != null) {
            eventListener.onOrderChanged(quickMsgInfoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Events of the quick reply pagers: send, new order after a drag, delete and edit of a voice remark.
     */
    public interface QuickMsgEventListener {
        void onSend(QuickMsgInfo msg);

        void onOrderChanged(List<QuickMsgInfo> msgList);

        void onDelete(QuickMsgInfo msg);

        void onEditRemark(QuickMsgInfo msg);
    }

    /**
     * Row-level callbacks for a tap, the move-to-top icon and a delete chosen from the long-press
     * menu.
     */
    public interface OnQuickMsgListener {
        void onItemClick(QuickMsgInfo quickMsg);

        void onTopClick(QuickMsgInfo quickMsg);

        void onDelete(QuickMsgInfo quickMsg);
    }

    public static class QuickMsgHolder extends RecyclerView.ViewHolder {
        private TextView indexText;
        private TextView contentText;
        private ImageView topIcon;

        public QuickMsgHolder(@NonNull View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.msg_index);
            contentText = itemView.findViewById(R.id.msg_content);
            topIcon = itemView.findViewById(R.id.msg_top);
        }
    }
}
