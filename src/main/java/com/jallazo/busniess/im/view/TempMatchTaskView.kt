/*
 * Draws a floating task card for a chat partner, fetches that account's match task, and counts its
 * time down once per second. showTask or loadTask asks MatchTaskManager for the task, and the
 * success callback hands it to bindTask. bindTask styles the card by task type, fills in the
 * texts, and restarts the main-thread handler chain that lowers mCountDown and calls setCountDown
 * on each tick. setExpandStatus switches between a 140dp-wide expanded card and an 82x40dp compact
 * one. The expand button toggles the mode, and the receive button asks to claim the task and
 * reloads it if that works. The card starts GONE and hides itself when the task is missing, has no
 * id, or its countdown reaches zero.
 */
package com.jallazo.busniess.im.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.common.toast.ToastUtil
import com.jallazo.business.track.EventTracker
import com.jallazo.business.util.DensityUtil2
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.busniess.im.bean.TempMatchTaskBean
import com.jallazo.busniess.main.manager.MatchTaskManager
import com.jallazo.common.view.widget.MediumBoldTextView
import com.jallazo.common.view.widget.RoundCornerImageView
import com.jallazo.lib.common.utils.DateUtil

class TempMatchTaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    companion object

    /**
     * Account whose task is shown; loadTask sets it, and the receive click reuses it to reload
     * after a successful claim.
     */
    var targetAccId: String? = null
    /**
     * Current layout mode; setCountDown reads it to pick the text format, and the expand button
     * flips it.
     */
    var isExpand = true
    /**
     * Remaining countdown, lowered by one on each handler tick, one second apart.
     */
    var mCountDown = 0
    /**
     * Last task that passed bindTask's guard; the receive click and refreshVisibility read it.
     */
    var taskBean: TempMatchTaskBean? = null
    /**
     * setExpandStatus runs as soon as the request is issued; whether bindTask has run by then
     * depends on when the callback fires.
     */
    fun showTask(toAccId: String?, expand: Boolean) {
        loadTask(toAccId)
        this.setExpandStatus(expand)
    }

    fun loadTask(toAccId: String?) {
        targetAccId = toAccId
        MatchTaskManager.requestTask(toAccId, object : ResultCallback<TempMatchTaskBean?> {
            override fun onSuccess(
                tempMatchTaskBean: TempMatchTaskBean?
            ) {
                bindTask(tempMatchTaskBean)
            }

            // A failed request leaves the view and taskBean as they were.
            override fun onFail(i: Int, msg: String?) {}
        })
    }

    /**
     * Changes the existing layoutParams object of rlRoot and then sets it back on the view, so
     * that the new size is laid out. Each call also reports a show event.
     */
    fun setExpandStatus(expand: Boolean) {
        isExpand = expand
        val root = findViewById<View>(com.jallazo.wockaihei.R.id.rlRoot) as RelativeLayout
        val params = root.layoutParams
        if (isExpand) {
            params.width = DensityUtil2.dp2px(140)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivTitleIcon) as ImageView).setImageResource(R.drawable.ic_temp_match_title_expand)
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                12f
            )
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView)
                .setPadding(0, DensityUtil2.dp2px(2), 0, 0)
            (findViewById<View>(com.jallazo.wockaihei.R.id.llTask) as LinearLayout)
                .setVisibility(View.VISIBLE)
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivExpand) as ImageView).setImageResource(R.drawable.btn_temp_match_collapse)
            EventTracker.reportTaskShow(
                "",
                ""
            )
        } else {
            // The compact mode uses a fixed 40dp height and hides llTask, so only the title and
            // countdown stay visible.
            params.width = DensityUtil2.dp2px(82)
            params.height = DensityUtil2.dp2px(40)
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivTitleIcon) as ImageView).setImageResource(R.drawable.ic_temp_match_title_collapse)
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView)
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).setPadding(0, 0, 0, 0)
            (findViewById<View>(com.jallazo.wockaihei.R.id.llTask) as LinearLayout).setVisibility(View.GONE)
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivExpand) as ImageView).setImageResource(R.drawable.btn_temp_match_expand)
            EventTracker.reportTaskShow(
                "",
                ""
            )
        }
        (findViewById<View>(com.jallazo.wockaihei.R.id.rlRoot) as RelativeLayout).setLayoutParams(
            params
        )
    }

    /**
     * The guard treats a null countDown as 0, so a task with countDown null, 0 or negative, or
     * with no id, hides the card and is not stored.
     */
    fun bindTask(task: TempMatchTaskBean?) {
        if (task == null || task.id == null || task.countDown ?: 0 <= 0) {
            this.hide()
            return
        }
        this.setVisibility(View.VISIBLE)
        taskBean = task
        // A null type counts as 0. Any type other than 1 or 2 keeps whatever backgrounds and
        // colours are already set on the views.
        val taskType = if (task.type == null) 0 else task.type
        if (taskType == 1) {
            (findViewById<View>(com.jallazo.wockaihei.R.id.rlRoot) as RelativeLayout)
                .setBackgroundResource(R.drawable.bg_temp_cp_task)
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivTitleBg) as RoundCornerImageView)
                .setBackgroundResource(R.drawable.bg_temp_cp_task_title)
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).text = ""
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).setTextColor(
                ResourceUtils.parseColor("")
            )
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).setBackgroundResource(
                R.drawable.bg_ff7bb1_radius_20
            )
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvCountDown) as TextView).setTextColor(
                ResourceUtils.parseColor("")
            )
        } else if (taskType == 2) {
            (findViewById<View>(com.jallazo.wockaihei.R.id.rlRoot) as RelativeLayout)
                .setBackgroundResource(R.drawable.bg_temp_game_task)
            (findViewById<View>(com.jallazo.wockaihei.R.id.ivTitleBg) as RoundCornerImageView)
                .setBackgroundResource(R.drawable.bg_temp_game_task_title)
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).text = "游戏开黑任务"
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvTitle) as TextView).setTextColor(
                ResourceUtils.parseColor("")
            )
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).setBackgroundResource(
                R.drawable.bg_7cbffe_radius_20
            )
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvCountDown) as TextView).setTextColor(
                ResourceUtils.parseColor("")
            )
        }
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvTaskTitle) as MediumBoldTextView).text =
            "" + task.index + ": "
        // A null name becomes the text "null", since toString on a nullable value returns that.
        val taskSpan = SpannableString(
            task.name
                .toString()
        )
        // LeadingMarginSpan.Standard(33dp, 0) indents only the first line by 33dp; wrapped lines
        // start at the left edge.
        taskSpan.setSpan(
            LeadingMarginSpan.Standard(
                DensityUtil2.dp2px(33),
                0
            ),
            0, taskSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvTask) as TextView).text = taskSpan
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvRewardTitle) as MediumBoldTextView).text = ""
        // Same first-line-only indent as the task text, here 27dp.
        val rewardSpan = SpannableString(
            task.reward.toString()
        )
        rewardSpan.setSpan(
            LeadingMarginSpan.Standard(
                DensityUtil2.dp2px(27),
                0
            ),
            0, rewardSpan.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvReward) as TextView).text = rewardSpan
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).text =
            if (task.status == "0") "" else ""
        // Status "0" dims the receive button to 40% opacity; any other status, including null,
        // shows it fully opaque.
        if (task.status == "0") {
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).alpha = 0.4f
        } else {
            (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).alpha = 1f
        }
        // The guard above has already ruled out null. Removing any pending tick before sending a
        // new one keeps a single chain running, so a rebind does not make the count drop twice per
        // second.
        mCountDown = task.countDown!!
        handler.removeMessages(0)
        handler.sendEmptyMessage(0)
        // Writes the text at once, without waiting for the first handler message to be processed.
        setCountDown(mCountDown)
        EventTracker.reportTaskShow(
            toStatCode(task.index),
            task.type?.toString()
        )
    }

    /**
     * Null or a value of zero or less hides the card and drops every pending tick. For a start
     * value of 3, the ticks show 3, 2 and 1, and the tick at 0 lands here and ends the chain.
     */
    fun setCountDown(countDown: Int?) {
        if (countDown == null || countDown <= 0) {
            this.hide()
            stopCountDown()
            return
        }
        val countDownStr = DateUtil.formatCountDown(countDown)
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvCountDown) as TextView)
            .setText(if (isExpand) "" + countDownStr else countDownStr)
    }

    // Ticks once per second on the main thread, updating the countdown text
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    setCountDown(mCountDown)
                    // Stops rescheduling once the count is spent; setCountDown has already hidden
                    // the card at that point.
                    if (mCountDown <= 0) return
                    mCountDown = mCountDown - 1
                    removeMessages(0)
                    sendEmptyMessageDelayed(
                        0,
                        1000
                    )
                }
            }
        }
    }

    /**
     * Clears every queued message, which ends the tick chain. mCountDown keeps its last value.
     */
    fun stopCountDown() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Re-applies bindTask's guard to the stored bean without rebinding it or restarting the
     * countdown.
     */
    fun refreshVisibility() {
        if (taskBean == null || taskBean!!.id == null || taskBean!!.countDown ?: 0 <= 0) {
            this.hide()
        } else {
            this@TempMatchTaskView.setVisibility(View.VISIBLE)
        }
    }

    fun hide() {
        this@TempMatchTaskView.setVisibility(View.GONE)
    }

    /**
     * Only index "1", "2" or "3" maps to a code; null or any other value gives null.
     */
    private fun toStatCode(index: String?): String? {
        if (index == null) {
            return null
        }
        when (index) {
            "1" -> return ""
            "2" -> return ""
            "3" -> return ""
        }
        return null
    }

    /**
     * The layout is inflated before the listeners are attached, because they look up its child
     * views. The card stays GONE until a valid task is bound.
     */
    init {
        inflate(context, R.layout.temp_match_task_view, this)
        setVisibility(View.GONE)
        setOrientation(VERTICAL)
        gravity = Gravity.RIGHT
        (findViewById<View>(com.jallazo.wockaihei.R.id.tvReceive) as TextView).setOnClickListener(object :
            View.OnClickListener {
            // The claim request is sent and the click is reported at once, whatever the result. A
            // successful claim reloads the task through loadTask, which rebinds it; a failure
            // shows the message only if it is non-empty.
            override fun onClick(v: View?) {
                MatchTaskManager.receiveTask(
                    targetAccId,
                    taskBean?.id,
                    object : ResultCallback<Boolean> {
                        override fun onSuccess(success: Boolean) {
                            if (success) {
                                loadTask(targetAccId)
                            }
                        }

                        override fun onFail(i: Int, msg: String?) {
                            if (msg != null && msg!!.length > 0) {
                                ToastUtil.show(msg)
                            }
                        }
                    })
                EventTracker.reportTaskClick(
                    toStatCode(taskBean?.index),
                    taskBean?.type?.toString()
                )
            }
        })
        (findViewById<View>(com.jallazo.wockaihei.R.id.ivExpand) as ImageView).setOnClickListener(object :
            View.OnClickListener {
            // The event reports the mode being left. After the toggle, setCountDown rewrites the
            // countdown text in the format of the new mode.
            override fun onClick(v: View?) {
                if (isExpand) {
                    EventTracker.reportTaskClick(
                        "",
                        "1"
                    )
                } else {
                    EventTracker.reportTaskClick(
                        "",
                        "2"
                    )
                }
                setExpandStatus(!isExpand)
                setCountDown(mCountDown)
            }
        })
        (findViewById<View>(com.jallazo.wockaihei.R.id.rlRoot) as RelativeLayout).setOnClickListener(object :
            View.OnClickListener {
            // Attaching a listener makes rlRoot clickable, so taps on the card are used up here
            // and do not reach views behind it.
            override fun onClick(v: View?) {}
        })
    }
}
