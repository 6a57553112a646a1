/*
 * Shows a paged, pull-to-refresh list of open family groups. Each page is fetched by
 * FamilyApi.requestSquareOpenList with a cursor. An empty cursor asks for the first page, and the
 * extra string of a successful response becomes the cursor for the next page. The activity owns
 * groupList and passes that same list object to the adapter, so each load changes the list in
 * place and then calls notifyDataSetChanged and updateEmptyView.
 */
package com.jallazo.busniess.family.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xyz.wocwoc.R
import com.jallazo.business.app.base.BaseActivity
import com.jallazo.business.common.callback.DataCallback
import com.jallazo.business.common.toast.ToastUtil
import com.jallazo.business.common.view.widget.RecycleEmptyView
import com.jallazo.busniess.family.adapter.FamilySquareOpenListAdapter
import com.jallazo.busniess.family.FamilyApi
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.common.view.widget.TitleBar
import com.jallazo.common.view.xrecycleview.XRecyclerView

class FamilySquareOpenListActivity : BaseActivity() {

    private val mTitleBar: TitleBar by lazy { findViewById(R.id.title_bar) }
    private val mViewEmpty: RecycleEmptyView by lazy { findViewById(R.id.view_empty) }
    private val mRecyclerView: XRecyclerView by lazy { findViewById(R.id.recycler_view) }

    private lateinit var adapter: FamilySquareOpenListAdapter
    private val groupList = mutableListOf<FamilyGroupInfo>()
    /**
     * Paging cursor. When it is empty, the next request fetches the first page and clears the list
     * on success; otherwise it holds the extra value from the last successful response.
     */
    private var cursor = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square_open_list)

        //设置标题
        mTitleBar.setTitelText("联盟广场")
        mTitleBar.setRightBtnVisible(false)
        mTitleBar.setLeftBtnOnClickListener(object :TitleBar.OnLeftClickListener{
            override fun onLeftClick() {
                finish()
            }

        })

        //创建Adapter
        adapter = FamilySquareOpenListAdapter(groupList)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        mRecyclerView.setPullRefreshEnabled(true)
        //设置下拉刷新，上拉加载回调
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                //从头开始刷新
                cursor = ""
                // Clears the no-more flag left by an earlier last page, so load-more works again
                // after a refresh.
                mRecyclerView.setNoMore(false)
                loadGroups()
            }

            override fun onLoadMore() {
                loadGroups()
            }

        })

        loadGroups()
    }

    fun loadGroups() {
        // The callback compares the cursor sent with this request to the current cursor field, so
        // a response that no longer matches it is dropped.
        val requestCursor = cursor
        FamilyApi.requestSquareOpenList(cursor, object : DataCallback<List<FamilyGroupInfo>> {
            override fun onSuccess(data: List<FamilyGroupInfo>, extra: String) {
                if (requestCursor != cursor) return
                mRecyclerView.refreshComplete()
                mRecyclerView.loadMoreComplete()
                // A response to a first-page request replaces the list instead of appending to it.
                if (requestCursor.isEmpty()){
                    groupList.clear()
                }
                // An empty page with nothing loaded leaves load-more enabled, while an empty page
                // after earlier pages marks the end of the list.
                if (!data.isEmpty()){
                    groupList.addAll(data)
                }else if(groupList.isEmpty()){
                    mRecyclerView.setNoMore(false)
                }else{
                    mRecyclerView.setNoMore(true)
                }

                adapter.notifyDataSetChanged()
                cursor = extra
                updateEmptyView()
            }

            // The cursor is left unchanged here, so the next load-more asks for the same page
            // again.
            override fun onFail(code: Int, s: String?) {
                mRecyclerView.refreshComplete()
                mRecyclerView.loadMoreComplete()
                if (s != null && s.isNotEmpty()){
                    ToastUtil.show(s)
                }
                updateEmptyView()
            }

        })
    }

    /**
     * Shows the empty placeholder whenever no groups are held, after a success or a failure alike.
     */
    fun updateEmptyView(){
        if (groupList.isEmpty()){
            mViewEmpty.visibility = View.VISIBLE
        }else{
            mViewEmpty.visibility = View.GONE
        }
    }

}
