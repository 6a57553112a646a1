/*
 * A bottom sheet that offers room functions in a five-column grid and reports the chosen
 * function's type to a listener. The constructor inflates the layout and builds the menu list and
 * adapter. It then sets the window to full width at the bottom with a slide animation. The dialog
 * and its adapter share one item list, so an adapter position maps straight back to a menu entry.
 * That entry's type goes to OnFunctionSelectedListener before the dialog closes.
 */
package com.xyz.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.app.account.AccountUtils;
import com.xyz.business.common.callback.OnItemClickListener;
import com.xyz.business.common.view.dialog.BaseDialog;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.chatroom.bean.FunctionMenuBean;
import com.xyz.busniess.chatroom.manager.ChatRoomManager;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

public class RoomMoreFunctionDialog extends BaseDialog {
    private OnFunctionSelectedListener listener;

    /**
     * A static shortcut for the constructor. The listener still has to be set separately before a
     * tap does anything.
     */
    public static RoomMoreFunctionDialog create(Context context, String roomId) {
        return new RoomMoreFunctionDialog(context, roomId);
    }

    public RoomMoreFunctionDialog(@NonNull Context context, String roomId) {
        super(context, R.style.WeslyDialog);
        initViews(context, roomId);
        applyWindowParams();
    }

    /**
     * The menu depends on the current account's permission in this room. Which entries appear is
     * fixed when the dialog is built and does not change while it is open.
     */
    private void initViews(Context context, String roomId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_more_functio, null);
        setContentView(contentView);

        RecyclerView recyclerView = contentView.findViewById(R.id.rv_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        List<FunctionMenuBean> items = new ArrayList<>();
        // With permission, the grid holds three entries: types 1, 2 and 3, in that order. Without
        // permission it holds only the type 3 entry.
        boolean userRole = ChatRoomManager.getInstance().hasPermission(roomId, AccountUtils.getAccid());
        if (userRole) {
            FunctionMenuBean function1 = new FunctionMenuBean();
            function1.setType(1);
            function1.setTopDrawable(R.drawable.ic_function_three_cp);
            function1.setName("3人组cp");
            FunctionMenuBean function2 = new FunctionMenuBean();
            function2.setType(2);
            function2.setTopDrawable(R.drawable.ic_function_five_cp);
            function2.setName("5人组cp");
            items.add(function1);
            items.add(function2);
        }

        FunctionMenuBean function3 = new FunctionMenuBean();
        function3.setType(3);
        function3.setTopDrawable(R.drawable.ic_forbidden_manage);
        function3.setName(ResourceUtils.getString(R.string.forbidden_manage));
        items.add(function3);
        FunctionAdapter adapter = new FunctionAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // items is the same list the adapter binds, so position 2 with permission is the
                // type 3 entry. Without a listener the tap is ignored and the dialog stays open.
                FunctionMenuBean menuBean = items.get(position);
                if (listener != null) {
                    listener.onFunctionSelected(menuBean.getType());
                    dismiss();
                }
            }
        });
    }

    /**
     * This runs after setContentView in the constructor. If the dialog has no window, the default
     * size, placement and animation remain.
     */
    private void applyWindowParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(lp);
        }
    }

    public void setOnFunctionSelectedListener(OnFunctionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter uses the raw ViewHolder type. onBindViewHolder casts back to FunctionViewHolder,
     * which onCreateViewHolder always returns. The adapter keeps the list passed in rather than
     * building its own.
     */
    private static class FunctionAdapter extends RecyclerView.Adapter {
        private final List<FunctionMenuBean> items;
        private OnItemClickListener itemClickListener;

        public FunctionAdapter(List<FunctionMenuBean> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateViewHolderItem(parent, viewType);
        }

        @NonNull
        public FunctionViewHolder onCreateViewHolderItem(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_view, null);
            return new FunctionViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((FunctionViewHolder) holder, position);
        }

        /**
         * Each cell shows the entry's drawable above its name. The click listener captures the
         * position at bind time, which matches the list as long as the list is not changed after
         * the adapter is set.
         */
        public void bindViewHolder(@NonNull FunctionViewHolder holder, final int position) {
            FunctionMenuBean menuBean = items.get(position);
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, menuBean.getTopDrawable(), 0, 0);
            holder.nameView.setText(menuBean.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Holds the name view, which carries both the icon and the label of a cell.
         */
        public static class FunctionViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private TextView unreadView;

            public FunctionViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                unreadView = itemView.findViewById(R.id.conversation_unread);
            }
        }
    }

    /**
     * Receives the type of the tapped entry, which is 1, 2 or 3 as built in initViews.
     */
    public interface OnFunctionSelectedListener {
        void onFunctionSelected(int type);
    }
}
