/*
 * Shows a centered invitation to join a family or a group, filled from a JSON message body, that
 * closes itself after a countdown. showInvite stores the callback and the ids from the body, picks
 * the texts by groupType, resets the countdown and calls show. show starts a once-a-second handler
 * tick that lowers the countdown, updates the label and dismisses when it drops below 1. Cancel
 * reports the sender's accid and dismisses. Confirm reports groupType, groupId and the accid but
 * leaves the dialog open. Every actual dismissal clears the pending ticks, so a reused dialog
 * never carries old ticks into the next invite.
 */
package com.jallazo.busniess.chatroom.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.image.ImageLoader
import com.jallazo.business.ui.DensityUtils
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.common.view.widget.MediumBoldTextView
import org.json.JSONObject

class InviteJoinFamilyDialog constructor(context: Context) : BaseDialog(context, R.style.WeslyDialog_Half) {

    companion object {
        fun create(context: Context) = InviteJoinFamilyDialog(context)
    }

    private var groupType : String? = null
    private var groupId : String? = null
    private var roomId : String? = null
    private var sendUserAccid : String? = null
    /**
     * Number of seconds each invite starts from; showInvite copies it back into countdown, so
     * reusing the dialog restarts the count at 15.
     */
    private val defaultCountdown = 15
    private var countdown = defaultCountdown

    private var callback : InviteCallback? = null

    /**
     * Each message is one tick of one second. Starting at 15, the first tick shows "(14s)" and the
     * fifteenth tick sets countdown to 0, writes "(0s)" and dismisses, about 15 seconds after
     * show.
     */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            countdown--
            findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_show_time)?.text = "(" + countdown + "s)"
            if (countdown < 1) {
                dismiss()
            } else {
                // Clearing the queue before posting keeps at most one pending tick. Ticks posted
                // again by a repeated show cannot pile up and speed the count.
                removeCallbacksAndMessages(null)
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    init {
        setContentView(LayoutInflater.from(dialogContext).inflate(R.layout.dialog_invite_join_family, null))
        setupWindow()
        // Runs on every real dismissal, whichever path closed the dialog, so the handler stops
        // posting ticks once the window is gone.
        setOnDismissListener {
            countdownHandler.removeCallbacksAndMessages(null)
        }
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_cancel)?.setOnClickListener {
            callback?.onCancel(sendUserAccid)
            dismiss()
        }
        // Confirm does not dismiss. The countdown keeps running until it reaches zero or the
        // caller closes the dialog.
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_confirm)?.setOnClickListener{
            callback?.onConfirm(groupType, groupId, sendUserAccid)
        }
    }

    /**
     * Reads groupType, groupId, roomId and sendUserInfo{accid, headImage, nickName}. optString
     * yields "" for missing keys, so those fields become empty strings, not null. If sendUserInfo
     * is absent, the accid, avatar and name from an earlier invite stay in place.
     */
    fun showInvite(body : JSONObject, callback : InviteCallback) {
        this.callback = callback
        countdown = defaultCountdown
        groupType = body.optString("groupType")
        groupId = body.optString("groupId")
        // Only the exact string "1" selects the family texts. Any other value, including a missing
        // key (""), selects the group texts.
        if (TextUtils.equals("1", groupType)) {
            findViewById<TextView?>(com.jallazo.wockaihei.R.id.tv_content)?.text = ResourceUtils.getString3(R.string.invite_to_join_ta_family)
            findViewById<TextView?>(com.jallazo.wockaihei.R.id.tv_confirm)?.text = ResourceUtils.getString3(R.string.join_family)
        } else {
            findViewById<TextView?>(com.jallazo.wockaihei.R.id.tv_content)?.text = ResourceUtils.getString3(R.string.invite_to_join_ta_group)
            findViewById<TextView?>(com.jallazo.wockaihei.R.id.tv_confirm)?.text = ResourceUtils.getString3(R.string.join_group)
        }
        roomId = body.optString("roomId")
        val userInfo = body.optJSONObject("sendUserInfo")
        userInfo?.let {
            sendUserAccid = it.optString("accid")
            val headImage = it.optString("headImage")
            val nickName = it.optString("nickName")
            findViewById<ImageView>(com.jallazo.wockaihei.R.id.iv_avatar)?.let {
                ImageLoader.loadCircleImage(dialogContext, it, headImage, R.drawable.default_circle_head)
            }
            findViewById<MediumBoldTextView?>(com.jallazo.wockaihei.R.id.tv_user_name)?.text = nickName
        }
        findViewById<TextView?>(com.jallazo.wockaihei.R.id.tv_show_time)?.text = "(" + countdown + "s)"
        show()
    }

    /**
     * The window is 290dp wide and centered. Back and outside touches are both disabled, so it
     * closes only through cancel, the caller or the countdown.
     */
    private fun setupWindow() {
        val window = window
        if (window != null) {
            val params = window.attributes
            params.width = DensityUtils.dipToPx(290)
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The dialog opens only over an Activity that is not finishing. Otherwise nothing shows and no
     * tick is posted, so the countdown never starts.
     */
    override fun show() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            super.show()
            countdownHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    /**
     * While the activity is finishing, neither super.dismiss nor the tick clearing runs here.
     */
    override fun dismiss() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            super.dismiss()
            countdownHandler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * The values passed may be null if showInvite has not yet filled them.
     */
    interface InviteCallback{
        fun onCancel(sendUserAccid : String?)
        fun onConfirm(groupType : String?, groupId : String?, sendUserAccid : String?)
    }
}
