/*
 * Base RecyclerView adapter that keeps the current items plus a copy of the last submitted list.
 * On each submit it uses DiffUtil to send per-item change notifications, judged by item key and
 * content stamp. appendItems and addItem build a new list from the current one and go through
 * submitList. removeRange edits both lists in place and notifies directly. Stable ids come from
 * the hash of each item key.
 */
package com.jallazo.busniess.chatroom.chat.diffutils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDiffAdapter<T extends DiffItem, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private List<T> items;

    private List<T> prevItems;

    /**
     * When true, submitList swaps the data without sending any notifications, so the caller must
     * refresh the view itself.
     */
    private boolean diffDisabled;

    public BaseDiffAdapter() {
        items = new ArrayList<>();
        prevItems = new ArrayList<>();
        // With stable ids, RecyclerView matches views to items by getItemId, which getItemId below
        // derives from getItemKey.
        setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
    }

    public void setDiffDisabled(boolean diffDisabled) {
        this.diffDisabled = diffDisabled;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final long getItemId(int position) {
        T item = getItem(position);
        if (item == null) {
            return super.getItemId(position);
        } else {
            // The id is the String hashCode of the item key, so it stays the same as long as the
            // key does.
            return item.getItemKey().hashCode();
        }
    }

    public void appendItems(List<T> list) {
        if (list != null) {
            // Copies the current list so the diff in submitList compares the old contents against
            // a separate new list.
            List<T> newList = new ArrayList<>(items);
            newList.addAll(list);
            submitList(newList);
        }
    }

    public void addItem(T t) {
        List<T> newList = new ArrayList<>(items);
        newList.add(t);
        submitList(newList);
    }

    public List<T> getItems() {
        return items;
    }

    public void submitList(List<T> newItems) {
        if (!diffDisabled) {
            // The diff must run against prevItems before the lines below overwrite them; it runs
            // synchronously on the calling thread.
            DiffUtil.calculateDiff(new DiffCallback(prevItems, newItems))
                    .dispatchUpdatesTo(this);
        }
        // Both lists get their own copy of the references, so later changes to the caller's list
        // do not reach the adapter.
        prevItems.clear();
        prevItems.addAll(newItems);
        items.clear();
        items.addAll(newItems);
    }

    public void removeRange(int start, int last) {
        try {
            if (items != null) {
                // subList(start, last) excludes last, so removeRange(2, 5) removes positions 2, 3
                // and 4 and notifies a count of 3. Bad indices throw, and the exception is
                // printed.
                items.subList(start, last).clear();
                // prevItems is trimmed the same way so the next diff starts from what is on
                // screen.
                prevItems.subList(start, last).clear();
                notifyItemRangeRemoved(start, last - start);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public T getItem(int position) {
        // Returns null rather than throwing for a negative or too-large position.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    private class DiffCallback extends DiffUtil.Callback {

        private List<T> oldList;
        private List<T> newList;

        private DiffCallback(List<T> oldList, List<T> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items count as the same when their keys are equal, even if their positions differ.
            return oldList.get(oldItemPosition).getItemKey().equals(newList.get(newItemPosition).getItemKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Any change in the stamp marks the item as changed and triggers a rebind of that row.
            return oldList.get(oldItemPosition).getContentStamp() == newList.get(newItemPosition).getContentStamp();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // No payload, so a changed item is rebound in full.
            return null;
        }
    }
}
