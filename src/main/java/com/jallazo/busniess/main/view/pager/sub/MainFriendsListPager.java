/*
 * Friends-list page that shows FriendBean rows fetched page by page from FriendApi, with
 * pull-to-refresh, load-more and an empty state that offers a chat button. The first fetch waits
 * until the page is first shown while visible; after that, new data arrives only through refresh
 * or load-more gestures. A cursor carries paging between calls. Results are written into a single
 * list that was handed to the adapter, and the list is changed in place, followed by
 * notifyDataSetChanged.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.api.FriendApi;
import com.jallazo.busniess.im.bean.FriendBean;
import com.jallazo.busniess.main.adapter.MainFriendsAdapter;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFriendsListPager extends BasePager {

    private XRecyclerView recyclerView;
    private TextView emptyText;
    private TextView chatButton;
    private MainFriendsAdapter friendsAdapter;
    /**
     * Final and only changed in place, since this same list object was given to
     * MainFriendsAdapter.
     */
    private final List<FriendBean> friends = new ArrayList<>();
    /**
     * Null means the next request is for the first page; after each success it holds the server's
     * nextCursor.
     */
    private String cursor;
    /**
     * Cleared on the first visible show so that later shows do not fetch again.
     */
    private boolean firstLoad = true;
    private Activity activity;

    public MainFriendsListPager(@NonNull FragmentActivity context) {
        super(context);
        this.activity = context;
        initView(context);
    }

    private void initView(FragmentActivity context) {
        inflate(context, R.layout.main_tab_friends_pager, this);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.tv_data_null);
        chatButton = findViewById(R.id.tv_chat);
        chatButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dpToPx(23)));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turning off change animations stops rows from cross-fading when notifyDataSetChanged
        // rebinds them.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        friendsAdapter = new MainFriendsAdapter(friends);
        recyclerView.setAdapter(friendsAdapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFriends(true);
            }

            @Override
            public void onLoadMore() {
                loadFriends(false);
            }
        });
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick("");
                // Posts event 42 on AppEventBus for whatever observers are registered there.
                AppEventBus.getInstance().post(42);
            }
        });
    }

    /**
     * A refresh first resets the cursor to null, so the request asks for the first page and the
     * result replaces the list instead of extending it.
     */
    private void loadFriends(boolean refresh) {
        if (refresh) {
            resetCursor();
        }
        FriendApi.getFriendList(cursor, new FriendApi.FriendListCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String message, String nextCursor, List<FriendBean> loadedFriends) {
                // The completion to end is chosen from the cursor of this request, before it is
                // overwritten on the next line: an empty cursor means a first-page request, so
                // refreshComplete; otherwise loadMoreComplete.
                if (TextUtils.isEmpty(cursor)) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                cursor = nextCursor;
                // A refresh replaces the contents; load-more appends, and an empty load-more page
                // shrinks the footer text to 11 and shows the server message there.
                if (refresh) {
                    friends.clear();
                    friends.addAll(loadedFriends);
                } else {
                    friends.addAll(loadedFriends);
                    if (loadedFriends.isEmpty()) {
                        recyclerView.setNoMoreTextSize(11);
                        recyclerView.setNoMoreTextColor(Color.parseColor(""));
                        recyclerView.setFooterText("", message + "");
                    }
                }
                // An empty page, including an empty refresh, marks the list as having no more
                // data.
                recyclerView.setNoMore(loadedFriends.isEmpty());
                friendsAdapter.notifyDataSetChanged();
                // The empty state depends on the whole list, not just the page that came back.
                showEmptyState(friends.isEmpty());
            }
        });
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        // Loads only when the inherited visible flag is set on the first show, so a show while
        // hidden does not use up the first load.
        if ((visible && firstLoad)) {
            firstLoad = false;
            loadFriends(true);
        }
    }

    /**
     * In the empty state, the list is hidden and the hint and chat button are shown, and the
     * empty-state show is tracked; with data, the opposite holds.
     */
    private void showEmptyState(boolean empty) {
        if (empty) {
            emptyText.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.VISIBLE);
            EventTracker.reportShow("");
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            chatButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also puts the footer back to size 14 and the refresh text colour, undoing the style set for
     * an empty load-more page.
     */
    private void resetCursor() {
        cursor =null;
        recyclerView.setNoMoreTextSize(14);
        recyclerView.setNoMoreTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.refresh_text_color));
    }


}
