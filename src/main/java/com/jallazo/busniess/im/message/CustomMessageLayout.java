/*
 * A vertical RecyclerView for chat messages that connects its CustomMessageListAdapter to a
 * page-supplied OnItemLongClickListener and shows a popup menu for a message. The page's listener
 * is kept in itemListener and handed to the adapter by whichever of setAdapter or
 * setOnItemClickListener runs last. Avatar long-presses arrive on a wrapper OnItemClickListener
 * and become onUserIconLongClick. Resend and delete picks go to a MessageActionListener, and copy
 * is handled here. The font size and colour fields are only stored for callers to read back.
 */
package com.jallazo.busniess.im.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.message2.ChatMessage;

/**
 * 聊天消息列表：最新消息在底部，列表项事件交给页面，长按弹出消息操作菜单。
 */
public class CustomMessageLayout extends RecyclerView {

    /**
     * Item ids of the popup menu, matched in onMenuItemClick. They only need to differ from each
     * other.
     */
    private static final int MENU_COPY = 1;
    private static final int MENU_DELETE = 2;
    private static final int MENU_RESEND = 3;

    /**
     * Avatar long-presses, reported by the message rows.
     */
    public interface OnItemClickListener {
        void onAvatarLongClick(View view, int position, ChatMessage message, Object extra);
    }

    /**
     * Row events. Pages override the names they use. Long-presses pass on from onContentLongClick
     * to onItemLongClick to onMessageLongClick, and avatar taps from onAvatarClick to
     * onUserIconClick, so an override receives its own name's events and those passed on to it.
     */
    public interface OnItemLongClickListener {
        /**
         * The default does nothing. Retry taps also land here through onRetryClick's default.
         */
        default void onItemClick(View view, int position, ChatMessage message) {
        }

        default void onRetryClick(View view, int position, ChatMessage message) {
            onItemClick(view, position, message);
        }

        default void onItemLongClick(View view, int position, ChatMessage message) {
            onMessageLongClick(view, position, message);
        }

        default void onMessageLongClick(View view, int position, ChatMessage message) {
        }

        /**
         * Example: a page that overrides only onMessageLongClick gets content long-presses via
         * onContentLongClick → onItemLongClick → onMessageLongClick. A page that overrides
         * onItemLongClick stops the chain there.
         */
        default void onContentLongClick(View view, int position, ChatMessage message) {
            onItemLongClick(view, position, message);
        }

        default void onAvatarClick(View view, int position, ChatMessage message) {
            onUserIconClick(view, position, message);
        }

        default void onUserIconClick(View view, int position, ChatMessage message) {
        }

        /**
         * No default forwarding: avatar long-presses, routed here by setAdapter's wrapper, are
         * dropped unless a page overrides this.
         */
        default void onUserIconLongClick(View view, int position, ChatMessage message) {
        }
    }

    /**
     * Carries out the actions picked in the message menu.
     */
    public interface MessageActionListener {
        void onDeleteMessage(int index, ChatMessage message);

        void onResendMessage(ChatMessage message);
    }

    /**
     * Kept on the layout so that an adapter set later still receives it. It may be null, and
     * setAdapter then passes null on.
     */
    private OnItemLongClickListener itemListener;
    private MessageActionListener actionListener;
    private int chatContextFontSize;
    private int leftChatContentFontColor;
    private int rightChatContentFontColor;

    public CustomMessageLayout(Context context) {
        this(context, null);
    }

