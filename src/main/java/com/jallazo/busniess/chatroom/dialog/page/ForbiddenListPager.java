/*
 * A page that lists the users muted in a room and lets a manager lift a mute. setRoomId stores the
 * room and triggers onFinished, which queries room info and refills the shared user list from its
 * banSpeakList JSON. A cancel tap in the adapter calls back into onCancelClick, which sends a
 * punish request and removes the user on success. A loading dialog covers the cancel request, and
 * an empty view is shown whenever the list ends up empty.
 */
package com.jallazo.busniess.chatroom.dialog.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.chatroom.adapter.AnchorManagerAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi2;
import com.jallazo.busniess.chatroom.bean.ForbiddenUserInfo;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 禁言列表
 */
public class ForbiddenListPager extends BasePager implements AnchorManagerAdapter.OnCancelClickListener {

    /**
     * This class's full name. It is passed to the adapter as its title.
     */
    public static final String TAG = ForbiddenListPager.class.getName();

    private Context context;
    private XRecyclerView recyclerView;
    private AnchorManagerAdapter adapter;
    private RecycleEmptyView emptyView;
    private LoadingDialog loadingDialog;
    private String roomId;
    /**
     * Holds the server's "pageStr" from the last query. Nothing in this page reads it back.
     */
    private String pageStr;
    /**
     * The same list instance is given to the adapter, so changing it and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<ForbiddenUserInfo> userList = new ArrayList<>();

    public ForbiddenListPager(Context context) {
        super(context);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.pager_forbidden_list, this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyView = (RecycleEmptyView) findViewById(R.id.view_empty);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new AnchorManagerAdapter(context, userList);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off below. A load-more gesture just reloads the whole list
        // through onFinished.
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                onFinished();
            }
        });
        recyclerView.setPullRefreshEnabled(false);
        adapter.setCancelListener(this);
        adapter.setTitle(TAG);
        emptyView.setEmptyText(R.string.empty_forbidden);
        emptyView.setEmptyTextColor(0x66D7E4FF);
        emptyView.setEmptyImageResource(R.drawable.ic_gift_black_pack_null);
    }

    /**
     * Must be called before any load, because onFinished and onCancelClick both send roomId.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        onFinished();
    }

    @Override
    public void onPageShow(boolean isfromLazyLoad) {
        super.onPageShow(isfromLazyLoad);
    }

    @Override
    public void onPageHide(boolean isfromLazyLoad) {
        super.onPageHide(isfromLazyLoad);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }


    @Override
    public void onCancelClick(ForbiddenUserInfo info) {
        showLoading();
        RoomApi2.punishUser(roomId,info.getAccid(), "4", "", new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                userList.remove(info);
                adapter.notifyDataSetChanged();
                if(userList.size() == 0){
                    emptyView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
                if(!TextUtils.isEmpty(msg))
                    ToastUtils.show(msg);
            }
        });
    }

    /**
     * Loads the mute list for roomId. The list is replaced only when banSpeakList parses to a
     * non-empty list. An absent, empty or unparseable value keeps the current rows. Load-more is
     * turned off in either parse outcome, and a failed request changes nothing.
     */
    public void onFinished() {
        RoomApi2.queryRoomInfo(roomId,new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jb = new JSONObject(data);
                    pageStr = jb.optString("pageStr");
                    String banSpeakList = jb.optString("banSpeakList");
                    if (!TextUtils.isEmpty(banSpeakList)) {
                        List<ForbiddenUserInfo> temp = JsonUtils.parseList(banSpeakList, ForbiddenUserInfo.class);
                        if (temp != null && temp.size() > 0) {
                            userList.clear();
                            userList.addAll(temp);
                            adapter.notifyDataSetChanged();

                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after parsing, even when parsing threw, so the empty view always matches
                // the final list size.
                if(userList.size() == 0){
                    emptyView.setVisibility(VISIBLE);
                }else{
                    emptyView.setVisibility(GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * Does nothing if the host Activity is destroyed. The dialog is created on first use and
     * reused afterwards.
     */
    private void showLoading() {
        if (context instanceof Activity) {
            if (ActivityUtils.isDestroyed((Activity) context)) {
                return;
            }
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (context instanceof Activity) {
            if (ActivityUtils.isDestroyed((Activity) context)) {
                return;
            }
        }
        // Dismisses only a dialog that exists and is currently showing, so calling this without an
        // earlier showLoading is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
