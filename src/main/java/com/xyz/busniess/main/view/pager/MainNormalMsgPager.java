/*
 * Shows the message tab: a list of conversations that loads page by page, with a header row for
 * family groups above it. Pages are fetched from ConversationManager and come back through a
 * listener that is registered on the first layout pass. Each result replaces the shared
 * `conversations` list that the adapter reads. The header is filled first from locally loaded
 * families, then refreshed by a request guarded by `familyLoading`. The pager also observes the
 * app EventBus from construction until `onDestroy`, and certain event types trigger list redraws,
 * reloads or group removals.
 */
package com.xyz.busniess.main.view.pager;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.business.app.event.EventBus;
import com.xyz.business.app.model.AppEvent;
import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.view.widget.RecycleEmptyView;
import com.xyz.busniess.chat.data.session.SessionManager;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.busniess.im.conversation.ConversationManager;
import com.xyz.busniess.im.conversation.adapter.ConversationListAdapter;
import com.xyz.busniess.im.conversation.bean.ConversationInfo;
import com.xyz.busniess.im.conversation.view.ConversationGroupItemView;
import com.xyz.busniess.im.family.FamilyManager;
import com.xyz.busniess.im.listener.ConversationListener;
import com.xyz.busniess.im.status.MessageStatusLoader;
import com.xyz.common.view.xrecycleview.XRecyclerView;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as a java.util.Observer so `update` receives the AppEvent objects posted on the shared
 * EventBus.
 */
public class MainNormalMsgPager extends BasePager implements Observer {

    private XRecyclerView recyclerView;
    /**
     * This same list instance is handed to the adapter, so it is always cleared and refilled in
     * place and never reassigned.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private ConversationListAdapter adapter;
    private ConversationGroupItemView groupView;
    private RecycleEmptyView emptyView;
    /**
     * True while a family-group request is in flight; both result callbacks reset it.
     */
    private boolean familyLoading;
    /**
     * Ensures `refreshAdapter` runs only on the first visibility change.
     */
    private boolean firstVisible = true;

    public MainNormalMsgPager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        // Must be balanced by the `deleteObserver` call in `onDestroy`, or the bus keeps a
        // reference to this view.
        EventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity activity) {

        inflate(activity, R.layout.main_normal_msg_pager, this);
        ScreenUtils.setStatusBarHeight(activity, findViewById(R.id.view_top));

        emptyView = findViewById(R.id.view_empty);
        recyclerView = findViewById(R.id.recyclerView);
        // 设置recyclerView属性
        recyclerView.setPullRefreshEnabled(false);
        // Pull-to-refresh stays off and `onRefresh` is empty, so the only way to page further is
        // load-more, which calls `refreshConversations`.
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);//确保 Item size 改变不会影响到自身布局

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        final SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            // Turning off change animations stops the full `notifyDataSetChanged` redraws from
            // cross-fading every row.
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new ConversationListAdapter(conversations);
        recyclerView.setAdapter(adapter);
        // The header must be added before the `groupView.setFamily` call below, because
        // `addGroupHeader` is what assigns `groupView`.
        addGroupHeader();
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                refreshConversations();
            }
        });
        // The header is filled from the local family data first; `loadFamilyGroups` at the end of
        // this method then requests a fresh list.
        FamilyManager.getInstance().loadLocalFamilies();
        groupView.setFamily(FamilyManager.getInstance().getFamilyGroups());

        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the manager init, first-page request and listener
                // registration happen once, on the first layout pass.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConversationManager.getInstance().init();
                // Without an IM login no first page is requested here.
                boolean isLogin = V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED;
                if (isLogin) {
                    refreshConversations();
                }
                ConversationManager.getInstance().setConversationListener(new ConversationListener() {

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onConversationsLoaded(List<ConversationInfo> infoList) {
                        // Every callback clears and refills the list with `infoList`, ending the
                        // load-more footer first.
                        recyclerView.loadMoreComplete();
                        conversations.clear();
                        conversations.addAll(infoList);
                        adapter.notifyDataSetChanged();
                        // Once the manager reports all pages loaded, load-more is switched off so
                        // scrolling to the end no longer triggers requests.
                        if (ConversationManager.getInstance().isLoadFinished()) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        // The empty view starts visible and is only ever hidden here, the first
                        // time a non-empty list arrives.
                        if (conversations.size() > 0 && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        recyclerView.loadMoreComplete();
                    }

                    @Override
                    public void onGroupConversationsChanged(List<ConversationInfo> infoList) {
                        groupView.bindConversations(infoList);
                    }
                });
            }
        });
        emptyView.setEmptyText("暂无消息");
        emptyView.setVisibility(View.VISIBLE);
        loadFamilyGroups();
    }

    @Override
    public void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // For example, the first call clears the flag and redraws once `MessageStatusLoader`
        // succeeds; later calls only reload family groups.
        if (firstVisible) {
            firstVisible = false;
            refreshAdapter();
        }
        loadFamilyGroups();
    }

    private void addGroupHeader() {
        View groupHeader = LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view, null);
        groupView = groupHeader.findViewById(R.id.group_view);
        recyclerView.addHeaderView(groupHeader);
    }

    private void loadFamilyGroups() {
        // Drops the call while a request is pending, so overlapping visibility changes and events
        // issue at most one request at a time.
        if (familyLoading) {
            return;
        }
        familyLoading = true;
        FamilyManager.getInstance().requestFamilyGroups(new ResultCallback<List<FamilyGroupInfo>>() {

            @Override
            public void onSuccess(List<FamilyGroupInfo> list) {
                familyLoading = false;
                groupView.setFamily(list);
                List<ConversationInfo> list2 = ConversationManager.getInstance().getGroupConversations();
                // An empty group-conversation list is not bound, which leaves any earlier bindings
                // on the header in place.
                if (list2.size() > 0) {
                    groupView.bindConversations(list2);
                }
            }

            @Override
            public void onFailure(int i, String str) {
                familyLoading = false;
            }
        });
    }

    private void refreshAdapter() {
        MessageStatusLoader.load(new BooleanCallback<Boolean>() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Boolean bool) {
                // Rows are redrawn only when the loader reports true.
                if (bool) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void refreshConversations() {
        // When the manager has no more data, only the loading footer is closed; otherwise the next
        // page is requested and arrives later in `onConversationsLoaded`.
        if (ConversationManager.getInstance().isNoMoreData()) {
            recyclerView.loadMoreComplete();
        } else {
            ConversationManager.getInstance().loadNextPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not AppEvent are ignored, as are event types that no case matches.
        if (arg instanceof AppEvent) {
            AppEvent app = (AppEvent) arg;
            switch (app.getType()) {
                case 38:
                    adapter.notifyDataSetChanged();
                    break;
                case 28:
                    refreshConversations();
                    SessionManager.getInstance().refresh();
                    break;
                case 43:
                    // For this event the data is cast to a String group id, which is removed from
                    // the manager before the header is rebuilt from the remaining groups.
                    String groupId = (String) app.getData();
                    FamilyManager.getInstance().removeFamilyGroup(groupId);
                    groupView.setFamily(FamilyManager.getInstance().getFamilyGroups());
                    break;
                case 46:
                    loadFamilyGroups();
                    break;
                default:
                    break;
            }
        }
    }
}
