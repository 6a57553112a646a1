/*
 * A RecyclerView adapter that keeps two lists: data for display and snapshot for the previous
 * state. It turns each full replacement into fine-grained change notifications through DiffUtil.
 * add and appendAll build a copied list and hand it to updateData. updateData diffs snapshot
 * against that list unless skipDiff is set, dispatches the result, then refills both lists. Item
 * identity comes from getKey(), used both for stable ids and for DiffUtil's same-item check, while
 * getContentKey() decides whether a kept item changed.
 */
package com.xyz.busniess.chatroom.chat.diffutils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持DiffUtil的BaseAdapter
 */
public abstract class BaseDiffAdapter<T extends DiffItem, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private List<T> snapshot;
    private List<T> data;
    /**
     * When true, updateData replaces the lists without dispatching any notification, so the caller
     * must notify the adapter itself.
     */
    private boolean skipDiff;

    public BaseDiffAdapter() {
        snapshot = new ArrayList<>();
        data = new ArrayList<>();
        setHasStableIds(true);
    }

    public void setSkipDiff(boolean skipDiff) {
        this.skipDiff = skipDiff;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Uses the default id for an out-of-range position and otherwise the hash of the item's key,
     * so two keys with equal hash codes yield the same stable id.
     */
    public final long getItemId(int position) {
        T t = getItem(position);
        return t == null ? super.getItemId(position) : t.getKey().hashCode();
    }

    public void appendAll(List<T> list) {
        if (list == null) {
            return;
        }
        // Copying data before appending leaves snapshot and data untouched until updateData has
        // diffed the old contents against the new list.
        List<T> newList = new ArrayList<>(data);
        newList.addAll(list);
        updateData(newList);
    }

    public void add(T item) {
        List<T> newList = new ArrayList<>(data);
        newList.add(item);
        updateData(newList);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * The diff runs synchronously on the calling thread and is dispatched before the lists change.
     * Both lists are then cleared and refilled in place, so the caller's list is not kept, and a
     * list obtained earlier from getData shows the new contents.
     */
    public void updateData(List<T> t) {
        if (!skipDiff) {
            DiffCallback diffCallback = new DiffCallback(snapshot, t);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
            diffResult.dispatchUpdatesTo(this);
        }

        snapshot.clear();
        snapshot.addAll(t);

        data.clear();
        data.addAll(t);
    }

    /**
     * Removes [fromIndex, toIndex) from data and snapshot. Bad indices are caught and only logged.
     */
    public void removeRange(int fromIndex, int toIndex) {
        // subList(...).clear() removes the range from the backing list itself, so data and
        // snapshot both shrink. For example, (2, 5) drops three items and notifies a removal of 3
        // items at position 2.
        try {
            if (data != null) {
                List<T> remove = data.subList(fromIndex, toIndex);
                remove.clear();
                snapshot.subList(fromIndex, toIndex).clear();
                notifyItemRangeRemoved(fromIndex, toIndex - fromIndex);
            }
        } catch (Exception br) {
            br.printStackTrace();
        }
    }

    @Nullable
    public T getItem(int pos) {
        // Returns null rather than throwing for any position outside [0, size).
        if (pos >= 0 && pos < data.size()) {
            return data.get(pos);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
    }

    /**
     * Compares snapshot (old) with the new list. Items match when their getKey() values are equal,
     * and contents match when getContentKey() values are equal by ==, which compares values for
     * primitives and identity for objects. A null payload means changed rows are rebound in full.
     */
    private class DiffCallback extends DiffUtil.Callback {

        private List<T> oldList;
        private List<T> newList;

        private DiffCallback(List<T> oldList, List<T> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as size 0, so DiffUtil never asks for items from it.
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            T oldItem = oldList.get(oldItemPosition);
            T newItem = newList.get(newItemPosition);
            return oldItem.getKey().equals(newItem.getKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            T oldItem = oldList.get(oldItemPosition);
            T newItem = newList.get(newItemPosition);
            return oldItem.getContentKey() == newItem.getContentKey();
        }

        @Nullable
        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }
}
