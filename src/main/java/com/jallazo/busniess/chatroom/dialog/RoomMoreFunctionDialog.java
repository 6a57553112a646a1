/*
 * A bottom dialog that shows room functions as a five-column icon grid and reports the tapped
 * entry's numeric type to a listener. The menu is built once in the constructor from the room type
 * and the user's seat or role. A game room adds a background entry (type 6) and, when a polling
 * flag is on, a layout entry (type 4) and a password entry (type 5). Otherwise a user on the
 * compere seat gets the background entry and two cp entries (types 1 and 2). A
 * forbidden-management entry (type 3) is always added last. A tap dismisses the dialog only when a
 * listener is set.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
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

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ItemClickListener;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.FunctionMenuBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomMoreFunctionDialog extends BaseDialog {

    private FunctionSelectListener listener;

    /**
     * A factory equivalent to calling the constructor.
     */
    public static RoomMoreFunctionDialog create(Context context, String roomId) {
        return new RoomMoreFunctionDialog(context, roomId);
    }

    public RoomMoreFunctionDialog(@NonNull Context context, String roomId) {
        super(context, R.style.WeslyDialog);

        // The content view is set before the window layout is changed.
        initViews(context, roomId);
        applyWindowLayout();
    }

    private void initViews(Context context, String roomId) {
        View containerView = LayoutInflater.from(context).inflate(R.layout.dialog_more_functio, null);
        setContentView(containerView);

        RecyclerView recyclerView = containerView.findViewById(R.id.rv_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        List<FunctionMenuBean> items = new ArrayList<>();
        // The game room and compere branches are exclusive; other users see only the
        // forbidden-management entry.
        if (RoomStateManager.getInstance().isGameRoom(roomId)) {
            LiveInfo liveInfo = RoomStateManager.getInstance().getLiveInfo(roomId);
            // With no live info, a game room gets no extra entries.
            if (liveInfo != null) {
                // The background entry is also shown when the current user's accid matches the
                // live info's accid.
                if (TextUtils.equals("", liveInfo.getRole()) || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                    //房间背景
                    FunctionMenuBean room_bg = new FunctionMenuBean();
                    room_bg.setType(6);
                    room_bg.setTopDrawable(R.drawable.ic_menu_room_bg);
                    room_bg.setName("");
                    items.add(room_bg);
                }

                // The polling flag defaults to false, so the layout and password entries stay
                // hidden until it is set.
                if (PollingConfig.getInstance().getBoolean("", false)) {
                    if (TextUtils.equals("", liveInfo.getRole())
                            || TextUtils.equals("", liveInfo.getRole())
                            || TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid())) {
                        FunctionMenuBean function5V9 = new FunctionMenuBean();
                        function5V9.setType(4);
                        // A subLiveType of 2 picks one icon and any other value the other, but the
                        // listener gets type 4 in both cases.
                        if (2 == liveInfo.getSubLiveType()) {
                            function5V9.setTopDrawable(R.drawable.ic_function_five_nine);
                            function5V9.setName("");
                        } else {
                            function5V9.setTopDrawable(R.drawable.ic_function_nine_five);
                            function5V9.setName("");
                        }
                        items.add(function5V9);

                        FunctionMenuBean password = new FunctionMenuBean();
                        password.setType(5);
                        password.setTopDrawable(R.drawable.ic_room_pass);
                        password.setName("");
                        items.add(password);
                        StatisticsTracker.track("", "");
                        StatisticsTracker.track("", "");
                    }
                }

            }
        } else if (RoomStateManager.getInstance().isCompereSeat(roomId, UserSession.getAccid())) {
            FunctionMenuBean room_bg = new FunctionMenuBean();
            room_bg.setType(6);
            room_bg.setTopDrawable(R.drawable.ic_menu_room_bg);
            room_bg.setName("");
            items.add(room_bg);


            // The cp entries are added after the background, so the grid order is background, type
            // 1, type 2, then forbidden management.
            FunctionMenuBean cp3 = new FunctionMenuBean();
            cp3.setType(1);
            cp3.setTopDrawable(R.drawable.ic_function_three_cp);
            cp3.setName("");

            FunctionMenuBean cp5 = new FunctionMenuBean();
            cp5.setType(2);
            cp5.setTopDrawable(R.drawable.ic_function_five_cp);
            cp5.setName("");

            items.add(cp3);
            items.add(cp5);
        }
        // Added in every branch, so the grid always has at least this entry.
        FunctionMenuBean forbiddenManage = new FunctionMenuBean();
        forbiddenManage.setType(3);
        forbiddenManage.setTopDrawable(R.drawable.ic_forbidden_manage);
        forbiddenManage.setName(ResourceUtils.getString(R.string.forbidden_manage));
        items.add(forbiddenManage);
        FunctionAdapter adapter = new FunctionAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the same list the adapter shows, so the position maps to the tapped entry.
                FunctionMenuBean menu = items.get(position);

                // Without a listener, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onFunctionSelected(menu.getType());
                    dismiss();
                }
            }
        });
    }


    /**
     * Full width with height fitted to content, anchored to the bottom with a bottom animation;
     * skipped if the dialog has no window.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(params);
        }
    }

    /**
     * The field is read at tap time, so the listener can be set any time after construction.
     */
    public void setOnFunctionSelectedListener(FunctionSelectListener listener) {
        this.listener = listener;
    }

    public interface FunctionSelectListener {
        void onFunctionSelected(int type);
    }

    /**
     * Static, so it holds no dialog reference; it keeps the caller's list reference, and the list
     * is not copied.
     */
    private static class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

        private final List<FunctionMenuBean> items;
        private ItemClickListener itemClickListener;

        public FunctionAdapter(List<FunctionMenuBean> items) {
            this.items = items;
        }

        @Override
        @NonNull
        public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            return createItemView(parent, viewType);
        }

        public FunctionViewHolder createItemView(@NonNull ViewGroup parent, int viewType){
            // Inflated with no parent, so the grid layout manager supplies the item's layout
            // params.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_function_view, null);
            return new FunctionViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(@NonNull FunctionViewHolder holder, int position) {
            bindItem(holder,position);

        }

        public void bindItem(@NonNull FunctionViewHolder holder, int position){
            FunctionMenuBean bean = items.get(position);
            // The entry's drawable goes above its text.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, bean.getTopDrawable(), 0, 0);
            holder.nameView.setText(bean.getName());
            // A new click listener is made on every bind, capturing the bound position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class FunctionViewHolder extends RecyclerView.ViewHolder {

            private final TextView nameView;
            private TextView unreadView;

            public FunctionViewHolder(@NonNull View itemView) {
                super(itemView);

                nameView = itemView.findViewById(R.id.tv_name);
                unreadView = itemView.findViewById(R.id.conversation_unread);
            }
        }

        /**
         * Set by the dialog right after the adapter is attached; taps before that are ignored.
         */
        public void setItemClickListener(ItemClickListener itemClickListener){
            this.itemClickListener = itemClickListener;
        }
    }


}
