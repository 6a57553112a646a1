/*
 * A rounded, vertically centred panel that shows chat topics as a rotating ticker. It inflates its
 * own layout and gives the inner topic row a translucent white background with a 12dp corner
 * radius. bindParam registers a callback with PlaymateCallingManager. When that callback reports
 * true and the manager holds at least one topic, the panel makes itself visible and hands the
 * topic list to the flipper. stopTopicFlipping halts that flipper.
 */
package com.jallazo.busniess.playmate_calling.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.Callback
import com.jallazo.business.util.DensityUtil2
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingManager
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam

/**
 * 聊天话题轮播
 */
class ChatTopicDscView : LinearLayout{

    private val mLlTopic: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_topic)}

    private val mTopsList: TopDscBroadcastFlipper by lazy { findViewById<TopDscBroadcastFlipper>(R.id.tops_list)}

    private val topicBackground = DrawableUtils.createGradientDrawable(Color.parseColor("#19FFFFFF"), DensityUtil2.dp2px(12f).toFloat())

    private var chatParam: PlaymateCallingChatParam? = null

    constructor(context: Context): super(context){
        initView(context)
    }

    constructor(context: Context, set: AttributeSet?): super(context, set){
        initView(context)
    }

    private fun initView(context: Context){
        // The lazy lookups of mLlTopic and mTopsList search the children added here, so inflation
        // has to happen before mLlTopic is first read two lines below.
        inflate(context, R.layout.chat_topic_dsc_view, this)
        orientation = VERTICAL
        gravity = Gravity.CENTER
        mLlTopic.background = topicBackground
    }

    fun bindParam(param: PlaymateCallingChatParam){
        this.chatParam = param
        // Visibility is only ever switched to VISIBLE here. If the result is true but the topic
        // list is empty, both visibility and the flipper are left untouched.
        PlaymateCallingManager.getInstance().addCallback(object : Callback<Boolean>{
            override fun onCallback(b: Boolean?) {
                if (b!!){
                    if (PlaymateCallingManager.getInstance().topics.size > 0){
                        visibility = View.VISIBLE
                        mTopsList.setDataList(PlaymateCallingManager.getInstance().topics)
                    }
                }
            }
        })
    }

    /**
     * Stops both the first topic's scroll and the automatic flipping, through
     * TopDscBroadcastFlipper.stopBroadcast.
     */
    fun stopTopicFlipping(){
        mTopsList.stopBroadcast()
    }
}
