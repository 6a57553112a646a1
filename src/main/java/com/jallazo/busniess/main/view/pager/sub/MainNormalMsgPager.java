/*
 * Builds the main screen's message page: a conversation list with a header that holds a family
 * banner, a family-square entrance, a push prompt view and a family group row. The constructor
 * inflates the views and subscribes to the app event bus. Conversation-listener registration waits
 * for the list's first layout; after that, each conversation change replaces the shared list and
 * refreshes the adapter. Each time the page is shown, it reloads family groups, the CP task fail
 * notice, the push prompt and the banners. App events refresh the list or the family groups, and
 * onPageDestroy removes the bus subscription and the conversation listener.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.cp.notice.TipDialogHolder;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.view.FamilyBannerView;
import com.jallazo.busniess.family.view.FamilySquareEntranceView;
import com.jallazo.busniess.im.callback.ConversationListener;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.conversation.adapter.ConversationListAdapter;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.view.ConversationGroupItemView;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.busniess.im.manager.MessageLoader;
import com.jallazo.busniess.main.dialog.PushSettingDialog;
import com.jallazo.busniess.main.dialog.SetPushPopWindow;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.mine.api.MineApi;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.recommend.manager.RoomDispatchManager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Implements Observer so that AppEventBus can deliver AppEvent objects to update on this page.
 */
public class MainNormalMsgPager extends BasePager implements Observer {
    private ConversationGroupItemView groupView;
    private XRecyclerView recyclerView;
    private ConversationListAdapter adapter;
    /**
     * This is the same list instance the adapter is built with, so it is changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private RecycleEmptyView emptyView;
    private Activity activity;
    private SetPushPopWindow pushPopWindow;
    /**
     * Set while a fetchGroups call is in flight and cleared on both success and failure, so
     * overlapping show events and app events start only one request.
     */
    private boolean familyLoading;
    /**
     * Stays true until the first onPageShow, and the conversation listener also reads it, so
     * statuses are refreshed for data that arrives before the page is first shown.
     */
    private boolean firstLoad = true;
    private FamilyBannerView bannerView;
    private FamilySquareEntranceView squareEntrance;
    /**
     * Kept so that onPageDestroy can remove the exact listener instance that was added.
     */
    private ConversationListener conversationListener;

