/*
 * A pager page that lists the users muted in a chat room and lets the viewer lift a mute.
 * setRoomIdAndLoad must run first, because every request uses the stored room id.
 * loadForbiddenList fetches the list, replaces the shared forbiddenUsers list that the adapter
 * reads, and toggles the empty view. The adapter reports a cancel tap through onCancelForbidden.
 * That method sends the request behind a loading dialog and, on success, drops the user locally
 * instead of reloading.
 */
package com.xyz.busniess.chatroom.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.toast.ToastUtils;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.common.view.widget.RecycleEmptyView;
import com.xyz.business.utils.ActivityUtils;
import com.xyz.business.utils.DimenUtils;
import com.xyz.busniess.chatroom.adapter.AnchorManagerAdapter;
import com.xyz.busniess.chatroom.bean.ForbiddenUserInfo;
import com.xyz.busniess.chatroom.manager.ChatRoomApi;
import com.xyz.busniess.main.view.pager.BasePager;
import com.xyz.common.view.xrecycleview.XRecyclerView;
import com.xyz.lib.common.utils.JsonUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ForbiddenListPager extends BasePager implements AnchorManagerAdapter.OnCancelForbiddenListener {
    public static final String TAG = "com.xyz.busniess.chatroom.dialog.page.ForbiddenListPager";

    private Context context;
    private XRecyclerView recyclerView;
    private AnchorManagerAdapter adapter;
    private String pageStr;
    private LoadingDialog loadingDialog;
    private RecycleEmptyView emptyView;

    /**
     * This list is owned here but handed to AnchorManagerAdapter as its backing list. It is only
     * changed in place, followed by notifyDataSetChanged, and never reassigned.
     */
    private List<ForbiddenUserInfo> forbiddenUsers = new ArrayList<>();
    private String roomId;

    public ForbiddenListPager(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_forbidden_list, this);

        initViews();
    }

    private void initViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.view_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AnchorManagerAdapter(context, forbiddenUsers);
        recyclerView.setAdapter(adapter);
        // Pull to refresh is disabled and onRefresh is empty. A load-more scroll is the only
        // gesture that requests the list again.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadForbiddenList();
            }
        });
        recyclerView.setPullRefreshEnabled(false);

        adapter.setCancelListener(this);
        adapter.setFilterKeyword(TAG);

        emptyView.setEmptyText(R.string.empty_forbidden);
        int dp120 = DimenUtils.dp2px(120);
        emptyView.setImageSize(dp120, dp120);
    }

    public void setRoomIdAndLoad(String roomId) {
        this.roomId = roomId;
        loadForbiddenList();
    }

    @Override
    public void onShown(boolean fromPager) {
        super.onShown(fromPager);

    }

    @Override
    public void onHidden(boolean toPager) {
        super.onHidden(toPager);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Sends the request with operation code "4" for this user. On success the entry is removed
     * from the local list via equals, and the empty view is shown once the last entry goes. On
     * failure the list is untouched, and the server message, if any, is shown as a toast.
     */
    @Override
    public void onCancelForbidden(final ForbiddenUserInfo forbiddenUserInfo) {
        showLoading();
        ChatRoomApi.operateUser(roomId, forbiddenUserInfo.getAccid(),
                "4", "", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        forbiddenUsers.remove(forbiddenUserInfo);
                        adapter.notifyDataSetChanged();
                        if (forbiddenUsers.size() == 0) {
                            emptyView.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        hideLoading();
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
    }

    /**
     * Each successful reply with entries replaces the whole list rather than appending to it.
     * Load-more is switched off whether or not the reply parsed to any users. A blank banSpeakList
     * leaves the previous entries in place, and a failed request changes nothing.
     */
    public void loadForbiddenList() {
        ChatRoomApi.getBanSpeakList(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    pageStr = data.optString("pageStr");
                    String banSpeakList = data.optString("banSpeakList");
                    if (!TextUtils.isEmpty(banSpeakList)) {
                        List<ForbiddenUserInfo> users = JsonUtils.parseList(banSpeakList, ForbiddenUserInfo.class);
                        if (users != null && users.size() > 0) {
                            forbiddenUsers.clear();
                            forbiddenUsers.addAll(users);
                            adapter.notifyDataSetChanged();
                            recyclerView.setLoadingMoreEnabled(false);

                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when parsing threw, so the empty view matches whatever the list
                // holds after this reply. For example, zero users shows it and three users hide
                // it.
                if (forbiddenUsers.size() == 0) {
                    emptyView.setVisibility(VISIBLE);
                } else {
                    emptyView.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Does nothing when the host activity is destroyed. The dialog is created on the first call
     * and reused on later calls.
     */
    private void showLoading() {
        if (context instanceof Activity && ActivityUtils.isActivityDestroyed((Activity) context)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }


    /**
     * Also does nothing for a destroyed activity. It dismisses only a dialog that is currently
     * showing, so calling it twice, or before showLoading, has no effect.
     */
    private void hideLoading() {
        if (context instanceof Activity && ActivityUtils.isActivityDestroyed((Activity) context)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
