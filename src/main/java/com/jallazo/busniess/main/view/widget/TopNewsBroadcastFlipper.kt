/*
 * Cycles a list of top-news items vertically, one every 3000 ms, using the up-down in and out
 * animations. setNews rebuilds the children from the list and installs a flip callback that starts
 * scrolling in whichever container becomes current. The first item is started separately, because
 * no flip has happened for it yet. stopBroadcast resets the first item and halts flipping, and
 * startFirstItem starts it scrolling again.
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils

import com.xyz.wocwoc.R
import com.jallazo.busniess.main.bean.TopNewsBean

class TopNewsBroadcastFlipper(context: Context, attrs: AttributeSet? = null) :
    CustomViewFlipper(context, attrs) {
    init {
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_in))
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_out))

        setFlipInterval(3000)
    }

    fun setNews(news: List<TopNewsBean>?, autoStart: Boolean) {
        // A null or empty list leaves the current children and callback untouched, so earlier
        // items keep showing.
        if (news.isNullOrEmpty()) return

        removeAllViews()
        news.forEach {
            val container = TopNewsBroadcastContainer(context)
            container.setTopNews(it)

            addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        setCallback(object : CustomViewFlipper.OnFlipListener {
            override fun onFlipped(position: Int) {
                (getChildAt(position) as? TopNewsBroadcastContainer)?.startScroll()
            }
        })

        if (autoStart) {
            post {
                (getChildAt(0) as? TopNewsBroadcastContainer)?.startScroll()
            }
            startFlipping()
        }
    }

    fun startFirstItem() {
        if (childCount > 0 && getChildAt(0) is TopNewsBroadcastContainer) {
            (getChildAt(0) as? TopNewsBroadcastContainer)?.startScroll()
        }
    }

    fun stopBroadcast() {
        if (childCount > 0 && getChildAt(0) is TopNewsBroadcastContainer) {
            (getChildAt(0) as? TopNewsBroadcastContainer)?.resetScroll()
        }

        stopFlipping()
    }
}
