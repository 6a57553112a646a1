/*
 * Builds the chat screen on top of the skeleton: a message adapter, two CP badge views added to
 * the CP view group, and input and list listeners wired once by initDefault. Those listeners route
 * sends, resends, deletes and older-page loads to chatManager, and they do nothing while it is
 * null. setChatInfo picks a singleton manager by chat kind, binds the adapter to that manager's
 * message list and loads the newest page, so it must run before any message can flow. reset and
 * release clear what belongs to the screen, such as typing, input and badge state, and leave the
 * manager's messages alone.
 */
package com.jallazo.busniess.im.layout.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.dialog.IntimacyTipsDialog;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.input.CustomInputLayout;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.ChatLayoutBase;
import com.jallazo.busniess.im.layout.base.ValueCallback;
import com.jallazo.busniess.im.manager.C2CChatManager;
import com.jallazo.busniess.im.manager.GroupChatManager;
import com.jallazo.busniess.im.manager.GroupChatManagerAlt;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.xyz.wocwoc.R;

import java.util.List;

/**
 * 聊天界面：把消息列表、输入区接到当前会话的聊天管理类（单聊、家族群、小组群），并显示 CP 亲密度。
 */
public class CustomChatLayout extends CustomAbsChatLayout {

    /**
     * Singleton chosen by setChatInfo; null until then, which every listener and menu method
     * checks.
     */
    private ChatLayoutBase chatManager;
    private ChatInfo chatInfo;
    /**
     * Its data source becomes the manager's own message list in setChatInfo, so refreshes show
     * whatever that list holds.
     */
    private final CustomMessageListAdapter adapter = new CustomMessageListAdapter();
    private CpInfoView upgradeCpView;
    private CpInfoView cpIntimacyView;
    /**
     * Set by the first initDefault call, which the constructor makes; the scroll listener is added
     * rather than set, so without this guard a second call would register a second page loader.
     */
    private boolean wired;

    public CustomChatLayout(Context context) {
        this(context, null);
    }

