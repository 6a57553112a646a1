/*
 * Backs the chat message list. Adapter position 0 is a header row, and message i sits at position
 * i+1; getItemCount, getMessage and the notify calls in dispatchChange all apply that offset.
 * setDataSource takes the messages from a MessageListProvider and registers this adapter with it.
 * Holders come from MessageHolderFactory by view type, get both listeners and their message on
 * every bind, and are remembered so releaseHolders can call onRecycled on them. The hosting
 * RecyclerView must be a CustomMessageLayout, since scrolling goes through it.
 */
package com.jallazo.busniess.im.adapter;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.callback.MessageListProvider;
import com.jallazo.busniess.im.layout.factory.MessageHolderFactory;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.layout.holder.CustomMessageBaseHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageHeaderHolder;
import com.jallazo.busniess.im.layout.holder.MessageContentHolder;
import com.jallazo.busniess.im.message.CustomMessageLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomMessageListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "CustomMessageListAdapter";
    /**
     * Drives header visibility: dispatchChange clears it on every data change and refreshHeader
     * sets it again.
     */
    private boolean autoScroll = true;
    private List<ChatMessage> messages = new ArrayList<>();
    private CustomMessageLayout.OnItemClickListener messageListener;
    private CustomMessageLayout.OnItemLongClickListener itemClickListener;
    private CustomMessageLayout messageLayout;
    private boolean hasMore;
    /**
     * Every holder bound at least once, added in onBindViewHolder and walked by releaseHolders.
     */
    private final List<CustomMessageBaseHolder> holders = new ArrayList<>();

    public CustomMessageListAdapter() {
    }

    public void setHasMore(boolean more) {
        this.hasMore = more;
    }

    public CustomMessageLayout.OnItemLongClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public void setItemLongClickListener(CustomMessageLayout.OnItemLongClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMessageListener(CustomMessageLayout.OnItemClickListener listener) {
        this.messageListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return MessageHolderFactory.createViewHolder(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage data = getMessage(position);
        CustomMessageBaseHolder baseHolder = (CustomMessageBaseHolder) holder;
        baseHolder.setLongClickListener(itemClickListener);
        baseHolder.setClickListener(messageListener);
        baseHolder.setMessage(data);
        int viewType = getItemViewType(position);
        // -99 is the header type returned by getItemViewType for row 0, so this holder is the
        // header made for that type; it is shown only while autoScroll is true.
        if (viewType == -99) {
            CustomMessageHeaderHolder messageHeaderHolder = (CustomMessageHeaderHolder) baseHolder;
            messageHeaderHolder.setVisible(autoScroll);
        }
        baseHolder.bindData(data, position);
        // The contains check keeps each holder once, even though the same holder is rebound many
        // times while scrolling.
        if (!holders.contains(baseHolder)) {
            holders.add(baseHolder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast fails if the adapter is attached to any other RecyclerView type.
        messageLayout = (CustomMessageLayout) recyclerView;
    }

    /**
     * Shows the header again after a data change hid it; when it is already showing, nothing is
     * notified.
     */
    public void refreshHeader() {
        if (autoScroll) {
            return;
        }
        autoScroll = true;
        notifyItemChanged(0);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clears the background of a content holder so it starts without the old one when reused.
        if (holder instanceof MessageContentHolder) {
            ((MessageContentHolder) holder).contentFrame.setBackground(null);
        }
    }

    /**
     * command: 0 whole list, 3 append, 4 update, 1/2 insert at top, 5 delete
     */
    @SuppressLint({"NotifyDataSetChanged"})
    public void dispatchChange(int command, int position) {
        // Read before any notify call, so it reflects where the list was before the change; a
        // missing layout counts as being at the bottom.
        boolean atBottom = messageLayout == null || messageLayout.isAtBottom();
        autoScroll = false;
        if (command != 0) {
            // Append: with no more history flagged it always scrolls to the end, and while hasMore
            // is set it scrolls only if the user was already at the bottom.
            if (command == 3) {
                notifyItemRangeInserted(messages.size() + 1, position);
                if (hasMore) {
                    if (atBottom) {
                        messageLayout.scrollToEnd();
                    }
                } else {
                    messageLayout.scrollToEnd();
                }
            } else if (command == 4) {
                // The message index is shifted by one for the header, so updating message 4
                // rebinds row 5; delete below uses the same offset and then refreshes the whole
                // list and scrolls to the end.
                notifyItemChanged(position + 1);
            } else if (command != 1 && command != 2) {
                if (command == 5) {
                    notifyItemRemoved(position + 1);
                    notifyDataSetChanged();
                    messageLayout.scrollToEnd();
                }
            } else if (position == 0) {
                // Top insert: a position of 0 only rebinds the header row; otherwise position rows
                // are announced as inserted from row 0.
                notifyItemChanged(0);
            } else {
                notifyItemRangeInserted(0, position);
            }
        } else {
            notifyDataSetChanged();
            messageLayout.scrollToEnd();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty message list still yields 1 item.
        return messages.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return -99;
        }
        ChatMessage message = getMessage(position);
        // Own messages with a nonzero read state use that state as their view type, and all others
        // use the send status, so a change in either can switch the holder layout.
        return message.isSelf() && message.getReadState() != 0 ? message.getReadState() : message.getSendStatus();
    }

    /**
     * A null provider clears the current list; otherwise the provider's list is adopted and the
     * provider is given this adapter. Either way the whole list is refreshed and scrolled to the
     * end.
     */
    public void setDataSource(MessageListProvider listProvider) {
        if (messages == null) {
            return;
        }
        if (listProvider == null) {
            messages.clear();
        } else {
            messages = listProvider.getMessages();
            listProvider.setAdapter(this);
        }

        dispatchChange(0, getItemCount());
    }

    public void scrollToBottom() {
        messageLayout.scrollToEnd();
    }

    public ChatMessage getMessage(int position) {
        // Returns null for the header row and for an empty list; otherwise the header offset is
        // removed, so position 3 reads message 2.
        return position != 0 && messages.size() != 0 ? this.messages.get(position - 1) : null;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof CustomMessageBaseHolder) {
            ((CustomMessageBaseHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof CustomMessageBaseHolder) {
            ((CustomMessageBaseHolder) holder).onDetached();
        }
    }

    /**
     * Calls onRecycled on every holder bound so far; the holders list itself is left as is.
     */
    public void releaseHolders() {
        for (CustomMessageBaseHolder holder : holders) {
            holder.onRecycled();
        }
    }
}