    public MainNormalMsgPager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        // This subscription is removed in onPageDestroy; until then the bus holds a reference to
        // this page.
        AppEventBus.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity context) {
        inflate(context, R.layout.main_normal_msg_pager, this);
        this.activity = context;
        emptyView = findViewById(R.id.view_empty);
        recyclerView = findViewById(R.id.recyclerView);
        // Pull-to-refresh is off and load-more is on, and the load-more path below is the one that
        // calls refreshConversations.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Change animations are turned off so that full refreshes and single-item updates redraw
        // without cross-fading; getItemAnimator can return null, so the cast result is checked.
        SimpleItemAnimator animator = (SimpleItemAnimator)recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        adapter = new ConversationListAdapter(conversations);
        recyclerView.setAdapter(adapter);

        // Must run before any use of groupView, squareEntrance, bannerView or pushPopWindow,
        // because those fields are assigned only there.
        initHeaderView();

        // Of the two callbacks, only b does work: it asks for more conversations through
        // refreshConversations.
        recyclerView.setLoadingListener(new XRecyclerView.c() {
            @Override
            public void a() {

            }
            @Override
            public void b() {
                refreshConversations();
            }
        });
        // Loading the cached groups first lets the header show families at once, before
        // loadFamilyGroups gets the fresh list.
        FamilyGroupCache.getInstance().loadFromCache();
        groupView.setFamily(FamilyGroupCache.getInstance().getGroups());
        // 会话回调
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the registration below happens once even
                // though layouts repeat.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConversationManager.getInstance().registerConversationListener();
                // Conversations are loaded here only when the IM SDK already reports a logged-in
                // state; otherwise they arrive later through an app event or load-more.
                if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                    refreshConversations();
                }
                // The listener is assigned to the field as it is added, so the same instance can
                // be removed on destroy.
                ConversationManager.getInstance().addListener(conversationListener = new ConversationListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onConversationsChanged(List<ConversationInfo> list, List<ConversationInfo> cacheList) {
                        // Replaces the whole list with the manager's current list and redraws
                        // everything; partial changes go through onConversationUpdated instead.
                        recyclerView.a();
                        conversations.clear();
                        conversations.addAll(list);
                        adapter.notifyDataSetChanged();
                        // Once the manager reports that it has finished, load-more is switched off
                        // for the rest of the page's life.
                        if (ConversationManager.getInstance().isFinished()) {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                        // The empty view is hidden when there are conversations or cached family
                        // groups; nothing in this listener shows it again.
                        if ((conversations.size() > 0 || FamilyGroupCache.getInstance().getGroups().size() > 0) && emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(GONE);
                        }
                        // Statuses are refreshed from cacheList, not from list, and only before
                        // the first show or while the page is visible.
                        if (MainNormalMsgPager.this.firstLoad || visible) {
                            ConversationStatusManager.getInstance().refreshRoomStatuses(cacheList);
                            ConversationStatusManager.getInstance().refreshLoveBellStatuses(cacheList);
                        }
                    }

                    public void onConversationUpdated(ConversationInfo cacheConversationInfo) {
                        // Linear search by id: if two entries share an id, the last match wins,
                        // and -1 means the conversation is not in the list.
                        int index = -1;
                        for (int i = 0; i < conversations.size(); i++) {
                            if (TextUtils.equals(cacheConversationInfo.getId(), conversations.get(i).getId())) {
                                index = i;
                            }
                        }
                        // An update that arrives during scrolling or layout computation is skipped
                        // for this call, not queued.
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                            if (index != -1) {
                                recyclerView.updateItem(index);
                            }
                        }
                        if ((conversations.size() > 0 || FamilyGroupCache.getInstance().getGroups().size() > 0) && emptyView.getVisibility() == VISIBLE) {
                            emptyView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        recyclerView.a();
                    }

                    @Override
                    public void onConversationsLoaded(List<ConversationInfo> conversationInfoList) {
                        groupView.bindConversations(conversationInfoList);
                    }
                });
            }
        });

        // The empty view starts visible and is hidden later by the conversation and family
        // callbacks.
        emptyView.setEmptyText("暂无消息");
        this.emptyView.setVisibility(VISIBLE);
        // The entrance is shown when the account may enter the family square. Otherwise it is
        // shown only if a cached group has type "1" and polling enables the square; for example,
        // cached types ["2","1"] with the square enabled make it visible.
        if (!AccountManager.getInstance(activity).canEnterFamilySquare()) {
            squareEntrance.setVisibility(GONE);
            List<FamilyGroupInfo> infoList = FamilyGroupCache.getInstance().getGroups();
            for (int i = 0; i <infoList.size() ; i++) {
                if (TextUtils.equals(infoList.get(i).getGroupType(),"1")){
                    if (PollingManager.isFamilySquareEnabled() || AccountManager.getInstance(activity).canEnterFamilySquare()) {
                        squareEntrance.setVisibility(VISIBLE);
                    }
                    break;
                }
            }
        }else {
            squareEntrance.setVisibility(VISIBLE);
        }
        // Starts the first network fetch of family groups; loadFamilyGroups is called again on
        // every show.
        loadFamilyGroups();
    }

    @Override
    public void onPageShow(boolean onResume) {
        super.onPageShow(onResume);
        // The first show subscribes to message updates; later shows refresh room and love-bell
        // statuses for the current list instead.
        if (firstLoad) {
            firstLoad = false;
            // 自动触发刷新
            subscribeMessageUpdates();
        }else {
            ConversationStatusManager.getInstance().refreshRoomStatuses(conversations);
            ConversationStatusManager.getInstance().refreshLoveBellStatuses(conversations);
        }
        loadFamilyGroups();
        getCpTaskFailNotice();
        showPushPrompt();
        bannerView.loadBanners("");
    }

    private void showPushPrompt() {
        // The dialog appears at most once: the flag defaults to true and is written false before
        // showing. While notifications are enabled the flag stays true and only the pop window's
        // visibility is updated.
        if (PollingConfig.getBoolean("push_setting", true) && !ClipboardUtils.isNotificationEnabled(AppContext.getContext())) {
            PollingConfig.putBoolean("push_setting", false);
            new PushSettingDialog(activity).show();
        }else {
            pushPopWindow.updateVisibility();
        }
    }

    @Override
    public void onPageHide(boolean isPause) {
        super.onPageHide(isPause);
    }

    private void initHeaderView() {
        // Inflated without a parent; the header fields are looked up from this view before it is
        // passed to the list.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view, null);
        bannerView = headView.findViewById(R.id.family_banner_view);
        squareEntrance = headView.findViewById(R.id.family_square_entrance);
        groupView = headView.findViewById(R.id.group_view);
        recyclerView.a(headView);
        pushPopWindow = headView.findViewById(R.id.push_view);
    }

    private void loadFamilyGroups() {
        // A fetch that is already pending makes later calls return at once, for example when
        // onPageShow runs during the fetch in initView.
        if (familyLoading) {
            return;
        }
        familyLoading = true;
        FamilyGroupCache.getInstance().fetchGroups(new ResultCallback<List<FamilyGroupInfo>>() {
            @Override
            public void onSuccess(List<FamilyGroupInfo> familyGroupInfos) {
                familyLoading = false;
                groupView.setFamily(familyGroupInfos);
                // hasFamily becomes true when any fetched group has type "1".
                boolean hasFamily= false;
                if (familyGroupInfos.size() > 0) {
                    for (int i = 0; i <familyGroupInfos.size() ; i++) {
                        if (TextUtils.equals(familyGroupInfos.get(i).getGroupType(),"1")){
                            hasFamily = true;
                        }
                    }
                    // Group conversations are bound only when at least one family group exists and
                    // the manager returns a non-empty list.
                    List<ConversationInfo> list = ConversationManager.getInstance().getGroupConversations();
                    if (list.size() > 0) {
                        groupView.bindConversations(list);
                    }
                }
                if (familyGroupInfos.size() > 0 || conversations.size() > 0) {
                    emptyView.setVisibility(GONE);
                }
                // Overrides the entrance state set in initView: the entrance is visible when a
                // type-"1" group exists and polling enables the square, or when the account may
                // enter; otherwise it is gone.
                if (hasFamily && PollingManager.isFamilySquareEnabled()) {
                    squareEntrance.setVisibility(VISIBLE);
                }else {
                    if (AccountManager.getInstance(activity).canEnterFamilySquare()) {
                        squareEntrance.setVisibility(VISIBLE);
                    }else {
                        squareEntrance.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only clears the guard so that the next call retries; the header keeps
                // its current state.
                familyLoading = false;
            }
        });
    }

    private void subscribeMessageUpdates() {
        // The callback value is cast to Boolean, and the whole list is redrawn only when it is
        // true.
        MessageLoader.load(new Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onCallback(Object obj) {
                Boolean isVisibleToUser = (Boolean) obj;

                if (isVisibleToUser) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void refreshConversations() {
        // While a load is in progress, no second load is started; only recyclerView.a() is called.
        if (ConversationManager.getInstance().isLoading()) {
            recyclerView.a();
        } else {
            ConversationManager.getInstance().loadConversations();
        }
    }

    public void getCpTaskFailNotice() {
        // No request is made while the tip dialog is already showing.
        if (TipDialogHolder.instance.isShowing()) {
            return;
        }
        MineApi.getInstance().requestCpTaskFailNotice(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    String failDays = "";
                    String message = "";
                    int rateNum = 0;
                    // Empty data keeps the defaults, so message stays empty and the check below
                    // dismisses the dialog whatever value failDays converts to.
                    if (!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        failDays = jsonObject.optString("failDays");
                        rateNum = jsonObject.optInt("rateNum",0);
                        message = jsonObject.optString("message");
                    }
                    int days = StringUtils.toInt(failDays);
                    // A dialog is shown only for 2 to 5 fail days with a non-empty message; for
                    // example 3 shows it, while 1 or 6 dismisses any open dialog.
                    if (days <= 1 || days >= 6 || TextUtils.isEmpty(message)) {
                        TipDialogHolder.instance.dismiss();
                        return;
                    }
                    // While the page is hidden, a valid notice is neither shown nor dismissed.
                    if (visible) {
                        TipDialogHolder.instance.with(activity).show(message, rateNum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Stops the banner's scheduled work.
        bannerView.cancelScheduled();
        AppEventBus.getInstance().deleteObserver(this);
        ConversationManager.getInstance().removeListener(conversationListener);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable observable, Object arg) {
        // Only AppEvent arguments are handled, and event types without a case are ignored.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent)arg;
            switch (event.getType()) {
                case 38://只是简单的刷新列表
                    adapter.notifyDataSetChanged();
                    break;
                case 46:
                    loadFamilyGroups();
                    break;
                case 43:
                    // The event data is cast to String as the id of the group to remove from the
                    // cache; the header is then rebound from the cache.
                    String familyId = (String) event.getData();
                    FamilyGroupCache.getInstance().removeGroup(familyId);
                    groupView.setFamily(FamilyGroupCache.getInstance().getGroups());
                    break;
                case 28:
                    // Reloads conversations, then flushes any pending room dispatch.
                    refreshConversations();
                    RoomDispatchManager.getInstance().flushPending();
                    break;
            }
        }
    }


}
