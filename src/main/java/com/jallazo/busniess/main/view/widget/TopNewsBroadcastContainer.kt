/*
 * Shows one top-news item in a fixed-width strip and, when the text is wider than the strip,
 * slides it left once so its end comes into view. setTopNews must run first: it measures the
 * content at its natural width, which startScroll compares with the container's laid-out width.
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.busniess.main.bean.TopNewsBean

class TopNewsBroadcastContainer(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val contentWidget = TopNewsBroadcastContentWidget(context)
    private val broadcastContainer: FrameLayout
    private val goSeeText: TextView

    init {
        inflate(context, R.layout.layout_top_new_broadcast_container, this)
        broadcastContainer = findViewById(R.id.fl_broadcast_container)
        goSeeText = findViewById(R.id.tv_go_see)
    }

    fun setTopNews(topNews: TopNewsBean) {
        broadcastContainer.removeAllViews()
        contentWidget.translationX = 0f
        contentWidget.setData(topNews)
        // UNSPECIFIED lets the content take its full width, and that width becomes its layout
        // width in the container.
        contentWidget.measure(
            MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED
        )
        broadcastContainer.addView(contentWidget, contentWidget.measuredWidth, ViewGroup.LayoutParams.MATCH_PARENT)

        if (topNews.showGoSee()) {
            goSeeText.visibility = View.VISIBLE
        } else {
            goSeeText.visibility = View.GONE
        }

        setOnClickListener { contentWidget.handleClick(context) }
    }

    fun startScroll() {
        contentWidget.translationX = 0f
        // Needs a layout pass first, since the container width is 0 until measured. Example:
        // container 300 and content 450 give −150, so the content slides 150 px left over 1500 ms
        // after a 1000 ms delay.
        val maxOffset = broadcastContainer.measuredWidth - contentWidget.measuredWidth
        if (maxOffset >= 0) {
            return
        }
        contentWidget.translationX = 0f
        contentWidget.animate().translationX(maxOffset.toFloat()).setDuration(1500)
            .setStartDelay(1000).start()
    }

    fun resetScroll() {
        contentWidget.translationX = 0f
        contentWidget.clearAnimation()
    }


}
