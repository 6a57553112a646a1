/*
 * A view flipper that shows one text container per topic, switching every 3 seconds with an
 * up/down slide. setDataList rebuilds the children and registers a flip listener that starts
 * scrolling on whichever container becomes current. It also posts a scroll start for the first
 * container, because no flip event precedes it, and then starts flipping. stopBroadcast stops the
 * first container's scroll and the flipping.
 */
package com.jallazo.busniess.playmate_calling.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import com.xyz.wocwoc.R
import com.jallazo.busniess.main.view.widget.CustomViewFlipper
import com.jallazo.busniess.main.view.widget.CustomViewFlipper.OnFlipListener
import com.jallazo.busniess.playmate_calling.bean.TopDscBean

class TopDscBroadcastFlipper: CustomViewFlipper{

    constructor(context: Context, set: AttributeSet? = null): super(context, set){
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_in)
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_updown_cycle_out)
        // The interval is in milliseconds, so each topic stays on screen for 3 seconds before the
        // next one slides in.
        setFlipInterval(3000)
    }

    fun setDataList(list: List<TopDscBean>?){
        // A null or empty list leaves the existing children and the flipping state exactly as they
        // were.
        if (list.isNullOrEmpty()) return
        // Clearing first means a repeated call replaces the topics instead of appending
        // duplicates.
        removeAllViews()
        for (data in list){
            val container = TopsDscTextContainer(context)
            container.setTopDsc(data.content)
            addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // The listener receives a child index. Only TopsDscTextContainer children are told to
        // scroll.
        setCallback(object : OnFlipListener{
            override fun onFlipped(i: Int) {
                val container = getChildAt(i)
                if (container is TopsDscTextContainer){
                    container.startScroll()
                }
            }
        })

        // The first child is shown without any flip, so the listener never fires for it. Its
        // scroll is started from the message queue, after the children just added have gone
        // through layout.
        post{
            kotlin.run {
                val container = getChildAt(0)
                if (container is TopsDscTextContainer){
                    container.startScroll()
                }
            }
        }
        startFlipping()
    }

    fun stopBroadcast(){
        // Only the child at index 0 has its scroll stopped here.
        if (childCount > 0){
            val container = getChildAt(0)
            if (container is TopsDscTextContainer){
                container.stopScroll()
            }
        }
        stopFlipping()
    }
}
