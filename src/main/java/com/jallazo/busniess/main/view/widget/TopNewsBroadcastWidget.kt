/*
 * Hosts two news flippers behind two tab images and keeps one of them shown and flipping.
 * selectedIndex (0 for the wedding list, 1 for the cp list) is the shared state. selectIndex swaps
 * the tab art, margin and backgrounds, then updateFlipperVisibility starts the selected flipper
 * and stops the other. loadData fills both flippers from one request and hides the whole widget
 * when neither has anything to show. It auto-starts only the selected flipper.
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.DataCallback3
import com.jallazo.business.track.EventTracker
import com.jallazo.busniess.main.api.GameListApi
import com.jallazo.busniess.main.bean.TopNewsBean

// 头条播报，两个榜单可切换展示
class TopNewsBroadcastWidget(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val weddingFlipper: TopNewsBroadcastFlipper
    private val cpFlipper: TopNewsBroadcastFlipper
    private val contentBg: ImageView
    private val weddingTab: ImageView
    private val cpTab: ImageView
    private val titleBg: ImageView

    /**
     * Guards the show event so it is reported at most once per widget, on the first load that has
     * content.
     */
    private var reported = false

    /**
     * Starts at -1 so that the selectIndex(0) call in init passes its same-index guard and applies
     * the first tab's art.
     */
    private var selectedIndex = -1

    init {
        inflate(context, R.layout.layout_top_new_widget, this)

        titleBg = findViewById(R.id.iv_title_bg)
        weddingTab = findViewById(R.id.iv_go_wedding_top_news)
        cpTab = findViewById(R.id.iv_go_cp_top_news)
        weddingFlipper = findViewById(R.id.wedding_top_news_flipper)
        cpFlipper = findViewById(R.id.cp_top_news_flipper)
        contentBg = findViewById(R.id.iv_bg)

        // 切换到第一个榜单
        weddingTab.setOnClickListener {
            // A tap on the tab that is already selected is ignored, so the click report and the
            // restart happen only on a real switch.
            if (selectedIndex == 0) return@setOnClickListener
            selectIndex(0)
            // 埋点
            EventTracker.reportClick("", "0")
            // 先停止播报
            stopFlippers()
            refreshSelection() // 刷新页面展示
            weddingFlipper.startFirstItem() // 重新开始第一个播报
        }

        // 切换到第二个榜单
        cpTab.setOnClickListener {
            if (selectedIndex == 1) return@setOnClickListener
            selectIndex(1)
            // 埋点
            EventTracker.reportClick("", "1")
            // Order matters here. selectIndex has already started the new flipper, stopFlippers
            // then halts and resets both, and refreshSelection starts the selected one again
            // before its first item scrolls.
            stopFlippers()
            refreshSelection() // 刷新页面展示
            cpFlipper.startFirstItem() // 重新开始第一个播报
        }

        selectIndex(0)
    }

    private fun selectIndex(index: Int) {
        if (selectedIndex == index) return

        selectedIndex = index

        val isWeddingSelected = selectedIndex == 0
        titleBg.setImageResource(
            if (isWeddingSelected) R.drawable.bg_top_news_select_1 else R.drawable.bg_top_news_select_2
        )

        weddingTab.setImageResource(
            if (isWeddingSelected) R.drawable.ic_top_news_wedding_select else R.drawable.ic_top_news_wedding_unselect
        )

        // Requires a ConstraintLayout parent, or the cast throws. The cp tab gets a 17dp start
        // margin while the wedding tab is selected and 15dp otherwise. layoutParams is reassigned
        // so the new margin takes effect.
        cpTab.layoutParams = (cpTab.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = DensityUtil.dp2px(if (isWeddingSelected) 17.0f else 15.0f)
        }
        cpTab.setImageResource(
            if (isWeddingSelected) R.drawable.ic_top_news_cp_unselect else R.drawable.ic_top_news_cp_select
        )

        contentBg.setImageResource(
            if (isWeddingSelected) R.drawable.bg_top_news_content_1 else R.drawable.bg_top_news_content
        )

        updateFlipperVisibility(isWeddingSelected)
    }

    // 确定两个播报分别是什么方式展现，进入待机还是不停的播报
    private fun updateFlipperVisibility(isTabWeddingSelected: Boolean) {
        if (isTabWeddingSelected) {
            if (weddingFlipper.childCount > 0) weddingFlipper.startFlipping()
            if (cpFlipper.childCount > 0) cpFlipper.stopFlipping()
            weddingFlipper.visibility = View.VISIBLE
            cpFlipper.visibility = View.INVISIBLE
        } else {
            if (cpFlipper.childCount > 0) cpFlipper.startFlipping()
            if (weddingFlipper.childCount > 0) weddingFlipper.stopFlipping()
            cpFlipper.visibility = View.VISIBLE
            weddingFlipper.visibility = View.INVISIBLE
        }
    }

    fun loadData() {
        GameListApi.requestTopNews(object : DataCallback3<Any?, Any?> {
            override fun onCallback(data1: Any?, data2: Any?) {
                // data1 is read as the wedding list and data2 as the cp list; the unchecked casts
                // accept null.
                val live = data1 as List<TopNewsBean>?
                val audio = data2 as List<TopNewsBean>?

                val liveIsEmpty = live.isNullOrEmpty()
                val audioIsEmpty = audio.isNullOrEmpty()

                // A flipper counts as showable if the new list has items or it still holds items
                // from an earlier load. Because setNews ignores empty lists, an empty later
                // response keeps a filled flipper in place.
                weddingFlipper.visibility = if (liveIsEmpty && weddingFlipper.childCount == 0) View.INVISIBLE else View.VISIBLE
                cpFlipper.visibility = if (audioIsEmpty && cpFlipper.childCount == 0) View.INVISIBLE else View.VISIBLE

                if (weddingFlipper.visibility == View.INVISIBLE && cpFlipper.visibility == View.INVISIBLE) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // Visibility is then set from the tab alone, so the selected flipper is made
                    // visible even when only the other list has items.
                    val isWeddingShow = selectedIndex == 0
                    if (isWeddingShow) {
                        cpFlipper.visibility = View.INVISIBLE
                        weddingFlipper.visibility = View.VISIBLE
                    } else {
                        weddingFlipper.visibility = View.INVISIBLE
                        cpFlipper.visibility = View.VISIBLE
                    }

                    if (!reported) {
                        EventTracker.reportShow("")
                        reported = true
                    }

                    // Both flippers get their items, but only the selected one starts flipping;
                    // the other stays idle until its tab is chosen.
                    weddingFlipper.setNews(live, isWeddingShow)
                    cpFlipper.setNews(audio, !isWeddingShow)
                }
            }
        })
    }

    fun refreshSelection() {
        updateFlipperVisibility(selectedIndex == 0)
    }

    /**
     * Called before a tab switch so that neither list keeps flipping or scrolling.
     */
    fun stopFlippers() {
        weddingFlipper.stopBroadcast()
        cpFlipper.stopBroadcast()
    }
}
