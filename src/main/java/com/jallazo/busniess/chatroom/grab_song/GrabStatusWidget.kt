/*
 * Shows the current grab-song stage in the room, reading the room's ktvGrabSongData from
 * LiveRoomHolder on every updateStatus call. attachTo must come first: it adds the view to a
 * RelativeLayout, centred horizontally 145 dp from the top, and hides it. updateStatus then picks
 * an image per stage and, only in the starting stage, runs a 3-2-1 text countdown; it hides the
 * whole widget when there is no data or the stage matches none of the checks.
 */
package com.jallazo.busniess.chatroom.grab_song

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.busniess.chatroom.room.LiveRoomHolder

/**
 * 抢歌状态组件
 * 1、根据抢歌的状态显示不同的图片和倒计时
 */
class GrabStatusWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val statusView: ImageView
    private val countDownText: TextView

    init {
        inflate(context, R.layout.layout_grab_song_status, this)
        statusView = findViewById(R.id.iv_grab_status_view)
        countDownText = findViewById(R.id.tv_grab_start_count_down)
    }

    /**
     * 进入root中，并且隐藏
     */
    fun attachTo(container: RelativeLayout) {
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            topMargin = DensityUtil.dp2px(145f)
        }
        container.addView(this)
        // Stays hidden until updateStatus finds grab-song data for the room.
        visibility = View.GONE
    }

    /**
     * 更新抢唱状态
     */
    fun updateStatus(roomId: String) {
        val data = LiveRoomHolder.getInstance().getLiveInfo(roomId)?.ktvGrabSongData
        // No live info or no grab-song data for the room means there is nothing to show.
        if (data == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        if (data.isIdle()) {
            statusView.setImageResource(R.drawable.ic_grab_song_idle)
            countDownText.visibility = View.GONE
        } else if (data.isStarting()) {
            statusView.setImageResource(R.drawable.ic_grab_song_start)
            countDownText.text = "3"
            countDownText.visibility = View.VISIBLE
            // A linear ofInt(3, 0) over 3000 ms, shown as value + 1 capped at 3, steps through 3, 2, 1,
            // one second each. The text is
            // set to "3" beforehand so it shows before the first frame.
            val valueAnimator = ValueAnimator.ofInt(3, 0)
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener {
                // Without the cap the first frame, value 3, would read "4"; the last frame, value
                // 0, shows "1", which stays on screen after the animation ends.
                countDownText.text = ((it.animatedValue as Int) + 1).coerceAtMost(3).toString()
            }
            valueAnimator.duration = 3_000
            valueAnimator.start()
        } else if (data.isSongEnd()) {
            // Next-song image while songs remain, otherwise the idle image, so with 0 remaining it
            // looks the same as the idle stage.
            if (data.getRemainSongCount() > 0) {
                statusView.setImageResource(R.drawable.ic_grab_next_song)
            } else {
                statusView.setImageResource(R.drawable.ic_grab_song_idle)
            }
            countDownText.visibility = View.GONE
        } else if (data.isNoSeat()) {
            statusView.setImageResource(R.drawable.ic_no_seat_grab)
            countDownText.visibility = View.GONE
        } else {
            // Any other stage hides the widget instead of leaving the previous image shown.
            visibility = View.GONE
        }
    }
}
