/*
 * Shows one top-news entry: two avatars with names, a status line, and either a tag chip or a pair
 * of rank flags, and opens a page when tapped. setData stores the bean in news and fills the
 * inflated child views. The click listener reads that same field, so taps before setData do
 * nothing. A rank of 1 to 3 picks both the tag background and the rank icon at index rank - 1.
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.AppConfig
import com.jallazo.business.track.EventTracker
import com.jallazo.business.image.ImageLoader
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity
import com.jallazo.busniess.main.bean.TopNewsBean
import com.jallazo.busniess.nativeh5.launcher.H5Launcher
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.lib.common.utils.StringUtils

class TopNewsBroadcastContentWidget(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val header1: ImageView
    private val userName1: TextView
    private val header2: ImageView
    private val userName2: TextView
    private val statusText: TextView
    private val tagText: TextView
    private val rankFlag1: ImageView
    private val rankFlag2: ImageView

    private var news: TopNewsBean? = null

    /**
     * Three rounded left-to-right gradient backgrounds with a 20dp corner radius, one per rank;
     * the else branch builds index 2.
     */
    private val backgrounds = Array<Drawable>(3) {
        when (it) {
            0 -> DrawableUtils.createGradientDrawable(
                DensityUtil.dp2px(20.0f).toFloat(),
                intArrayOf(Color.parseColor(""), Color.parseColor("")),
                GradientDrawable.Orientation.LEFT_RIGHT
            )
            1 -> DrawableUtils.createGradientDrawable(
                DensityUtil.dp2px(20.0f).toFloat(),
                intArrayOf(Color.parseColor(""), Color.parseColor("")),
                GradientDrawable.Orientation.LEFT_RIGHT
            )
            else -> DrawableUtils.createGradientDrawable(
                DensityUtil.dp2px(20.0f).toFloat(),
                intArrayOf(Color.parseColor(""), Color.parseColor("")),
                GradientDrawable.Orientation.LEFT_RIGHT
            )
        }
    }

    /**
     * Rank icons, indexed by rank - 1 like backgrounds; setData passes 0 when the rank falls
     * outside 1 to 3.
     */
    private val rankIcons = intArrayOf(
        R.drawable.ic_top_news_wedding_rank_1,
        R.drawable.ic_top_news_wedding_rank_2,
        R.drawable.ic_top_news_wedding_rank_3
    )

    init {
        // Inflates into this LinearLayout itself, so the findViewById calls below find children of
        // the inflated layout.
        inflate(context, R.layout.layout_wedding_broadcast_view, this)

        header1 = findViewById(R.id.iv_header_1)
        userName1 = findViewById(R.id.tv_user_name_1)
        header2 = findViewById(R.id.iv_header_2)
        userName2 = findViewById(R.id.tv_user_name_2)
        statusText = findViewById(R.id.tv_top_news_status)
        tagText = findViewById(R.id.tv_news_tag)
        rankFlag1 = findViewById(R.id.iv_top_rank_flag_1)
        rankFlag2 = findViewById(R.id.iv_top_rank_flag_2)

        // The whole widget is the tap target; handleClick does nothing while news is still null.
        setOnClickListener {
            handleClick(context)
        }
    }

    // 根据头条类型打开对应页面，并上报点击
    fun handleClick(context: Context) {
        // Branches are checked in order (chat room, type 2, rank news, type 0) and only the first
        // match opens a page. The click is reported for any non-null news even when no branch
        // matched, with 1 for type 0 and 0 otherwise.
        news?.let {
            if (it.isChatRoom()) {
                ChatRoomAudioActivity.enterRoom(context, it.getRoomId(), 42)
            } else if (it.getType() == 2) {
                H5Launcher.open(context, AppConfig.TOP_NEWS_TYPE_2_URL)
            } else if (it.isRankNews()) {
                H5Launcher.open(context, AppConfig.TOP_NEWS_RANK_URL)
            } else if (it.getType() == 0) {
                H5Launcher.open(this.context, AppConfig.TOP_NEWS_TYPE_0_URL)
            }
            // 点击埋点
            EventTracker.reportClick("", if (it.getType() == 0) "1" else "0")
        }
    }

    fun setData(data: TopNewsBean) {
        news = data

        ImageLoader.loadAvatar(header1.context,header1, data.getHeader1())
        val nameBuilder = StringUtils.highlight(data.getUserName1().toString() + "",
            "", Color.parseColor(""))
        userName1.text = nameBuilder

        ImageLoader.loadAvatar(header2.context,header2, data.getHeader2())
        userName2.text = data.getUserName2()

        statusText.text = data.getStatus()
        // The tag chip is shown only for non-rank news that has a tag. Its background comes from
        // rank - 1, so rank 2 picks backgrounds[1], and a rank outside 1 to 3 sets no background.
        if (StringUtils.isNotEmpty(data.getTag()) && !data.isRankNews()) {
            tagText.text = data.getTag()
            tagText.background = backgrounds.getOrNull(data.getRank() - 1)
        } else {
            tagText.visibility = View.GONE
        }

        // Rank news shows both flags with the same icon; for example, rank 3 gives rankIcons[2] on
        // each.
        if (data.isRankNews()) {
            rankFlag1.visibility = View.VISIBLE
            rankFlag2.visibility = View.VISIBLE
            rankFlag1.setImageResource(rankIcons.getOrNull(data.getRank() - 1) ?: 0)
            rankFlag2.setImageResource(rankIcons.getOrNull(data.getRank() - 1) ?: 0)
        } else {
            rankFlag1.visibility = View.GONE
            rankFlag2.visibility = View.GONE
        }
    }
}
