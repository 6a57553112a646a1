/*
 * Bottom sheet that changes or removes a room's four-character password through the room API. open
 * stores the room id and callback, pre-fills the code field with the current password and shows
 * the sheet. The field listener copies every change into inputPassword. The set button sends that
 * value only if it is exactly four characters long. The cancel button clears the field and sends a
 * removal request. On success the callback gets the new password, or "" for removal, and the sheet
 * closes. On failure the server message is shown as a toast and the sheet stays open.
 */
package com.jallazo.busniess.chatroom.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.common.toast.ToastUtils
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.ui.DensityUtils
import com.jallazo.busniess.chatroom.api.RoomApi
import com.jallazo.busniess.youngster.VerificationCodeEditText
import com.jallazo.busniess.youngster.VerificationCodeEditText_Listeners.VerificationCodeListener
import com.jallazo.lib.common.utils.ScreenUtils

class ModifyPasswordDialog @JvmOverloads constructor(context: Context, themeResId : Int = R.style.WeslyDialog_Half) : BaseDialog(context, themeResId) {

    private var roomPassword : String? = null
    private var roomId : String? = null
    /**
     * Latest text of the code field, written on every change and on completion. It stays null
     * until the field first reports a change.
     */
    private var inputPassword : String? = null

    private var modifyPassCallback : ModifyPasswordCallback? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(LayoutInflater.from(dialogContext).inflate(R.layout.dialog_room_password_modify, null))
        // The background height keeps a 1125:567 ratio to the screen width. For a 1080px width,
        // 1080*567 = 612360 and 612360/1125 = 544 after integer division. Multiplying first avoids
        // losing precision.
        val swidth = ScreenUtils.getScreenWidth(dialogContext)
        val clBgParams = findViewById<ImageView?>(com.jallazo.wockaihei.R.id.iv_set_password_bg)?.layoutParams
        clBgParams?.height = swidth * 567 / 1125
        findViewById<ImageView?>(com.jallazo.wockaihei.R.id.iv_set_password_bg)?.layoutParams = clBgParams
        setupWindow()
        findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_cancel_pass_id)?.setOnVerificationCodeChangedListener(object : VerificationCodeListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputPassword = s.toString()
            }

            override fun onComplete(s: CharSequence) {
                inputPassword = s.toString()
            }
        })
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_set_pass)?.setOnClickListener{
            // Only exactly four characters go to the server. Empty, null or shorter input shows
            // the error toast and sends no request.
            if (!TextUtils.isEmpty(inputPassword) && inputPassword?.length == 4) {
                requestModify(false, inputPassword!!)
            } else {
                ToastUtils.show("密码错误")
            }
        }
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_cancel_pass)?.setOnClickListener{
            findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_cancel_pass_id)?.setText("")
            // The request carries "-1" as the password. Because cancelPass is true, the callback
            // receives "" instead of that value.
            requestModify(true, "-1")
        }
    }

    /**
     * Passes roomId and the password to RoomApi.createRoom with the four other string arguments
     * empty. The Boolean result is not inspected, so any success reports to the callback and
     * dismisses.
     */
    private fun requestModify(cancelPass: Boolean, passwordReq : String) {
        RoomApi.createRoom(roomId, "", "", "", "", passwordReq, object: ResultCallback<Boolean?> {
            override fun onSuccess(result: Boolean?) {
                if (cancelPass) {
                    modifyPassCallback?.onModified("")
                } else modifyPassCallback?.onModified(passwordReq)
                dismiss()
            }

            override fun onFailure(code: Int, errorMsg: String) {
                ToastUtils.show(errorMsg)
            }
        })
    }

    /**
     * Full width, 300dp high, anchored to the bottom with no background dim, and entering with the
     * bottom animation.
     */
    private fun setupWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = DensityUtils.dipToPx(300)
            params.gravity = Gravity.BOTTOM
            params.dimAmount = 0.0f
            window.setWindowAnimations(R.style.AnimBottom)
            window.attributes = params
        }
    }

    /**
     * The current password is pre-filled so the user edits it. inputPassword changes only if the
     * field's listener fires.
     */
    fun open(roomId: String, roomPassword : String, callback : ModifyPasswordCallback) {
        this.roomId = roomId
        this.roomPassword = roomPassword
        this.modifyPassCallback = callback
        findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_cancel_pass_id)?.setText(roomPassword)
        show()
    }

    override fun show() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            super.show()
        }
    }

    /**
     * Hides the keyboard for the code field before closing, and only while the activity is not
     * finishing.
     */
    override fun dismiss() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            hideSoftInput(findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_cancel_pass_id))
            super.dismiss()
        }
    }

    interface ModifyPasswordCallback{
        fun onModified(password : String)
    }
}
