/*
 * Shows a list of family groups fetched through FamilyApi.getFamilyGroups, with an empty-state
 * view when there are none. onCreate sets up the title bar and the list, then starts the first
 * load, and both loading-listener callbacks also go through loadGroups. groupList is the same list
 * object the adapter reads. keyword carries each response tag into the next request.
 */
package com.jallazo.busniess.family.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.xyz.wocwoc.R
import com.jallazo.business.app.base.BaseActivity
import com.jallazo.business.common.callback.TaggedResultCallback
import com.jallazo.business.common.toast.ToastUtils
import com.jallazo.busniess.family.FamilyApi
import com.jallazo.busniess.family.adapter.FamilySquareListAdapter
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.common.view.widget.TitleBar
import com.jallazo.common.view.xrecycleview.XRecyclerView

class FamilySquareListActivity : BaseActivity() {
    lateinit var adapter: FamilySquareListAdapter
    val groupList: MutableList<FamilyGroupInfo> = ArrayList()
    /**
     * Sent with each request. When it is null or empty, the next success replaces groupList; any
     * other value makes it append. It is set from the response tag on success and kept on error,
     * so a failed load retries with the same value.
     */
    var keyword: String? = ""
    // Number of the latest load. Responses from earlier loads are ignored.
    private var loadSeq = 0
    // Views of activity_family_square_list, looked up on first use.
    private val title_bar: TitleBar by lazy { findViewById<TitleBar>(R.id.title_bar)!! }
    private val recycler_view: XRecyclerView by lazy { findViewById<XRecyclerView>(R.id.recycler_view)!! }
    private val view_empty: View by lazy { findViewById<View>(R.id.view_empty)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_square_list)

        title_bar.setTitelText("家族广场")
        title_bar.setBottomLineVisible(false)
        title_bar.setLeftBtnOnClickListener(object : TitleBar.OnLeftClickListener {
            override fun onLeftClick() {
                finish()
            }
        })

        adapter = FamilySquareListAdapter(groupList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.setAdapter(adapter)

        recycler_view.setPullRefreshEnabled(true)
        // a() restarts from an empty keyword and clears the no-more state before loading. b()
        // loads with whatever keyword the last success left.
        recycler_view.setLoadingListener(object : XRecyclerView.c {
            override fun a() {
                keyword = ""
                recycler_view.setNoMore(false)
                loadGroups()
            }

            override fun b() {
                loadGroups()
            }
        })

        loadGroups()
    }

    fun loadGroups() {
        // A later call increments loadSeq, so callbacks holding an older seq return early. With
        // calls 1 and 2 in flight, the reply to call 1 is dropped.
        val seq = ++loadSeq
        FamilyApi.getFamilyGroups(keyword, object : TaggedResultCallback<List<FamilyGroupInfo>> {
            override fun onSuccess(beans: List<FamilyGroupInfo>?, tag: String?) {
                if (seq != loadSeq) return
                recycler_view.d()
                recycler_view.a()
                if (beans != null) {
                    // Example: keyword "" with ten beans and tag "t1" clears the list and fills
                    // ten. The next call sends "t1", and five more beans append to make fifteen.
                    // An empty reply after that marks no more.
                    if (keyword.isNullOrEmpty()) {
                        groupList.clear()
                    }
                    if (beans.isNotEmpty()) {
                        groupList.addAll(beans)
                    } else if (!groupList.isEmpty()) {
                        recycler_view.setNoMore(true)
                    }
                    adapter.notifyDataSetChanged()
                }
                // Runs even when beans is null, so the tag advances while the list stays
                // unchanged.
                keyword = tag
                updateEmptyView()
            }

            override fun onError(errorCode: Int, errMsg: String?) {
                if (seq != loadSeq) return
                recycler_view.d()
                recycler_view.a()
                if (!errMsg.isNullOrEmpty()) {
                    ToastUtils.show(errMsg)
                }
                updateEmptyView()
            }
        })
    }


    fun updateEmptyView() {
        if (groupList.isEmpty()) {
            view_empty.setVisibility(View.VISIBLE)
        } else {
            view_empty.setVisibility(View.GONE)
        }
    }
}
