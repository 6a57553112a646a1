/*
 * Runs one grab round: a 3-2-1 icon countdown of one second per step, then a five-second window in
 * which a tap plays a shrink pulse and asks the server to grab the song. Both phases live in one
 * coroutine job started by start; the callback gets 1 either when the window ends or when a grab
 * succeeds while that job is still active. isGrabEnabled gates taps and only turns true once the
 * countdown finishes; cancel stops the job, which ends the countdown and suppresses the timeout
 * callback.
 */
package com.jallazo.busniess.chatroom.grab_song

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import com.m7.imkfsdk.utils.DensityUtil
import com.m7.imkfsdk.utils.ToastUtils
import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.Callback
import com.jallazo.business.common.callback.TaggedCallback
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.busniess.chatroom.room.LiveRoomHolder
import com.jallazo.lib.common.utils.StringUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 抢唱组件
 * 1、开始后先倒数三秒，再进入抢唱倒计时
 * 2、可抢唱时点击按钮，播放动画，请求抢唱，如果失败显示原因
 */
class GrabSongGrabWidget constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val countDownProgress: CountDownProgress
    private val grabIcon: ImageView
    private var job: Job? = null
    /**
     * Index into countList for the current countdown step, reset to 0 by start.
     */
    private var count = 0
    /**
     * Saved by start and also invoked by requestGrab when a grab succeeds.
     */
    private var callback: Callback<Int>? = null
    private var isGrabEnabled = false
    /**
     * Ordered to match count: index 0 shows 3 and index 2 shows 1.
     */
    private val countList = arrayListOf(
        R.drawable.ic_grab_song_3,
        R.drawable.ic_grab_song_2,
        R.drawable.ic_grab_song_1
    )
    private val maxCount = 3
    /**
     * Seconds the grab window stays open; start multiplies it by 1000 to get 5000 ms.
     */
    private val grabDuration = 5

    init {
        // 进度条
        countDownProgress = CountDownProgress(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setGradientColors(Color.parseColor("#FFAF5FFF"), Color.parseColor("#FF6968FF"))
            setStrokeW(DensityUtil.dp2px(5f))
        }
        // 抢歌图标
        grabIcon = ImageView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER
            }
        }
        addView(countDownProgress)
        addView(ImageView(context).apply {
            setImageResource(R.drawable.bg_grab_song_widget)
            layoutParams = LayoutParams(
                DensityUtil.dp2px(115F),
                DensityUtil.dp2px(115f)
            ).apply {
                gravity = Gravity.CENTER
            }
        })
        addView(grabIcon)
        // Taps during the countdown are ignored because isGrabEnabled is still false then.
        setOnClickListener {
            if (isGrabEnabled) {
                playPulse()
                requestGrab()
            }
        }
    }

    /**
     * 播放脉冲效果
     */
    private fun playPulse() {
        // Scales 1 to 0.8 and back over 300 ms in total, on both axes together so the icon shrinks
        // evenly.
        val scaleXAnim = ObjectAnimator.ofFloat(grabIcon, "scaleX", 1F, 0.8F, 1F)
        scaleXAnim.interpolator = LinearInterpolator()
        val scaleYAnim = ObjectAnimator.ofFloat(grabIcon, "scaleY", 1F, 0.8F, 1F)
        scaleYAnim.interpolator = LinearInterpolator()
        val set = AnimatorSet()
        set.playTogether(scaleXAnim, scaleYAnim)
        set.duration = 300
        set.start()
    }

    /**
     * 抢歌
     */
    private fun requestGrab() {
        // The five-second timeout keeps running until a grab succeeds. A successful grab cancels it
        // and sends the callback, unless the timeout has already sent it.
        val holder = LiveRoomHolder.getInstance()
        GrabSongApi.grabSong(holder.roomId, object : TaggedCallback<Boolean> {
            override fun onResult(result: Boolean?, msg: String?) {
                if (result == true) {
                    if (job?.isActive == true) {
                        job?.cancel()
                        callback?.onCallback(1)
                    }
                } else {
                    // A false or null result shows the server message, or a generic network string
                    // when that message is empty.
                    ToastUtils.showShort(
                        context,
                        if (StringUtils.isNotEmpty(msg)) msg else ResourceUtils.getString(R.string.bad_net_work)
                    )
                }
            }
        })
    }

    fun start(scope: LifecycleCoroutineScope, callback: Callback<Int>?) {
        grabIcon.setImageResource(R.drawable.ic_grab_song_3)
        count = 0
        this.callback = callback
        // Cancelling any earlier job keeps a previous round from firing its timeout callback or
        // overwriting the icons.
        job?.cancel()
        isGrabEnabled = false
        job = scope.launch {
            // The progress ring stays hidden during the 3-2-1 phase and appears only with the grab
            // window.
            countDownProgress.visibility = View.INVISIBLE
            // count runs 0, 1, 2: each pass shows countList[count] and then waits one second, so
            // the loop takes about 3000 ms.
            while (count < maxCount) {
                countList.getOrNull(count)?.let {
                    grabIcon.setImageResource(it)
                }
                count++
                delay(1_000)
            }
            isGrabEnabled = true
            grabIcon.setImageResource(R.drawable.ic_grab_song_grab)
            count = 0
            val time = grabDuration * 1000L
            countDownProgress.visibility = View.VISIBLE
            // The ring animation and the delay below use the same 5000 ms value, so they end
            // together.
            countDownProgress.startCountDown(time)
            delay(time)
            // Reached only if the job was not cancelled during the delay, for example by a
            // successful grab.
            callback?.onCallback(1)
        }
    }

    fun cancel() {
        job?.cancel()
    }

}
