/*
 * Lists the group messages queued in GroupMessageCache in a message list under a simple title bar.
 * On create it merges the messages kept across a configuration change with whatever the cache
 * holds. It hands them to a MessageListManager that backs the adapter, then empties the cache.
 * onRetainCustomNonConfigurationInstance returns the manager's current list, so a rebuilt instance
 * can show the same messages again.
 */
package com.jallazo.busniess.family.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.adapter.CustomMessageListAdapter;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.group.GroupMessageCache;
import com.jallazo.busniess.im.layout.base.MessageListManager;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupAtMeMessageActivity extends BaseActivity {

    private TitleBar titleBar;

    protected MessageListManager chatLayoutConfig = new MessageListManager();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_at_me_message);
        setStatusBarDark(true);
        titleBar = findViewById(R.id.titleBar);
        CustomMessageLayout messageLayout = findViewById(R.id.messageLayout);
        initTitleBar();

        CustomMessageListAdapter adapter = new CustomMessageListAdapter();
        adapter.onAttachedToRecyclerView(messageLayout);
        // Retained messages are added before cached ones, so they come first in the list handed to
        // insertMessages.
        List<ChatMessage> msgList = new ArrayList<>();
        // 重建(如旋转屏幕)时缓存已清空，取回上个界面显示的消息
        List<ChatMessage> shownList = (List<ChatMessage>) getLastCustomNonConfigurationInstance();
        if (shownList != null) {
            msgList.addAll(shownList);
        }
        CopyOnWriteArrayList<ChatMessage> cacheList = GroupMessageCache.getMessages();
        if (cacheList != null) {
            msgList.addAll(cacheList);
        }
        // Messages are inserted before the adapter is attached, and the adapter then reads from
        // the manager as its data source.
        chatLayoutConfig.insertMessages(msgList, true);
        chatLayoutConfig.setAdapter(adapter);
        adapter.setDataSource(chatLayoutConfig);
        messageLayout.setAdapter(adapter);

        // Emptying the cache means a later opening of this screen shows only newly cached
        // messages, while the retained list covers rebuilds of this instance.
        GroupMessageCache.clearMessages();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The framework calls this before a configuration change, and the returned list is what
        // getLastCustomNonConfigurationInstance yields in the new onCreate.
        return chatLayoutConfig.getMessages();
    }

    private void initTitleBar() {
        titleBar.setDefaultStyle();
        ScreenUtils.fitStatusBar(this, titleBar);
        titleBar.setRightImgBtnVisibility(View.GONE);
        titleBar.setBackgroundColor(ResourceUtils.getColor2(com.svglibrary.R.color.chat_background_color));
        titleBar.setTitelText("");
        titleBar.setTitelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_333333));
        titleBar.setTitleTextSize(16.0F);
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }
}
