/*
 * Turns vertical drags into pull-to-refresh gestures on a HomeRefreshHeader, and still passes
 * every touch on to CoordinatorLayout. The AppBarLayout offset listener keeps atTop current.
 * dispatchTouchEvent combines atTop with the drag direction to move the header, and on release the
 * header's releaseAction decides whether onRefresh fires. startRefresh and finishRefresh drive the
 * same header from code.
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.jallazo.common.view.xrecycleview.HomeRefreshHeader
import com.jallazo.common.view.xrecycleview.RefreshHeaderListener

class RefreshCoordinatorLayout : CoordinatorLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var mRefreshHeader: HomeRefreshHeader? = null

    /**
     * Stays false until an AppBarLayout is set, so without one a drag cannot start pulling the
     * header.
     */
    private var atTop = false

    var mAppBarLayout: AppBarLayout? = null
        set(value) {
            field = value
            value?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    atTop = verticalOffset == 0
                }
            })
        }

    private var lastY = -1f
    private var lastX = -1f
    /**
     * Set once a gesture starts pulling. From then on, moves keep reaching the header even if the
     * bar leaves the top or the finger moves back up.
     */
    private var refreshing = false // 正在下拉

    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
    }

    var mRefreshListener: RefreshListener? = null

    interface RefreshListener {
        fun onRefresh()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (mRefreshHeader == null) {
            return super.dispatchTouchEvent(ev)
        }
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.rawY
                lastX = ev.rawX
                refreshing = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - lastY
                val deltaX = ev.rawX - lastX
                // Before pulling starts, only a downward, mostly vertical move at the top counts.
                // The header gets a third of the move, so deltaY 30 with deltaX 10 calls
                // onMove(10).
                if ((refreshing || atTop)
                    && Math.abs(deltaY) > Math.abs(deltaX)
                    && (deltaY > 0 || refreshing)
                ) {
                    mRefreshHeader?.onMove(deltaY / 3)
                    refreshing = true
                }
                lastY = ev.rawY
                lastX = ev.rawX
            }
            MotionEvent.ACTION_UP -> {
                lastY = -1f
                lastX = -1f
                // releaseAction's result alone decides on a refresh, and it is asked only while
                // the header shows or the bar is at the top.
                if ((mRefreshHeader!!.visibleHeight > 0 || atTop) && mRefreshHeader!!.releaseAction()) {
                    mRefreshListener?.onRefresh()
                }
                refreshing = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun startRefresh() {
        mRefreshHeader?.apply {
            refreshing = true
            setState(2)
            setRefreshListener(EmptyRefreshListener())
            mRefreshListener?.onRefresh()
        }
    }

    class EmptyRefreshListener : RefreshHeaderListener {
        override fun onHeaderChanged(scrollY: Int) {
        }
    }

    fun finishRefresh() {
        mRefreshHeader?.refreshComplete()
    }
}
