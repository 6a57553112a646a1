/*
 * Builds a bottom-anchored overlay that holds the grab widget and a close button, and removes
 * itself from its parent when the round ends or the user closes it. attachTo places it in a
 * RelativeLayout and at once calls startGrab, which runs the widget's countdown on the hosting
 * BaseActivity's lifecycleScope; the widget's callback then detaches the container. Closing
 * detaches first and then cancels the widget's coroutine, so no later timeout callback arrives.
 */
package com.jallazo.busniess.chatroom.grab_song

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.app.base.BaseActivity
import com.jallazo.business.common.callback.Callback
import com.jallazo.lib.common.utils.DrawableUtils

/**
 * 抢唱容器
 */
class GrabSongGrabContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val grabWidget: GrabSongGrabWidget
    private val closeButton: ImageView

    init {
        // 抢唱组件
        grabWidget = GrabSongGrabWidget(context).apply {
            // 130 dp square, centred horizontally; with the 60 dp bottom margin its top edge sits
            // 190 dp above the container's bottom.
            layoutParams = LayoutParams(DensityUtil.dp2px(130f), DensityUtil.dp2px(130f)).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = DensityUtil.dp2px(60f)
            }
        }

        // 关闭按钮
        closeButton = ImageView(context).apply {
            layoutParams = LayoutParams(DensityUtil.dp2px(31f), DensityUtil.dp2px(31f)).apply {
                gravity = Gravity.BOTTOM or Gravity.END
                // 191 dp places the button just above the 190 dp top edge of the grab widget, at
                // the end side.
                bottomMargin = DensityUtil.dp2px(191f)
                marginEnd = DensityUtil.dp2px(15f)
            }
            setImageResource(R.drawable.ic_grab_song_count_down_close)
            scaleType = ImageView.ScaleType.FIT_CENTER
            background = DrawableUtils.createRoundDrawable(Color.parseColor("#66000000"), DensityUtil.dp2px(30f))
        }

        addView(grabWidget)
        addView(closeButton)

        background = DrawableUtils.createGradientDrawable(
            0,
            intArrayOf(Color.TRANSPARENT, Color.parseColor("#E6220E36")),
            GradientDrawable.Orientation.TOP_BOTTOM
        )

        closeButton.setOnClickListener {
            removeFromParent()
            grabWidget.cancel()
        }
    }

    fun startGrab() {
        // Without a BaseActivity context there is no lifecycle scope, so the round never starts
        // and nothing is reported.
        val activity = context as? BaseActivity ?: return
        grabWidget.start(activity.lifecycleScope, object : Callback<Int> {
            override fun onCallback(result: Int?) {
                removeFromParent()
            }
        })
    }

    fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }


    fun attachTo(container: RelativeLayout) {
        // Adding a view that still has a parent throws, so removing it first lets attachTo be
        // called again on the same container.
        container.removeView(this)
        layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil.dp2px(353f)
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        container.addView(this)
        startGrab()
    }
}
