/*
 * Drives a chat RecyclerView: incoming messages go into a MessageBuffer, which calls back
 * onMessage or onMessages on the main thread, and each callback appends to the adapter. When the
 * list shows its last item, new messages trim old ones and scroll to the end. Otherwise a count
 * grows, and a tip view shows that count; the tip is created once beside the list in its parent
 * and jumps to the end when clicked. setupList must run before any other call, because it creates
 * the buffer, layout manager and adapter that the other methods use.
 */
package com.jallazo.busniess.chatroom.chat;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.ComprehensiveItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.jallazo.busniess.chatroom.api.RoomMessageBuilder;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.chat.adapter.ChatMsgAdapter;
import com.jallazo.busniess.chatroom.chat.diffutils.BaseDiffAdapter;
import com.jallazo.busniess.chatroom.chat.holder.ChatBaseMsgHolder;
import com.jallazo.busniess.chatroom.chat.widget.VerticalFadingRecyclerView;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> 实际消息体
 */
public class ChatListManager<T extends ChatMessage> implements MessageSink<ChatMessage> {
    /**
     * Messages that arrived while the list was scrolled up; reset to 0 only when hideNewMessageTip
     * finds the tip view.
     */
    private int newMessageCount;
    private final VerticalFadingRecyclerView recyclerView;
    /**
     * Replaced on every setupList and null until then, so bufferMessage drops messages before the
     * list is set up.
     */
    private MessageBuffer<ChatMessage> buffer;
    private LinearLayoutManager layoutManager;
    private BaseDiffAdapter<ChatMessage, ChatBaseMsgHolder> adapter;
    /**
     * Kept so releaseBuffer can detach the same listener that addScrollListener attached.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Only stores the view; nothing else is usable until setupList has run.
     */
    public ChatListManager(@NonNull VerticalFadingRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Clears the previous buffer's queue and pending runs before replacing it, so no old runnable
     * keeps delivering into this manager. scheduleFlush then starts the new buffer's polling loop.
     */
    private void resetBuffer() {
        if (this.buffer != null) {
            this.buffer.clearQueue();
        }
        this.buffer = new MessageBuffer<>(this);
        this.buffer.scheduleFlush();
    }

    public void bufferMessage(ChatMessage message) {
        if (this.buffer != null)
            this.buffer.enqueue(message);
    }

    @Override
    public void onMessages(List<ChatMessage> data) {
        // DiffUtil must not run while the RecyclerView is computing a layout
        adapter.setDiffDisabled(recyclerView.isComputingLayout());
        // The bottom check runs before the append, against the old item count. Trimming happens
        // before the append and scrolling after it, so the scroll target is the new last item.
        if (isAtBottom()) {
            trimMessages();
            adapter.appendItems(data);
            scrollToBottom();
        } else {
            // Counts each message in the batch, so a batch of five adds 5 to the number shown. The
            // tip appears only when the list already held at least two items before this append.
            newMessageCount += data.size();
            if (getItemCount() >= 2) { // 非首个数据时候
                showNewMessageTip();
            }
            adapter.appendItems(data);
        }
    }

    /**
     * Same rules as onMessages, applied to a single message.
     */
    @Override
    public void onMessage(ChatMessage message) {
        // DiffUtil must not run while the RecyclerView is computing a layout
        adapter.setDiffDisabled(recyclerView.isComputingLayout());
        if (isAtBottom()) {
            trimMessages();
            adapter.addItem(message);
            scrollToBottom();
        } else {
            newMessageCount++;
            if (getItemCount() >= 2) {
                showNewMessageTip();
            }
            adapter.addItem(message);
        }
    }

    /**
     * Passing true zeroes all four animator durations, and passing false restores 100, 200, 200
     * and 100 ms. Each branch checks the add duration first, so it writes only when the state
     * changes. MessageBuffer passes true for batches. The animator must not be null, which
     * SimpleChatView ensures.
     */
    @Override
    public void setAnimationEnabled(boolean enabled) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (enabled) {
            if (animator.getAddDuration() > 0) {
                animator.setAddDuration(0);
                animator.setChangeDuration(0);
                animator.setMoveDuration(0);
                animator.setRemoveDuration(0);
            }
        } else if (animator.getAddDuration() == 0) {
            animator.setAddDuration(100);
            animator.setChangeDuration(200);
            animator.setMoveDuration(200);
            animator.setRemoveDuration(100);
        }
    }

    /**
     * Hides the tip, which also resets the count, then jumps without smooth scrolling to the last
     * index; on an empty adapter that index is -1.
     */
    public void scrollToBottom() {
        hideNewMessageTip();
        int pos = getLastPosition();
        recyclerView.scrollToPosition(pos);
    }

    /**
     * Same steps as scrollToBottom; used by the tip's click handler and by
     * SimpleChatView.scrollToLatest.
     */
    public void jumpToBottom() {
        hideNewMessageTip();
        int pos = getLastPosition();
        recyclerView.scrollToPosition(pos);
    }

