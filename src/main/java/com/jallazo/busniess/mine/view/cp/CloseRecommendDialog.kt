/*
 * Shows a centered yes/no dialog and passes the user's choice to a listener. The constructor
 * inflates the layout and sizes the window. showWithListener stores the callback and then shows
 * the dialog. Each button dismisses the dialog before notifying the listener.
 */
package com.jallazo.busniess.mine.view.cp

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.business.common.view.dialog.BaseDialog

/**
 * 关闭推荐确认弹窗
 */
class CloseRecommendDialog : BaseDialog {

    /**
     * Stays null until showWithListener runs, so a button tapped before then only dismisses.
     */
    private var listener: OnCloseRecommendListener? = null

    constructor(context: Context) : this(
        context,
        R.style.Dialog_Fullscreen
    )

    constructor(context: Context, theme: Int) : super(context, theme) {
        initView(context)
    }

    private fun initView(context: Context) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.close_recommend_dialog, null)
        setContentView(inflate)
        initWindow()
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_sure)?.setOnClickListener {
            // Dismissal comes before the callback, so either button closes the dialog whatever the
            // listener then does.
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_cancel)?.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }
    }

    private fun initWindow() {
        val window = this.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.attributes
            // Wrapping both sides lets the inflated layout decide the dialog size. A tap outside
            // closes it without going through either button handler.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
        this.setCanceledOnTouchOutside(true)
    }

    fun showWithListener(listener: OnCloseRecommendListener){
        this.listener = listener
        this.show()
    }

    interface OnCloseRecommendListener{
        fun onConfirm()
        fun onCancel()
    }
}
