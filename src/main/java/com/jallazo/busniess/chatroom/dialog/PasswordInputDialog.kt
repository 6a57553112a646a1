/*
 * Centered dialog that checks a four-character code against a room password the caller passes in,
 * with no network request. open stores the expected password and the callback, then shows the
 * dialog. Every text change is checked: at four characters a match calls onPasswordMatched and
 * dismisses, while a mismatch shows the hint and clears the field for another try. The close icon
 * dismisses without calling the callback.
 */
package com.jallazo.busniess.chatroom.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.ui.DensityUtils
import com.jallazo.busniess.youngster.VerificationCodeEditText
import com.jallazo.busniess.youngster.VerificationCodeEditText_Listeners.VerificationCodeListener

/**
 * 输入密码对话框
 */
class PasswordInputDialog @JvmOverloads constructor(context: Context, themeResId : Int = R.style.WeslyDialog_Half) : BaseDialog(context, themeResId) {

    private var roomPassword : String? = null
    /**
     * Latest text of the code field, kept in step by the listener below.
     */
    private var inputPassword : String? = null

    private var callback : PasswordInputCallback? = null

    init {
        setupViews()
    }

    private fun setupViews() {
        setContentView(LayoutInflater.from(dialogContext).inflate(R.layout.dialog_room_password_input, null))
        setupWindow()
        findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_input_pass_id)?.setOnVerificationCodeChangedListener(object : VerificationCodeListener {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                inputPassword = s.toString()
                // Empty text changes nothing. When the field is cleared after a mismatch, the hint
                // therefore stays visible until the user types again.
                if (!TextUtils.isEmpty(inputPassword)) {
                    if (inputPassword?.length == 4) {
                        // TextUtils.equals compares by content and accepts null. Before open sets
                        // roomPassword it is null and never matches a four-character input.
                        if (TextUtils.equals(inputPassword, roomPassword)) {
                            callback?.onPasswordMatched()
                            dismiss()
                        } else {
                            findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_input_pass_hint)?.visibility = View.VISIBLE
                            findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_input_pass_id)?.setText("")
                        }
                    } else {
                        // Typing one to three characters hides the hint again, so the hint shows
                        // only between a wrong attempt and the next keystroke.
                        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_input_pass_hint)?.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onComplete(s: CharSequence) {
                inputPassword = s.toString()
            }
        })

        findViewById<ImageView>(com.jallazo.wockaihei.R.id.iv_close_room)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 290dp wide and centered. Touches outside the window do not close it.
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
    }

    /**
     * The callback may be null, in which case a match only dismisses.
     */
    fun open(roomPassword : String, callback : PasswordInputCallback?) {
        this.roomPassword = roomPassword
        this.callback = callback
        show()
    }

    override fun show() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            super.show()
        }
    }

    /**
     * Hides the keyboard for the code field first, and closes only while the activity is not
     * finishing.
     */
    override fun dismiss() {
        val context = dialogContext
        if (context is Activity && !context.isFinishing) {
            hideSoftInput(findViewById<VerificationCodeEditText>(com.jallazo.wockaihei.R.id.vf_input_pass_id))
            super.dismiss()
        }
    }

    interface PasswordInputCallback{
        fun onPasswordMatched()
    }
}
