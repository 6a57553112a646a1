/*
 * Asks the user to confirm dissolving a CP pairing, showing both avatars and a title that names
 * the other person. showWithListener stores the callback, copies the other person's accid, both
 * avatars and the title from the profile bean into the views, and then shows the dialog. The
 * confirm button reports that accid to the listener. The cancel button dismisses and notifies.
 * otherAccid is the state shared between binding and the confirm click.
 */
package com.jallazo.busniess.mine.view.cp

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.xyz.wocwoc.R
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.image.ImageLoader
import com.jallazo.business.ui.DensityUtils
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.busniess.mine.userprofile.UserProfileBean

class DissolveCpDialog : BaseDialog {

    /**
     * Set from cp.buildTime whenever a cp record exists, even when the self or other data is
     * missing.
     */
    private var cpBuildTime: Long = 0
    private var listener: DissolveCpListener? = null
    /**
     * Stays null until a profile with both self and other has been bound. While it is null or
     * empty, the confirm button does nothing.
     */
    private var otherAccid: String? = null

    constructor(context: Context) : this(
        context,
        R.style.Dialog_Fullscreen
    )

    constructor(context: Context, theme: Int) : super(context, theme) {
        initView()
    }

    private fun initView() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_dissolve_cp, null))
        initWindow()
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_relieve)?.setOnClickListener {
            // Only the non-empty accid reaches the listener. The dialog itself is not dismissed on
            // this path.
            if (!TextUtils.isEmpty(otherAccid)) listener?.onRelieve(otherAccid!!)
        }
        findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_unrelieve)?.setOnClickListener {
            dismiss()
            listener?.onUnrelieve()
        }

    }

    /**
     * Binding runs before show, so the views are already filled when the dialog appears. Calling
     * again with another bean overwrites the listener and otherAccid.
     */
    fun showWithListener(bean: UserProfileBean, listener: DissolveCpListener) {
        this.listener = listener
        bindProfile(bean)
        show()
    }

    private fun bindProfile(bean: UserProfileBean) {
        var cpInfo = bean.cpInfo
        cpInfo?.run {
            var cp = cp
            cp?.let {
                cpBuildTime = it.buildTime
                var self = cpInfo.self
                var other = cpInfo.other
                if (self == null || other == null) {
                    // This returns from bindProfile itself, because run and let are inline. The
                    // avatars, title and otherAccid then keep whatever values they held before.
                    return
                }
                ImageLoader.loadCircleImage(
                    mContext,
                    findViewById(com.jallazo.wockaihei.R.id.iv_cp_left),
                    self.headImage,
                    R.drawable.default_circle_head
                )
                ImageLoader.loadCircleImage(
                    mContext,
                    findViewById(com.jallazo.wockaihei.R.id.iv_cp_right),
                    other.headImage,
                    R.drawable.default_circle_head
                )
                val otherName = other.nickName
                otherAccid = other.accid
                var title = ResourceUtils.getFormattedString(R.string.cp_remove_title,otherName)
                val builder = SpannableStringBuilder(title)
                //标题中对方昵称部分变色
                try {
                    builder.setSpan(
                        ForegroundColorSpan(ResourceUtils.getColor2(com.svglibrary.R.color.color_FEB822)),
                        5, 5 + otherName.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                findViewById<TextView>(com.jallazo.wockaihei.R.id.tv_title).text = builder
            }
        }
    }

    private fun initWindow() {
        val window = this.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            val layoutParams = window.attributes
            // A fixed width of 290dp converted to pixels, while the height wraps the content.
            layoutParams.width = DensityUtils.dipToPx(290)
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.CENTER
            window.attributes = layoutParams
        }
        this.setCanceledOnTouchOutside(true)
    }

    interface DissolveCpListener {
        //暂不解除
        fun onUnrelieve()

        //确定解除
        fun onRelieve(otherAccid: String)
    }
}
