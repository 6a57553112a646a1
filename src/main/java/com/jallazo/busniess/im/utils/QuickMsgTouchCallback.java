/*
 * Lets the user reorder a shared list of quick messages by long-press dragging in a RecyclerView,
 * and reports each step and the final order to a listener. ItemTouchHelper calls getMovementFlags
 * to choose drag directions, then canDropOver and onMove while the item is dragged, and clearView
 * when the drag ends. onMove reorders msgList in place and, on the first move of a drag, stores
 * the start position in originalPosition. clearView compares that value with the item's final
 * layout position before calling onOrderChanged with the same list object.
 */
package com.jallazo.busniess.im.utils;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.callback.QuickMsgCallback;

import java.util.Collections;
import java.util.List;

public class QuickMsgTouchCallback extends ItemTouchHelper.Callback {
    private QuickMsgCallback listener;
    private List<QuickMsgInfo> msgList;
    private boolean hasMoved = false;
    private int originalPosition = -1;
    private Vibrator vibrator;
    private Activity activity;

    public QuickMsgTouchCallback(Activity context, @NonNull QuickMsgCallback listener, @NonNull List<QuickMsgInfo> msgList){
        this.listener = listener;
        this.msgList = msgList;
        this.activity = context;
        vibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
    }


    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging is only offered with at least two messages, since a single item has nowhere to
        // move.
        return msgList.size() > 1;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Grid layouts may drag in all four directions, lists only vertically; LEFT is given as a
        // swipe flag, but isItemViewSwipeEnabled returns false, so no touch gesture starts a
        // swipe.
        return makeMovementFlags(dragFlags, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        // getAdapterPosition can return -1 (NO_POSITION) while the adapter is changing, so both
        // positions are bounds-checked against msgList before the default rule is asked.
        int fromPosition = current.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            return super.canDropOver(recyclerView, current, target);
        }
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (isValidPosition(fromPosition) && isValidPosition(toPosition)) {
            // Swapping neighbour by neighbour moves the dragged item to toPosition and shifts the
            // items between by one: moving 1 to 3 on [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B],
            // where a single swap would give [A,D,C,B].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(msgList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(msgList, i, i - 1);
                }
            }
            // Only the first move of a drag records where the item started; clearView clears
            // hasMoved so the next drag records again.
            if (!hasMoved){
                originalPosition = fromPosition;
                hasMoved = true;
            }
            // The listener gets every single step of the drag, while the whole new order is
            // reported once from clearView.
            listener.onItemMoved(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state means an item was picked up; an item whose position is gone returns
        // early and so gets no vibration, no highlight and no super call.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (!isValidPosition(viewHolder.getAdapterPosition())) {
                return;
            }
            vibrator.vibrate(60);
            viewHolder.itemView.setBackgroundResource(R.drawable.bg_quick_msg_selected);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Undoes the highlight set in onSelectedChanged and any horizontal scroll before the order
        // check.
        viewHolder.itemView.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        viewHolder.itemView.setScrollX(0);
        // 拖动结束后位置有变化时通知新的排序
        if (viewHolder.getLayoutPosition() != originalPosition){
            // Keeping the final position here means a drag that ends without any onMove call is
            // compared with where the last drag ended.
            originalPosition = viewHolder.getLayoutPosition();
            listener.onOrderChanged(msgList);
        }
        hasMoved = false;
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Valid positions run from 0 to size minus 1, so NO_POSITION (-1) always fails.
     */
    private boolean isValidPosition(int position){
        return position >= 0 && position < msgList.size();
    }
}
