/*
 * Shows a paged list of a room's online users for a family PK inside a pager page. Each request
 * sends roomId, pkId, familyId and the cursor pageParams. An empty cursor means the first page:
 * its reply clears the list and reports the audience count to the listener, while later replies
 * append. reload() and onPageShow() reset the cursor, and the list's load-more gesture fetches the
 * next page with the cursor the previous reply returned. Requests started within 50 ms of the
 * previous one are dropped.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.chatroom.adapter.LiveOnlineUserAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FamilyPkOnlineUserPager extends BasePager {
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private LiveOnlineUserAdapter adapter;
    /**
     * The adapter is constructed with this list, and the callback fills it in place before
     * notifyDataSetChanged.
     */
    private List<AudienceUser> onlineUsers = new ArrayList<>();
    /**
     * Server-supplied cursor; empty means start again from the first page.
     */
    private String pageParams = "";
    private FragmentActivity activity;
    protected long lastRequestTime = 0;
    private String roomId;
    private String familyId;
    private String pkId;
    private AudienceNumListener listener;
    private LiveOnlineUserDialog.DismissCallback onlineUserClickListener;

    public FamilyPkOnlineUserPager(@NonNull FragmentActivity context, String roomId, String familyId, String pkId, LiveOnlineUserDialog.DismissCallback onlineUserClickListener) {
        super(context);
        this.activity = context;
        this.roomId = roomId;
        this.familyId = familyId;
        this.pkId = pkId;
        this.onlineUserClickListener = onlineUserClickListener;
        inflate(context, R.layout.pager_family_pk_online_user, this);
        initViews(context);
    }

    private void initViews(Context context) {
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveOnlineUserAdapter(context, roomId, onlineUsers, onlineUserClickListener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more, reload() and
        // onPageShow() fetch.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                requestOnlineUsers();
            }
        });
        emptyView.setEmptyText(R.string.live_str_empty_online_user);
        emptyView.setVisibility(View.VISIBLE);

        // The constructor already requests the first page; a show within 50 ms of that is dropped
        // by the throttle in requestOnlineUsers.
        reload();
    }

    /**
     * Receives familyId and the audience count on each first-page reply.
     */
    public void setFamilyPkOnlineUserDialog(AudienceNumListener audienceNumListener) {
        this.listener = audienceNumListener;
    }

    public void reload() {
        pageParams = "";
        requestOnlineUsers();
    }

    /**
     * 请求在线用户
     */
    private void requestOnlineUsers() {
        // Example: a call at 1030 ms after one at 1000 ms returns without a request. A dropped
        // reload() still leaves the cursor reset, so the next accepted request fetches the first
        // page.
        if (System.currentTimeMillis() - lastRequestTime < 50) {
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        RoomApi.getOnlineUsers(roomId, pageParams, pkId, familyId, new Callback<AudienceMemberDetails>() {
            @Override
            public void onCallback(AudienceMemberDetails liveAudiences) {
                recyclerView.refreshComplete();
                if (liveAudiences != null) {
                    // The first-page test uses the cursor as it stands when the reply arrives; the
                    // cursor is replaced only further down.
                    if (TextUtils.isEmpty(pageParams)) {
                        if (listener != null) {
                            listener.onAudienceNum(familyId, liveAudiences.getAudienceNum());
                        }
                        onlineUsers.clear();
                    }
                    List<AudienceUser> infoList = liveAudiences.getLiveAudiences();
                    if (infoList != null && infoList.size() > 0) {
                        onlineUsers.addAll(infoList);
                        adapter.notifyDataSetChanged();
                        recyclerView.setLoadingMoreEnabled(true);
                    } else if (onlineUsers.size() >= 100) {
                        recyclerView.setNoMoreHint("", getContext().getString(R.string.live_str_online_user_max));
                        recyclerView.setNoMore(true);
                    } else {
                        if (onlineUsers.size() > 0 && onlineUsers.size() == 0) {
                            recyclerView.setNoMoreHint("", "没有更多了！");
                            recyclerView.setNoMore(true);
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                    // A null or empty cursor from the server makes the next load-more a first-page
                    // request that clears the list.
                    pageParams = liveAudiences.getPageParams();
                    // The empty view changes only on a non-null reply; a null reply leaves the
                    // list and the empty view as they were.
                    if (onlineUsers.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onPageShow(boolean visible) {
        super.onPageShow(visible);
        // Every show restarts from the first page.
        pageParams = "";
        requestOnlineUsers();
    }

    @Override
    public void onPageHide(boolean hidden) {
        super.onPageHide(hidden);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }
}
