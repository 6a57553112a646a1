/*
 * Bottom sheet listing the user's IM conversations inside a room, with a header of group and
 * family conversations above a paged list. refreshAndShow copies the current ConversationManager
 * and FamilyGroupCache data into the views, registers this dialog with AppEventCenter and
 * conversationListener, and then shows it. The dismiss listener unregisters both, so each showing
 * must go through refreshAndShow to receive updates again. Scrolling to the end asks
 * ConversationManager for more. The listener replaces the list contents whenever conversations
 * change, and turns paging off once the manager reports it is finished.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.im.callback.ConversationListener;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.adapter.ConversationListAdapter;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.view.ConversationGroupItemView;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that AppEventCenter can deliver app events to update while the dialog is
 * registered.
 */
public class MessageListDialog extends BaseDialog implements Observer {

    private String roomId;
    /**
     * This list is shared with the adapter by reference. It is therefore changed in place and
     * followed by notifyDataSetChanged, never replaced with a new list.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private XRecyclerView recyclerView;
    private ConversationListAdapter adapter;
    private ConversationGroupItemView groupView;
    private RecycleEmptyView emptyView;

    /**
     * roomId is stored before initView runs, because initView asks RoomStateManager whether this
     * is a game room.
     */
    public MessageListDialog(@NonNull Context context, String roomId) {
        super(context, R.style.Dialog_Fullscreen_60);
        this.roomId = roomId;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_message, null);
        setContentView(view);
        setupWindow();
        // Unregistering on dismiss pairs with the registration in refreshAndShow. Without it, the
        // event center and manager would keep calling into a closed dialog.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppEventCenter.getInstance().deleteObserver(MessageListDialog.this);
                ConversationManager.getInstance().removeListener(conversationListener);
            }
        });
        emptyView = view.findViewById(R.id.view_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        // Pull-to-refresh is off and load-more is on, so only onLoadMore in the listener below
        // does anything.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turning off change animations makes notifyDataSetChanged redraw rows without
        // cross-fades. The null check covers a recycler with no item animator.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        boolean isGameRoom = RoomStateManager.getInstance().isGameRoom(roomId);
        // The third argument is the negation of the game-room check, so the adapter receives true
        // for rooms that are not game rooms.
        adapter = new ConversationListAdapter(conversations, roomId, !isGameRoom);
        recyclerView.setAdapter(adapter);
        addHeaderView();
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * If a load is already running, the footer's loading state ends at once instead of starting a
     * second load. Otherwise the results arrive later through onConversationsChanged, which also
     * ends the footer's loading state.
     */
    public void loadMore() {
        if (ConversationManager.getInstance().isLoading()) {
            recyclerView.loadMoreComplete();
        } else {
            ConversationManager.getInstance().loadConversations();
        }
    }

    private void addHeaderView() {
        View head = LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view, null);
        groupView = head.findViewById(R.id.group_view);
        recyclerView.addHeaderView(head);
    }

    /**
     * The sheet spans the full width and 70% of the screen height, anchored to the bottom; on a
     * 2000px-tall screen that is 1400px.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7F);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Registered only between refreshAndShow and dismiss; its callbacks update this dialog's views
     * directly.
     */
    private ConversationListener conversationListener = new ConversationListener() {

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onConversationsChanged(List<ConversationInfo> conversationInfos, List<ConversationInfo> conversationInfos2) {
            // The first list argument replaces the whole visible list.
            recyclerView.loadMoreComplete();
            conversations.clear();
            conversations.addAll(conversationInfos);
            adapter.notifyDataSetChanged();
            // Once the manager reports no more pages, load-more stays off for the rest of this
            // dialog's life, because nothing here turns it back on.
            if (ConversationManager.getInstance().isFinished()) {
                recyclerView.setLoadingMoreEnabled(false);
            }
            // The empty view is only hidden here, never shown: this happens when the conversation
            // list or the family group cache has at least one entry.
            if ((conversations.size() > 0 || FamilyGroupCache.getInstance().getGroups().size() > 0) && emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onConversationsLoaded(List<ConversationInfo> groups) {
            // Group conversations go to the header view, separate from the paged list.
            groupView.bindConversations(groups);
        }

        @Override
        public void onRefresh() {
            recyclerView.loadMoreComplete();
        }
    };

    /**
     * Must be called instead of show(), so that the views start from current data and the
     * listeners are attached before the dialog appears.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshAndShow() {
        groupView.setFamily(FamilyGroupCache.getInstance().getGroups());
        groupView.bindConversations(ConversationManager.getInstance().getGroupConversations());
        conversations.clear();
        conversations.addAll(ConversationManager.getInstance().getConversations());
        adapter.notifyDataSetChanged();
        AppEventCenter.getInstance().addObserver(this);
        ConversationManager.getInstance().addListener(conversationListener);
        show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            int code = ((AppEvent) arg).getType();
            switch (code) {
                case 38:
                    adapter.notifyDataSetChanged();
                    break;
                case 47:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