    public CustomMessageLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
        // With no item animator, inserted or changed rows appear without animation.
        setItemAnimator(null);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Only a CustomMessageListAdapter is given the listeners. Any other adapter is set as-is,
        // and getAdapter then reports null for it.
        if (adapter instanceof CustomMessageListAdapter) {
            CustomMessageListAdapter listAdapter = (CustomMessageListAdapter) adapter;
            listAdapter.setItemLongClickListener(itemListener);
            // The wrapper reads itemListener at call time, so a listener set after the adapter
            // still receives avatar long-presses.
            listAdapter.setMessageListener(new OnItemClickListener() {
                @Override
                public void onAvatarLongClick(View view, int position, ChatMessage message, Object extra) {
                    if (itemListener != null) {
                        itemListener.onUserIconLongClick(view, position, message);
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public CustomMessageListAdapter getAdapter() {
        Adapter adapter = super.getAdapter();
        // Returns null for other adapter types. isAtBottom and scrollToEnd call super.getAdapter()
        // instead, so they work with any adapter.
        return adapter instanceof CustomMessageListAdapter ? (CustomMessageListAdapter) adapter : null;
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        this.itemListener = listener;
        // If no adapter of this type is set yet, setAdapter hands over the stored listener later.
        CustomMessageListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setItemLongClickListener(listener);
        }
    }

    public void setMessageActionListener(MessageActionListener listener) {
        this.actionListener = listener;
    }

    public void setChatContextFontSize(int size) {
        this.chatContextFontSize = size;
    }

    public int getChatContextFontSize() {
        return chatContextFontSize;
    }

    public void setLeftChatContentFontColor(int color) {
        this.leftChatContentFontColor = color;
    }

    public int getLeftChatContentFontColor() {
        return leftChatContentFontColor;
    }

    public void setRightChatContentFontColor(int color) {
        this.rightChatContentFontColor = color;
    }

    public int getRightChatContentFontColor() {
        return rightChatContentFontColor;
    }

    /**
     * True when the last row is fully shown, or the list is empty.
     */
    public boolean isAtBottom() {
        // The cast relies on the LinearLayoutManager set in the constructor. Another layout
        // manager type set later would make this throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        Adapter adapter = super.getAdapter();
        if (layoutManager == null || adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        // Example: with 20 rows the last index is 19. If row 19 is only partly visible, the last
        // complete position is 18 and the result is false. The call returns -1 when no row is
        // fully shown, which also gives false.
        return layoutManager.findLastCompletelyVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    public void scrollToEnd() {
        Adapter adapter = super.getAdapter();
        // An empty list is skipped, because its last position would be -1.
        if (adapter != null && adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Shows the message menu at the row: copy for texts, resend for own failed messages, delete.
     * index is the message's place in the message list.
     */
    public void showItemPopMenu(final int index, final ChatMessage message, View view, int userRole, boolean isFamily) {
        if (message == null || view == null) {
            return;
        }
        // Items are added in the order copy, resend, delete, so delete is always present and
        // always last.
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        Menu menu = popupMenu.getMenu();
        // Copy needs a payload, since its string form becomes the copied text.
        if (message.getSendStatus() == 0 && message.getPayload() != null) {
            menu.add(Menu.NONE, MENU_COPY, Menu.NONE, "复制");
        }
        if (message.isSelf() && message.getPosition() == 3) {
            menu.add(Menu.NONE, MENU_RESEND, Menu.NONE, "重发");
        }
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "删除");
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each handled id returns true to consume the click. When actionListener is null,
                // resend and delete just close the menu with no effect.
                switch (item.getItemId()) {
                    case MENU_COPY:
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            // The clip holds String.valueOf of the payload under the label
                            // "message". The toast shows only when the clipboard service was
                            // found.
                            clipboard.setPrimaryClip(ClipData.newPlainText("message", String.valueOf(message.getPayload())));
                            ToastUtils.show("已复制");
                        }
                        return true;
                    case MENU_RESEND:
                        if (actionListener != null) {
                            actionListener.onResendMessage(message);
                        }
                        return true;
                    case MENU_DELETE:
                        if (actionListener != null) {
                            actionListener.onDeleteMessage(index, message);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
        popupMenu.show();
    }

    /**
     * A tapped message opens the same menu as a long-press.
     */
    public void onMessageItemClick(int index, ChatMessage message, View view, int userRole, boolean isFamily) {
        // userRole and isFamily are passed along unchanged.
        showItemPopMenu(index, message, view, userRole, isFamily);
    }
}
