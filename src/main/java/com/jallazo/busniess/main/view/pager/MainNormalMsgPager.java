/*
 * Shows the user's conversation list in a recycler view. A header row holds family groups and a
 * family square entrance, and an empty-state view stays up until there are conversations or family
 * groups. Conversation data arrives through a ConversationManager listener that is registered
 * after the first layout pass, and each change refills the conversations list that the adapter
 * renders. Family groups are shown from FamilyGroupCache first and then fetched, with
 * familyLoading guarding the fetch. App events received through Observer redraw rows, reload
 * conversations, refetch groups or drop a group. Each onPageShow also polls a status endpoint that
 * may show or dismiss a tip dialog.
 */
package com.jallazo.busniess.main.view.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.cp.notice.TipDialogHolder;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.view.FamilySquareEntranceView;
import com.jallazo.busniess.im.callback.ConversationListener;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.conversation.adapter.ConversationListAdapter;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.conversation.view.ConversationGroupItemView;
import com.jallazo.busniess.im.convert.ConversationLevelUtils;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.recommend.manager.RoomDispatchManager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class MainNormalMsgPager extends BasePager implements Observer {

    private XRecyclerView recyclerView;
    private ConversationGroupItemView groupItemView;
    private FamilySquareEntranceView familySquareEntrance;


    /**
     * Handed to the adapter at construction and afterwards only cleared and refilled in place,
     * never reassigned.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();
    private ConversationListAdapter conversationAdapter;

    private Activity activity;
    private RecycleEmptyView emptyView;

    /**
     * True until the first onPageShow. While it is true, conversation changes refresh room and
     * love-bell statuses even when the page is hidden, and the first show starts the level refresh
     * instead of a full status refresh.
     */
    private boolean firstLoad=true;
    /**
     * Success and failure both reset it; calls to loadFamilyGroups made while it is set are
     * dropped, not queued.
     */
    private boolean familyLoading;

    public MainNormalMsgPager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        // Undone only in onPageDestroy.
        AppEventCenter.getInstance().addObserver(this);
    }

    private void initView(FragmentActivity activity) {
       inflate(activity, R.layout.main_normal_msg_pager,this);
       this.activity=activity;
       ScreenUtils.fitStatusBar(activity,findViewById(R.id.view_top));
       emptyView=findViewById(R.id.view_empty);
       recyclerView=findViewById(R.id.recyclerView);
       recyclerView.setPullRefreshEnabled(false);
       // Loading more stays on until a change callback finds ConversationManager reporting
       // isFinished.
       recyclerView.setLoadingMoreEnabled(true);
       recyclerView.setItemViewCacheSize(0);
       recyclerView.setHasFixedSize(true);
       recyclerView.setFocusableInTouchMode(false);
       recyclerView.setLayoutFrozen(false);
       recyclerView.setLayoutManager(new LinearLayoutManager(activity));
       // Change animations are turned off, so the notifyDataSetChanged calls below redraw rows
       // without a cross-fade.
       SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
       if (itemAnimator != null) {
           itemAnimator.setSupportsChangeAnimations(false);
       }
       conversationAdapter = new ConversationListAdapter(conversations);
       recyclerView.setAdapter(conversationAdapter);
       initHeadView();
       // Only the second callback does work, and it runs onFinished.
       recyclerView.setLoadingListener(new XRecyclerView.c() {
           @Override
           public void a() {
           }
           @Override
           public void b() {
            onFinished();
           }
       });

       // Cached groups are shown right away; loadFamilyGroups further down replaces them with the
       // fetched list on success.
       FamilyGroupCache.getInstance().loadFromCache();
       groupItemView.setFamily(FamilyGroupCache.getInstance().getGroups());
       // Listener registration and the first load wait for the first global layout, and the
       // listener removes itself first so that this block runs only once.
       recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ConversationManager.getInstance().registerConversationListener();

                // The first load starts here only if the IM SDK is already logged in; otherwise
                // loading waits for a later onFinished call, such as the one update makes for
                // event id 28.
                if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
                    onFinished();
                }

                ConversationManager.getInstance().addListener(new ConversationListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onConversationsChanged(List<ConversationInfo> allConversation, List<ConversationInfo> updateConversation) {
                        recyclerView.a();
                        // The full list replaces the old contents, while updateConversation holds
                        // only the changed entries and is used just for the status refreshes
                        // below.
                        conversations.clear();
                        conversations.addAll(allConversation);
                        conversationAdapter.notifyDataSetChanged();

                        if(ConversationManager.getInstance().isFinished()){
                            recyclerView.setLoadingMoreEnabled(false);
                        }

                        // The empty view is only ever hidden here. If the count later drops to
                        // zero it stays hidden.
                        if (conversations.size()>0 || FamilyGroupCache.getInstance().getGroups().size()>0){
                            // 0 equals View.VISIBLE, so only a visible empty view is changed.
                            if(0 == emptyView.getVisibility()) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                        // Only the changed entries are refreshed, and only before the first show
                        // or while visible. A hidden page catches up in onPageShow, which
                        // refreshes the whole list.
                        if(firstLoad || visible){
                            ConversationStatusManager.getInstance().refreshRoomStatuses(updateConversation);
                            ConversationStatusManager.getInstance().refreshLoveBellStatuses(updateConversation);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        recyclerView.a();
                    }

                    @Override
                    public void onConversationsLoaded(List<ConversationInfo> dialogList) {
                        // Loaded conversations also go to the header's group view.
                        groupItemView.bindConversations(dialogList);

                    }
                });

           }
       });

       emptyView.setEmptyText("暂无消息");
       emptyView.setVisibility(View.VISIBLE);

       loadFamilyGroups();

       if(AccountManager.getInstance(activity).isFamilySquareOpen()){
           familySquareEntrance.setVisibility(View.VISIBLE);
       }else{
           familySquareEntrance.setVisibility(View.GONE);
       }
    }

    @Override
    public void onPageShow(boolean isFirst) {
        super.onPageShow(isFirst);

        if(firstLoad){
            firstLoad=false;
            observeGroupChanges();
        }else{
            // Later shows refresh statuses for every conversation, covering the changes skipped
            // while the page was hidden.
            ConversationStatusManager.getInstance().refreshRoomStatuses(conversations);
            ConversationStatusManager.getInstance().refreshLoveBellStatuses(conversations);
        }

        loadFamilyGroups();
        getCpTaskFailNotice();

    }

    @Override
    public void onPageHide(boolean isFirst) {
        super.onPageHide(isFirst);
    }

    private void initHeadView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.msg_head_view, null);
        familySquareEntrance = headerView.findViewById(R.id.family_square_entrance);
        groupItemView = headerView.findViewById(R.id.group_view);
        recyclerView.a(headerView);
    }

    private void loadFamilyGroups() {
        if (familyLoading) return;
        familyLoading = true;
        FamilyGroupCache.getInstance().fetchGroups(new ResultCallback<List<FamilyGroupInfo>>() {
            @Override public void onSuccess(List<FamilyGroupInfo> list) {
                familyLoading = false;
                groupItemView.setFamily(list);
                // Pending group conversations are drained only when at least one group came back;
                // with an empty list the drain is not called.
                if (list.size() > 0) {
                    List<ConversationInfo> pendingConvs = ConversationManager.getInstance().drainPendingGroupConversations();
                    if (pendingConvs.size() > 0) groupItemView.bindConversations(pendingConvs);
                }
                // Either fetched groups or existing conversations are enough to hide the empty
                // view.
                if (list.size() > 0 || conversations.size() > 0) emptyView.setVisibility(View.GONE);
            }
            @Override public void onFail(int code, String msg) { familyLoading = false; }
        });
    }

    /**
     * Redraws every row only when the level refresh reports true.
     */
    private void observeGroupChanges() {
        ConversationLevelUtils.refreshLevels(new ValueCallback<Boolean>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Boolean value) {
                if(value){
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Called for the first load, from the recycler's second loading callback, and for event 28. If
     * a load is already running it only calls recyclerView.a(); otherwise it asks
     * ConversationManager to load.
     */
    public void onFinished() {
       if(ConversationManager.getInstance().isLoading()){
           recyclerView.a();
       }else{
           ConversationManager.getInstance().loadConversations();
       }
    }

    /**
     * Nothing is requested while the tip dialog is already showing. An empty response leaves
     * tipMsg empty, so the else branch dismisses the dialog whatever toInt returns for an empty
     * failDays.
     */
    public void getCpTaskFailNotice() {
        if (!TipDialogHolder.instance.isShowing()) {
            UserProfileApi.getInstance().fetchStatus(new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = null;

                        String  failDays="";
                        int cpLevel = 0;
                        String tipMsg ="";

                        if (!TextUtils.isEmpty(s)) {
                            jsonObject = new JSONObject(s);
                            failDays = jsonObject.optString("failDays");
                            cpLevel = jsonObject.optInt("rateNum", 0);
                            tipMsg = jsonObject.optString("message");
                        }

                        int days = StringUtils.toInt(failDays);
                        //只在第二到第五天弹窗
                        if (days > 1 && days < 6 && !TextUtils.isEmpty(tipMsg)) {
                            if (visible) {
                                TipDialogHolder.instance.with(activity).show(tipMsg, cpLevel);
                            }
                        }else{
                            TipDialogHolder.instance.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        AppEventCenter.getInstance().deleteObserver(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent arguments are handled, and ids other than the four below are ignored.
        if(arg instanceof AppEvent){
            AppEvent event=(AppEvent)arg;
            int id=event.getId();
            switch (id){
                case 38:
                    conversationAdapter.notifyDataSetChanged();
                    break;
                case 28:
                    onFinished();
                    RoomDispatchManager.getInstance().flushPending();
                    break;
                case 46:
                    loadFamilyGroups();
                    break;
                case 43:
                    // The event data must be a String group id. The group is removed from the
                    // cache and the header is rebound from the cache.
                    String groupId = (String) event.getData();
                    FamilyGroupCache.getInstance().removeGroup(groupId);
                    groupItemView.setFamily(FamilyGroupCache.getInstance().getGroups());
                    break;
            }
        }
    }

}
