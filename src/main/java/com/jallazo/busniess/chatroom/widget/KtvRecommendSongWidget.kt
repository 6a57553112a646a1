/*
 * Shows a card of recommended KTV songs for one room, lets the user order a song, and keeps each
 * row's button in step with that song's download progress. attachTo has to run first so the room
 * id is set and the card sits in the seat layout. show then loads a page from RoomApi into the
 * inner adapter, and the refresh label loads again with the stored cursor. A tap on a row's button
 * goes to chooseSong, which either asks for a seat and holds the song for retryPendingOrder, or
 * calls orderSong. The constructor registers a DownloadManager listener that patches rows as
 * downloads move, and only unregisterSongListener removes it.
 */
package com.jallazo.busniess.chatroom.widget

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.m7.imkfsdk.utils.ToastUtils
import com.xyz.wocwoc.R
import com.jallazo.business.app.event.AppEventBus
import com.jallazo.business.common.callback.DataCallback
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.util.ActivityUtil
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.busniess.chatroom.listener.SongDownloadListener
import com.jallazo.busniess.chatroom.bean.KtvSongInfo
import com.jallazo.busniess.chatroom.bean.SongDownloadState
import com.jallazo.busniess.chatroom.bean.UpSeatInfo
import com.jallazo.busniess.chatroom.manager.DownloadManager
import com.jallazo.busniess.chatroom.api.RoomApi
import com.jallazo.busniess.chatroom.manager.RoomManager
import com.jallazo.busniess.chatroom.seat.AudioGradeSongCompereSeatView
import com.jallazo.lib.common.utils.ClickUtils
import com.jallazo.lib.common.utils.DrawableUtils
import com.jallazo.lib.common.utils.StringUtils

class KtvRecommendSongWidget : RelativeLayout {
    /**
     * Run when the go-all label is tapped; while null, the tap does nothing.
     */
    var mGoAllSongLis: (() -> Unit)? = null
    /**
     * Holds the song tapped while the user was off seat; retryPendingOrder reads it, and orderSong
     * clears it.
     */
    private var selectedSong: KtvSongInfo? = null
    private val adapter = RecommendSongAdapter()
    private var roomId = ""
    /**
     * Finds the row whose songId matches the report, marks it status "1" once progress reaches 1,
     * and refreshes only that row.
     */
    private val songStatusListener = object : SongDownloadListener {
        override fun onSongStateChanged(info: SongDownloadState?) {
            // isContextInvalid returns true for any context that is not an Activity, so in that
            // case every update is dropped.
            if (context.isContextInvalid()) return

            var selectedSong: KtvSongInfo? = null
            for (song in adapter.data) {
                if (song.songId == info?.songId) {
                    selectedSong = song
                    break
                }
            }
            selectedSong?.apply {
                if (info!!.progress >= 1f) {
                    this.status = "1"
                }
                // Passing the song as the payload sends the adapter down the payload convert,
                // which redraws only the button.
                adapter.notifyItemChanged(adapter.data.indexOf(this), this)
            }
        }
    }