    public CustomChatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChatLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        messageLayout.setAdapter(adapter);
        // false shows the points still needed for the next level, true shows the intimacy; both
        // stay GONE until shown from outside.
        upgradeCpView = new CpInfoView(context, false);
        cpIntimacyView = new CpInfoView(context, true);
        cpViewGroup.addView(upgradeCpView);
        cpViewGroup.addView(cpIntimacyView);
        initDefault();
    }

    /**
     * Connects the input, the list and its menu to the chat; later calls change nothing.
     */
    public void initDefault() {
        if (wired) {
            return;
        }
        wired = true;
        inputLayout.setMessageHandler(new CustomInputLayout.MessageHandler() {
            @Override
            public void onMessageReady(ChatMessage message) {
                if (chatManager != null) {
                    // New messages go out with the resend flag false and no result callback.
                    chatManager.sendMessage(message, false, null);
                }
            }
        });
        inputLayout.setChatInputHandler(new CustomInputLayout.ChatInputHandler() {
            @Override
            public void onInputReady() {
                // Scrolls so the newest message stays visible while the input opens.
                scrollToBottom();
            }

            @Override
            public void onVoiceStateChanged(int state) {
            }
        });
        messageLayout.setMessageActionListener(new CustomMessageLayout.MessageActionListener() {
            @Override
            public void onDeleteMessage(int index, ChatMessage message) {
                if (chatManager != null) {
                    // The manager deletes by message; the row index is not passed on.
                    chatManager.deleteMessage(message);
                }
            }

            @Override
            public void onResendMessage(ChatMessage message) {
                if (chatManager != null) {
                    // Same send path with the resend flag true.
                    chatManager.sendMessage(message, true, null);
                }
            }
        });
        // Reaching the top loads the page before the oldest shown message.
        messageLayout.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires only when scrolling has stopped at the very top and the manager reports
                // more history.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)
                        && chatManager != null && chatManager.hasMore()) {
                    List<ChatMessage> messages = chatManager.getMessageList().getMessages();
                    // An empty list has no oldest message to page from, so nothing loads; the
                    // first page is loaded by setChatInfo with a null anchor instead.
                    if (!messages.isEmpty()) {
                        chatManager.loadMessages(messages.get(0), null);
                    }
                }
            }
        });
    }

    /**
     * Shows the chat: picks its manager, fills the list with the newest page and prepares the
     * input. Family groups ("1") and small groups have managers of their own.
     */
    public void setChatInfo(ChatInfo info) {
        this.chatInfo = info;
        if (info instanceof GroupInfo) {
            // A group type of "1" selects GroupChatManager; any other value, null included,
            // selects GroupChatManagerAlt. Any ChatInfo that is not a GroupInfo uses the
            // single-chat manager.
            chatManager = TextUtils.equals("1", ((GroupInfo) info).getGroupType())
                    ? GroupChatManager.getInstance() : GroupChatManagerAlt.getInstance();
        } else {
            chatManager = C2CChatManager.getInstance();
        }
        // The manager learns the chat before its list is bound and loaded, so the adapter and load
        // below refer to this chat.
        chatManager.setCurrentChatInfo(info);
        adapter.setDataSource(chatManager.getMessageList());
        inputLayout.setChatInfo(info);
        inputLayout.setGroup(chatManager.isGroup());
        // A null anchor asks for the newest page; the list scrolls to the bottom whatever result
        // comes back.
        chatManager.loadMessages(null, new ValueCallback<Boolean>() {
            @Override
            public void accept(Boolean loaded) {
                scrollToBottom();
            }
        });
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public ChatLayoutBase getChatManager() {
        return chatManager;
    }

    public void setGroupIds(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        // Passed straight to the input area, which uses the ids there.
        inputLayout.setGroupIds(familyId, userFamilyId, smallGroupId, groupType);
    }

    /**
     * Back to a closed input and hidden CP views, before another chat is shown.
     */
    public void reset() {
        // Also tells the typing callback about a stop. The badges are only hidden, and their bound
        // CpInfo stays.
        stopTyping();
        inputLayout.resetToDefault();
        upgradeCpView.setVisibility(GONE);
        cpIntimacyView.setVisibility(GONE);
    }

    /**
     * Stops the screen's timers and input; the chat manager keeps the chat.
     */
    public void release() {
        stopTyping();
        inputLayout.hideSoftInput();
        // Typing and input are stopped before the adapter's holders are released.
        adapter.releaseHolders();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshMessages() {
        // Rebinds every row; the three methods below all end here.
        adapter.notifyDataSetChanged();
    }

    public void refreshMessageList() {
        refreshMessages();
    }

    public void notifyDataChanged() {
        refreshMessages();
    }

    public void notifyMessageChanged() {
        refreshMessages();
    }

    /**
     * Quick replies are offered in single chats.
     */
    public void updateQuickMsgTips() {
        // The button is hidden as well while no manager is set.
        inputLayout.setQuickMsgButtonVisible(chatManager != null && !chatManager.isGroup());
    }

    /**
     * Opens the message menu at the message's row, or at the list when the row is off screen.
     */
    public void showMessageMenu(ChatMessage message, boolean longClick) {
        if (chatManager == null) {
            return;
        }
        // indexOf gives -1 for a message not in the list. Adapter positions are taken as list
        // index plus one, so index 3 looks up position 4.
        int index = chatManager.getMessageList().getMessages().indexOf(message);
        RecyclerView.ViewHolder holder = messageLayout.findViewHolderForAdapterPosition(index + 1);
        // With no holder, such as an off-screen row, the whole list serves as the anchor.
        View anchor = holder != null ? holder.itemView : messageLayout;
        // The menu gets the list index, not the shifted adapter position.
        messageLayout.showItemPopMenu(index, message, anchor, 0, false);
    }

    /**
     * Mentions the sender in the input, as "@name ".
     */
    public void atMessageSender(ChatMessage message, boolean longClick) {
        // Own messages and those without an inner message are not mentioned.
        if (message == null || message.isSelf() || message.getMessage() == null) {
            return;
        }
        // Name order: sender name, then the message's nickname, then the sender id; an empty
        // sender name and nickname "Ann" give "@Ann".
        String name = !TextUtils.isEmpty(message.getSenderName()) ? message.getSenderName() : message.getMessage().getNickName();
        if (TextUtils.isEmpty(name)) {
            name = message.getSenderId();
        }
        // AccId comes from the sender's custom user info, or "" when there is none.
        String accid = message.getUserInfo() == null ? "" : ImSelfInfoManager.getCustomString(message.getUserInfo(), "AccId");
        inputLayout.getInputText().insertAtMember("@", name, message.getSenderId(), accid, message.getMessage().getFaceUrl());
        // Focus moves to the input so typing continues after the mention.
        inputLayout.getInputText().requestFocus();
    }

    public CpInfoView getUpgradeCpView() {
        return upgradeCpView;
    }

    public CpInfoView getCpIntimacyView() {
        return cpIntimacyView;
    }

    /**
     * CP badge of the chat: the intimacy, or what the next level still needs. A tap explains
     * intimacy.
     */
    public static class CpInfoView extends TextView {
        private final boolean intimacy;
        private CpInfo cpInfo;

        public CpInfoView(Context context, boolean intimacy) {
            super(context);
            this.intimacy = intimacy;
            // 6 dp gives 12 dp side padding, 6 dp top and bottom padding and a 6 dp top margin.
            int padding = DensityUtils.dipToPx(6);
            setPadding(padding * 2, padding, padding * 2, padding);
            setGravity(Gravity.CENTER);
            setTextSize(12);
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.bg_chat_cp_info);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = padding;
            setLayoutParams(params);
            setVisibility(GONE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until bind has stored a non-null CpInfo.
                    if (cpInfo != null) {
                        new IntimacyTipsDialog(getContext(), cpInfo).show();
                    }
                }
            });
        }

        public void bind(CpInfo info) {
            this.cpInfo = info;
            // A null info keeps the old text but clears cpInfo, so taps stop opening the dialog;
            // bind never changes visibility.
            if (info == null) {
                return;
            }
            if (intimacy) {
                setText(ResourceUtils.getString(R.string.im_str_cp_intimacy, info.getIntimacy()));
            } else {
                setText(ResourceUtils.getString(R.string.im_str_cp_upgrade, info.getToNextLevelIntimacy()));
            }
        }
    }
}
