/*
 * ItemTouchHelper callback that reorders photos by long-press drag. It swaps entries in the
 * mediaFiles list it was given and then calls notifyItemMoved on the adapter, so rows and data
 * only stay in step if that list is the one the adapter reads. Only entries whose getType() is 1
 * can be dragged or dropped on. Selecting a row vibrates for 60 ms and greys the row, and
 * clearView clears that background. Swiping is off because the swipe flags are 0.
 */
package com.jallazo.busniess.community.helper;

import android.app.Activity;
import android.graphics.Color;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.community.ui.adapter.PublishPhotoAdapter;
import com.jallazo.common.imagepicker.bean.MediaFile;

import java.util.Collections;
import java.util.List;

public class NewItemTouchHelper extends ItemTouchHelper.Callback {
    private PublishPhotoAdapter photoAdapter;
    private List<MediaFile> mediaFiles;
    private Activity activity;
    private final Vibrator vibrator;

    public NewItemTouchHelper(Activity activity, @NonNull PublishPhotoAdapter photoAdapter,
                              @NonNull List<MediaFile> mediaFiles) {
        this.photoAdapter = photoAdapter;
        this.mediaFiles = mediaFiles;
        this.activity = activity;
        // activity is dereferenced here, so passing a null Activity fails at construction.
        vibrator = (Vibrator) this.activity.getSystemService(Activity.VIBRATOR_SERVICE);
    }

    /**
     * Left empty because getMovementFlags passes 0 swipe flags, so a swipe never starts.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging needs at least two entries; with 0 or 1 a long press starts nothing.
        return mediaFiles.size() > 1;
    }

    /**
     * 拖拽时还要判断是网格布局还是线性布局。这里设置的是网格布局的标志四个方向，线性布局是两个方向。
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            // Any layout manager that is not a GridLayoutManager, including none, gets vertical
            // dragging only.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        // Both ends must be draggable, so entries of other types never accept a drop;
        // RecyclerView.NO_POSITION (-1) also fails the range check.
        int fromPosition = current.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (!isDraggablePosition(fromPosition) || !isDraggablePosition(toPosition)) {
            return false;
        }
        return super.canDropOver(recyclerView, current, target);
    }
    /**
     * 拖拽交换位置,在 onMove 方法中进行拖拽引起数据交换时的处理。
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 不可拖动的Item禁止移动
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position


        // Checked again because onMove can be reached for any target; returning false leaves the
        // list and the views untouched.
        if (!isDraggablePosition(fromPosition) || !isDraggablePosition(toPosition)) {
            return false;
        }

        // Adjacent swaps shift the dragged entry one step at a time. Moving 1 to 3 swaps (1,2)
        // then (2,3), turning A B C D into A C D B. That equals removing at 1 and inserting at 3,
        // which is what notifyItemMoved(1, 3) reports.
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换,从fromPosition(包括)开始遍历，直到toPosition(不包括)。
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mediaFiles, i, i + 1);
            }
        } else {
            //分别把中间所有的item的位置重新交换，从fromPosition遍历到toPosition。
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mediaFiles, i, i - 1);
            }
        }
        // The adapter is notified only after the list has been reordered, so it rebinds from the
        // new order.
        photoAdapter.notifyItemMoved(fromPosition, toPosition);//得到ViewHolder交换数据后，得到更新界面。
        return true;
    }


    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Colour 0 is fully transparent; it replaces the LTGRAY set during selection with a
        // transparent background once the gesture ends.
        viewHolder.itemView.setBackgroundColor(0);
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 当手指长按选中了某个item或者对某个item的拖拽结束以后调用。
     * 两个参数表示选中的ViewHolder和当前对ViewHolder的操作。
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // For the idle state the viewHolder can be null, so it is only touched inside this branch.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // A non-draggable row returns here, so it gets neither vibration nor the grey
            // highlight.
            if (!isDraggablePosition(adapterPosition)) {
                return;
            }

            vibrator.vibrate(60);
            viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * @param position 下标
     * @return true 可以拖动 false 不能被拖动
     */
    private boolean isDraggablePosition(int position) {
        // Draggable means a valid index and a MediaFile whose getType() is 1; -1 and indexes past
        // the end return false instead of throwing.
        return position >= 0 && position < mediaFiles.size() &&
                mediaFiles.get(position).getType() == 1;
    }
}