    private fun Context.isContextInvalid():Boolean{
        if (this is Activity) {
            return ActivityUtil.isActivityInvalid(this)
        }
        return true
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.layout_ktv_recommend_song_widget, this)
        findViewById<TextView>(R.id.tv_go_all).setOnClickListener {
            mGoAllSongLis?.invoke()
        }
        findViewById<TextView>(R.id.tv_recommend_song_again).setOnClickListener {
            // Event 215 is posted before the request, and both callbacks in loadRecommendSongs
            // post 216, so each reload posts the pair.
            AppEventBus.getInstance().post(215)
            // The request sends pageCursor from the last non-empty page, so each tap asks for the
            // page after it; an empty reply resets the cursor to empty.
            loadRecommendSongs()
        }
        setBackgroundResource(R.drawable.bg_ktv_recommend_song)
        findViewById<RecyclerView>(R.id.rv_recommend_song_list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@KtvRecommendSongWidget.adapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Adds 12dp above every row except the first, so the list has gaps between
                    // rows but none at its top.
                    if (parent.getChildAdapterPosition(view) != 0) {
                        outRect.top = DensityUtil.dp2px(12f)
                    }
                }
            })
        }
        // Only taps on tv_choose_song reach the child click listener; taps elsewhere on a row do
        // nothing.
        adapter.addChildClickViewIds(R.id.tv_choose_song)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                chooseSong(position)
            }
        })
        DownloadManager.getInstance().addListener(songStatusListener)
        pageCursor = ""
    }

    private var pageCursor = ""

    private fun loadRecommendSongs() {
        RoomApi.getRecommendSongs(roomId, pageCursor, object : DataCallback<List<KtvSongInfo>> {
            override fun onSuccess(list: List<KtvSongInfo>?, cursor: String?) {
                // A null or empty reply leaves the current rows on screen and only resets the
                // cursor.
                if (!list.isNullOrEmpty()) {
                    adapter.setList(list)
                    pageCursor = cursor ?: ""
                } else {
                    pageCursor = ""
                }
                AppEventBus.getInstance().post(216)
            }

            override fun onFail(code: Int, msg: String?) {
                ToastUtils.showShort(context, R.string.common_net_error)
                AppEventBus.getInstance().post(216)
            }
        })
    }

    private fun chooseSong(position: Int) {
        // Taps that ClickUtils throttles return here with no effect.
        if (!ClickUtils.isClickAllowed()) return

        val songInfo = adapter.getItem(position)
        // Rows with status "1" already count as ordered, so taps on them are ignored.
        if ("1" != songInfo.status) {
            if (!RoomManager.getInstance().isOnSeat(roomId)) {
                val upSeatInfo = UpSeatInfo()
                upSeatInfo.mikeId = ""
                upSeatInfo.isNeedToast = true
                upSeatInfo.source = ""
                upSeatInfo.wheatType = "2"
                // Posts event 31 with the seat request and keeps the song in selectedSong, so
                // nothing is ordered now; retryPendingOrder can order it later.
                AppEventBus.getInstance().postData(31, upSeatInfo)

                selectedSong = songInfo
                return
            }
            val downloadInfo = DownloadManager.getInstance().getDownloadInfo(songInfo.songId)
            // A song whose download is still running cannot be ordered again until the download
            // stops.
            if (downloadInfo != null && downloadInfo.isDownloading) {
                return
            }

            orderSong(songInfo, position)
        }
    }

    private fun orderSong(songInfo: KtvSongInfo, position: Int) {
        // Cleared before the request so a later retryPendingOrder cannot order the same song
        // twice.
        selectedSong = null
        AppEventBus.getInstance().post(215)
        RoomApi.orderSong(songInfo, roomId, object : ResultCallback<String?> {
            override fun onSuccess(result: String?) {
                AppEventBus.getInstance().post(216)
                // When the result parses to 0, every row with a positive remainFreeOrderCount gets
                // the result copied in; counts "2","0","1" become "0","0","0", and rows 0 and 2
                // redraw fully with no payload.
                if (StringUtils.parseInt(result) == 0) {
                    //点歌免费次数用完处理点歌次数
                    val list = mutableListOf<KtvSongInfo>()
                    adapter.data.forEach {
                        if (StringUtils.parseInt(it.remainFreeOrderCount) > 0) {
                            list.add(it)
                        }
                    }
                    list.forEach {
                        it.remainFreeOrderCount = result
                        adapter.notifyItemChanged(adapter.data.indexOf(it))
                    }
                }
            }

            override fun onFail(code: Int, msg: String?) {
                AppEventBus.getInstance().post(216)
                // On failure the tapped row is redrawn from its current data.
                adapter.notifyItemChanged(position)
            }

        })
        // Redraws the tapped row at once, before the response arrives.
        adapter.notifyItemChanged(position)
    }

    /**
     * Orders the song held from an off-seat tap. It looks the song up by id because a reload may
     * have replaced the list since, and it does nothing if the song is gone. It passes the held
     * object but the index of the matching current row.
     */
    fun retryPendingOrder() {
        selectedSong?.let {
            val foundSong = adapter.data.find { data -> data.songId == it.songId }
            foundSong?.let { song ->
                orderSong(it, adapter.data.indexOf(song))
            }
        }
    }

    /**
     * Sets the room id used by every request, then inserts the card before the first
     * AudioGradeSongCompereSeatView child, or at index 2 if there is none. The loop runs through
     * count, where getChildAt returns null and fails the type check.
     */
    fun attachTo(parent: ConstraintLayout, roomId: String) {
        this.roomId = roomId
        val count = parent.childCount
        var insertIndex = 2
        for (i in 0..count) {
            if (parent.getChildAt(i) is AudioGradeSongCompereSeatView) {
                insertIndex = i
                break
            }
        }
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(258f))
        layoutParams.topToBottom = R.id.iv_grade_song_cp_rank
        layoutParams.setMarginStart(DensityUtil.dp2px(11f))
        layoutParams.setMarginEnd(DensityUtil.dp2px(11f))
        this.layoutParams = layoutParams
        parent.addView(this, insertIndex)
    }

    fun show() {
        // Loads only when going from hidden to visible, so repeated show calls do not refetch.
        if (visibility != View.VISIBLE) {
            loadRecommendSongs()
        }
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun unregisterSongListener() {
        DownloadManager.getInstance().removeListener(songStatusListener)
    }

    private inner class RecommendSongAdapter : BaseQuickAdapter<KtvSongInfo, BaseViewHolder>(R.layout.adapter_ktv_guess_like_item) {

        /**
         * BaseQuickAdapter calls this overload for partial updates; the button is refreshed only
         * when the first payload is a KtvSongInfo, and the no-payload convert draws full rows.
         */
        override fun convert(holder: BaseViewHolder, item: KtvSongInfo, payloads: List<Any>) {
            super.convert(holder, item, payloads)
            if (payloads.getOrNull(0) is KtvSongInfo) {
                updateSongButton(item, holder.getView(R.id.tv_choose_song))
            }
        }

        override fun convert(holder: BaseViewHolder, item: KtvSongInfo) {
            holder.setText(R.id.tv_recommend_song_name, "${item.songName}-${item.singer}")
            updateSongButton(item, holder.getView(R.id.tv_choose_song))
        }

        /**
         * Status "1" gets the dimmed ordered style. Otherwise a progress strictly between 0 and 1
         * shows a truncated percent, so 0.374 shows "37%". Progress 0 with a running download
         * shows the downloading label. Every other case, including no download info, shows the
         * order label.
         */
        private fun updateSongButton(songInfo: KtvSongInfo, songActionView: TextView) {
            if ("1" == songInfo.status) {
                songActionView.background = DrawableUtils.createRoundRectDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white_alpha5), DensityUtil.dp2px(20f))
                songActionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white_alpha50))
                songActionView.text = "已点"
            } else {
                val normalBg = DrawableUtils.createRoundRectDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white_alpha10), DensityUtil.dp2px(20f))
                val downloadInfo = DownloadManager.getInstance().getDownloadInfo(songInfo.songId)
                songActionView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white))
                songActionView.background = normalBg
                if (downloadInfo != null && downloadInfo.progress < 1f && downloadInfo.progress > 0) {
                    if (downloadInfo.progress < 1f) {
                        val pro = (downloadInfo.progress * 100).toInt()
                        songActionView.text = "${pro}%"
                    }
                } else if (downloadInfo != null && downloadInfo.progress == 0f && downloadInfo.isDownloading) {
                    /**
                     * 正在下载
                     */
                    songActionView.background = normalBg
                    songActionView.text = "下载中"
                } else {
                    songActionView.text = "点歌"
                }
            }
        }

    }
}