    /**
     * After this, bufferMessage still queues into the old buffer, but nothing delivers those
     * messages because the buffer's runs were removed; only a new setupList starts delivery again.
     */
    public void releaseBuffer() {
        if (buffer != null)
            buffer.clearQueue();
        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Negative values become 180 ms. MessageBuffer.run resets its delay to 60 or 180 after every
     * delivery, so this value only governs waits until the next message goes out.
     */
    public void setBufferDelay(int milliseconds) {
        if (buffer != null) {
            milliseconds = milliseconds < 0 ? 180 : milliseconds;
            buffer.setDelay(milliseconds);
        }
    }

    public void setupList(String roomId) {
        resetBuffer();
        layoutManager = new LinearLayoutManager(AppContext.getContext(), RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        // Stacks items from the end, so a short list sits against the bottom edge.
        layoutManager.setStackFromEnd(true);
        // Adds the spacing decoration only once, so setting up the same RecyclerView again does
        // not stack decorations; the spacing is built from 10 dp and 3 dp values converted to
        // pixels.
        if (recyclerView.getItemDecorationCount() <= 0) {
            int space = DensityUtils.dipToPx(3);
            int top = DensityUtils.dipToPx(10);
            recyclerView.addItemDecoration(new ComprehensiveItemDecoration(top, space, space, space));
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Messages cached by RoomStateManager are restored first; only when there are none does
        // the configured tip text seed the list.
        List<ChatMessage> localList = RoomStateManager.getInstance().getMessages();
        boolean isShow = localList != null && localList.size() > 0;
        List<ChatMessage> messages = new ArrayList<>();
        if (isShow) {
            messages.addAll(localList);
        } else {
            String systemTips = PollingConfig.getInstance().getString("polling_system_tips_txt","");
            if (!StringUtils.isEmpty(systemTips)){
                // The text is split on commas, so "a,b" yields two public messages for roomId, in
                // that order.
                String[] tips = systemTips.split(",");
                if (tips.length > 0){
                    for (String tip : tips) {
                        messages.add(RoomMessageBuilder.buildPublicMessage(roomId, tip));
                    }
                }
            }
        }
        adapter = new ChatMsgAdapter();

        if (messages.size() > 0) {
            adapter.appendItems(messages);
        }
        // The adapter and scroll listener are attached last, once the initial items are in place.
        recyclerView.setAdapter(adapter);
        addScrollListener();
    }

    public List<ChatMessage> getMessages() {
        return adapter.getItems();
    }

    /**
     * Trims once the last index exceeds 1000, that is from 1002 items. With 1002 items the last
     * index is 1001, so removeRange gets start position 1 and 200, leaving position 0 out of the
     * range.
     */
    private void trimMessages() {
        int maxSize = 1000;
        int size = getLastPosition();
        int fromRemove = 1;
        int sizeToRemove = 200;

        if (size > maxSize) {
            adapter.removeRange(fromRemove, sizeToRemove);
        }
    }

    /**
     * When scrolling stops with the last item fully visible, the tip is hidden and the count
     * reset; a partly visible last item keeps the tip.
     */
    private void addScrollListener() {
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = findLastCompletelyVisible();
                    if (pos == getItemCount() - 1)
                        hideNewMessageTip();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Looks up the tip by id in the list's parent and builds it only on first use; later calls
     * just update its text and visibility.
     */
    private void showNewMessageTip() {
        ViewGroup container = (ViewGroup) recyclerView.getParent();
        TextView tv = container.findViewById(R.id.chat_news_id);
        if (tv == null) {
            tv = new TextView(recyclerView.getContext());
            tv.setId(R.id.chat_news_id);
            tv.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setBackgroundResource(R.drawable.live_new_chat_msg_bg);
            tv.setIncludeFontPadding(false);
            tv.setCompoundDrawablePadding(DensityUtils.dipToPx(2));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chat_room_new_msg_tips, 0);

            // Inserts the tip right after the RecyclerView among the parent's children, so it
            // draws above the list.
            int toIndex = container.getChildCount();
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i).equals(recyclerView)) {
                    toIndex = i;
                }
            }
            container.addView(tv, toIndex + 1);
            ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
            if ((layoutParams instanceof RelativeLayout.LayoutParams)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                int recyclerBottom = recyclerView.getBottom();
                int containerHeight = container.getHeight();
                // The bottom margin lifts the tip to the list's bottom edge: a parent 800 px tall
                // with the list ending at 700 gives a margin of 100.
                lp.bottomMargin = containerHeight - recyclerBottom;
                lp.leftMargin = DisplayUtils.dip2px(recyclerView.getContext(), 10);
                tv.setLayoutParams(lp);
            } else if ((layoutParams instanceof FrameLayout.LayoutParams)) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layoutParams;
                lp.gravity = Gravity.BOTTOM;
                int recyclerBottom = recyclerView.getBottom();
                int containerHeight = container.getHeight();
                lp.bottomMargin = containerHeight - recyclerBottom;
                lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.leftMargin = DisplayUtils.dip2px(recyclerView.getContext(), 10);
                tv.setLayoutParams(lp);
            } else if ((layoutParams instanceof LinearLayout.LayoutParams)) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layoutParams;
                lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                lp.topMargin = -lp.height;
                lp.leftMargin = DisplayUtils.dip2px(recyclerView.getContext(), 10);
                tv.setLayoutParams(lp);
            }
            // Clicking the tip jumps to the last item, which also hides it.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToBottom();
                }
            });
        }
        // The text is refreshed on every call with the current newMessageCount.
        tv.setText(ResourceUtils.getFormattedString(R.string.live_str_new_message, newMessageCount));
        if (tv.getVisibility() == View.GONE) {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing, not even a count reset, while the tip view has never been created.
     */
    private void hideNewMessageTip() {
        TextView tv = findNewMessageTip();
        if (tv != null) {
            tv.setVisibility(View.GONE);
            newMessageCount = 0;
        }
    }

    private TextView findNewMessageTip() {
        ViewGroup container = (ViewGroup) recyclerView.getParent();
        TextView tv = container.findViewById(R.id.chat_news_id);
        return tv;
    }

    private int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Returns -1 for an empty adapter.
     */
    private int getLastPosition() {
        return adapter.getItemCount() - 1;
    }

    private int findLastCompletelyVisible() {
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    /**
     * True when the last visible position is the last index. On an empty list both sides are -1,
     * so an empty list counts as being at the bottom.
     */
    private boolean isAtBottom() {
        return layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }
}
