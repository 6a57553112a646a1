/*
 * Shows the account's blacklist in a pull-to-refresh list and lets each row be removed. The first
 * load starts from initTitleBar, and later ones from a pull-to-refresh. Every BlackListApi
 * callback ends in refreshEmptyState, which hides the loading dialog, ends the list's load-more
 * state and shows the empty view when no rows remain. blackList is the same list object the
 * adapter draws, so each change to it is followed by notifyDataSetChanged.
 */
package com.jallazo.busniess.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.busniess.im.adapter.BlackListAdapter;
import com.jallazo.busniess.im.adapter.viewholder.BlackViewHolder;
import com.jallazo.busniess.im.bean.BlackInfoBean;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单显示
 */

public class BlackListActivity extends BaseActivity{

    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    private BlackListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecycleEmptyView emptyView;
    private LoadingDialog loadingDialog;


    /**
     * Handed to the adapter in initViews and never replaced, only cleared and refilled, so the
     * adapter always sees the current rows.
     */
    private List<BlackInfoBean> blackList=new ArrayList<>();
    /**
     * 1-based. It resets on refresh and goes up once per non-empty page. A value of 1 means the
     * next result replaces the list.
     */
    private int pageIndex=1;
    private int pageSize=10;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        // initViews must run first: initTitleBar starts the first load, whose callbacks use the
        // adapter, the list view and the empty view.
        initViews();
        initTitleBar();
        initListeners();
    }

    private void initViews(){

        titleBar=(TitleBar)findViewById(R.id.titleBar_setting);
        recyclerView=(XRecyclerView)findViewById(R.id.recyclerView);
        emptyView=(RecycleEmptyView)findViewById(R.id.view_empty);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter=new BlackListAdapter(this,blackList);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new BlackViewHolder.ItemActionListener(){
            @Override
            public void onItemAction(View view,int position,Object data){
                if(data instanceof BlackInfoBean){
                    // The row is removed by its bean, only after the server confirms.
                    BlackListApi.removeFromBlacklist(((BlackInfoBean)data).getAccid(),new BlackListApi.BlackOperationCallback(){
                        @Override
                        public void onSuccess(){
                            ToastUtils.showRes(R.string.im_setting_removeblack_success);
                            // Removal goes by the bean the row passed, not by its position.
                            blackList.remove(data);
                            adapter.notifyDataSetChanged();
                            refreshEmptyState();
                        }

                        @Override
                        public void onError(String message){
                            if(!TextUtils.isEmpty(message)){
                                ToastUtils.showText(message);
                            }
                            // The list is left as it was; this call hides the loading dialog and
                            // resets the empty view.
                            refreshEmptyState();
                        }
                    });
                }
            }
        });
        // Turned off after the adapter and row listener are in place; loadBlackList still handles
        // the non-refresh case that onLoadMore would send.
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void initTitleBar(){
        titleBar.setTitelText(getString(R.string.setting_black_list));
        titleBar.setRightBtnVisible(false);

        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener(){
            @Override
            public void onLeftClick(){
                finish();
            }
        });

        // First load of the screen; it runs here, after initViews has created the adapter.
        loadBlackList(true);
    }

    private void initListeners(){
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener(){
            @Override
            public void onRefresh(){
                loadBlackList(true);
            }

            @Override
            public void onLoadMore(){
                loadBlackList(false);
            }
        });
    }

    private void loadBlackList(final boolean refresh){
        // Shown before the request; every success or error path ends in refreshEmptyState, which
        // hides it.
        showLoading();
        if(refresh){
            pageIndex=1;
        }
        BlackListApi.getBlacklist("","",new BlackListApi.BlackListCallback(){
            @Override
            public void onSuccess(List<BlackInfoBean> data){
                // Trace: a refresh returning 10 rows with pageIndex 1 clears the list, adds 10,
                // moves pageIndex to 2 and sets noMore false; a later call returning 0 rows keeps
                // the 10 rows and sets noMore true.
                boolean noMoreData=true;
                // An empty result marks that there is no more data. It clears the rows only on the first page.
                if(pageIndex==1&&data.isEmpty()){
                    blackList.clear();
                    adapter.notifyDataSetChanged();
                }
                if(data.size()>0){
                    if(pageIndex==1){
                        blackList.clear();
                    }
                    blackList.addAll(data);
                    adapter.notifyDataSetChanged();
                    pageIndex++;
                    noMoreData=false;
                }
                // Only a pull-to-refresh needs its header closed; load-more is closed in
                // refreshEmptyState for every result.
                if(refresh){
                    recyclerView.refreshComplete();
                }
                recyclerView.setNoMore(noMoreData);
                refreshEmptyState();
            }

            @Override
            public void onError(String message){
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.showText(message);
                }
                if(refresh){
                    recyclerView.refreshComplete();
                }
                refreshEmptyState();
            }
        });
    }

    public void showLoading(){
        // The dialog is made once and reused; nothing is shown on a closing activity.
        if(isFinishingOrDestroyed()) return;

        if(loadingDialog==null){
            loadingDialog=LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }

        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading(){
        if(isFinishingOrDestroyed()) return;
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void refreshEmptyState(){
        // Skipped on a closing activity so no view or dialog is touched after it goes away.
        if(isFinishingOrDestroyed()) return;

        hideLoading();
        //刷新完成，根据list数量决定是否显示空
        recyclerView.loadMoreComplete();
        if(blackList.size()>0){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
