/*
 * Bottom sheet offering share targets for a live room: two WeChat channels, QQ, copy link and an
 * in-app share. The constructors inflate the layout, size the banner, place the window and route
 * all five rows to onClick. showShare stores the LiveInfo, then shows the dialog and reports a
 * show event for each of the five spm ids, but only when the context is an Activity that is not
 * finishing. Every click reports a click event and then dismisses. Channel names go to the
 * ShareCallback from setCallBack, so with no callback set those choices do nothing.
 */
package com.jallazo.busniess.im.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.xyz.wocwoc.R
import com.jallazo.business.common.toast.ToastUtils
import com.jallazo.business.common.view.dialog.BaseDialog
import com.jallazo.business.statistics.StatisticsTracker
import com.jallazo.business.util.DensityUtil
import com.jallazo.business.thirdparty.wechat.WeChatEngineer
import com.jallazo.busniess.chatroom.bean.LiveInfo
import com.jallazo.busniess.chatroom.share.ShareRoomDialog
import com.jallazo.lib.common.utils.ScreenUtils

/**
 * @desc   : 分享对话框
 */
class ShareDialog : BaseDialog, View.OnClickListener {

    private var callBack: ShareCallback? = null
    /**
     * Null until showShare runs. The in-app share passes it on as it is.
     */
    private var liveInfo: LiveInfo? = null
    /**
     * Copied from subLiveType in showShare and read only by getLiveTypeCode.
     */
    private var liveType: Int = 0

    constructor(context: Context) : this(context, R.style.WeslyDialog_Half)

    constructor(context: Context, themeId: Int) : super(context, themeId) {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        setContentView(inflater.inflate(R.layout.dialog_live_share, null))

        val screenWidth = ScreenUtils.getScreenWidth(mContext)
        val layoutParams = findViewById<ImageView>(com.jallazo.wockaihei.R.id.iv_share_bg)?.layoutParams
        // Keeps the banner at a 567:1125 height-to-width ratio using integer division. A
        // 1080-pixel-wide screen gives 1080*567/1125 = 544.
        layoutParams?.height = screenWidth * 567 / 1125
        findViewById<ImageView>(com.jallazo.wockaihei.R.id.iv_share_bg)?.layoutParams = layoutParams

        configWindow()
        //设置点击事件
        findViewById<LinearLayout>(com.jallazo.wockaihei.R.id.ll_share_wechat)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.jallazo.wockaihei.R.id.ll_share_wechat_zone)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.jallazo.wockaihei.R.id.ll_share_qq)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.jallazo.wockaihei.R.id.ll_share_copy_link)?.setOnClickListener(this)
        findViewById<LinearLayout>(com.jallazo.wockaihei.R.id.ll_share_app)?.setOnClickListener(this)
    }

    //初始化dialog
    private fun configWindow() {
        val window = window
        if (window != null) {
            window.setGravity(Gravity.BOTTOM)
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = DensityUtil.dp2px(152)
            // Zero dim leaves the screen behind the sheet undimmed. Reassigning attributes applies
            // the changed params.
            params.dimAmount = 0.0f
            window.setWindowAnimations(R.style.AnimBottom)
            window.attributes = params
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            //微信
            R.id.ll_share_wechat -> {
                requestWeChatShare("weChat")
                trackShare(false, "100000316")
            }
            //朋友圈
            R.id.ll_share_wechat_zone -> {
                requestWeChatShare("weChatZone")
                trackShare(false, "100000317")
            }
            //QQ
            R.id.ll_share_qq -> {
                callBack?.onChannelSelected("qq")
                trackShare(false, "100000318")
            }
            //复制链接
            R.id.ll_share_copy_link -> {
                callBack?.onChannelSelected("link")
                trackShare(false, "100000319")
            }
            //应用
            R.id.ll_share_app -> {
                ShareRoomDialog(mContext).showForLive(liveInfo)
                trackShare(false, "100000315")
            }
        }
        // Runs after every branch, including a WeChat choice refused because WeChat is not
        // installed.
        dismissIfActive()
    }

    private fun dismissIfActive() {
        // Dismisses only for a live Activity. For any other context the dialog stays open.
        if (mContext is Activity) {
            val activity = mContext as Activity?
            if (activity != null && !activity.isFinishing) {
                dismiss()
            }
        }
    }

    fun showShare(info: LiveInfo) {
        liveInfo = info
        liveType = info.subLiveType
        if (mContext is Activity) {
            val activity = mContext as Activity?
            if (activity != null && !activity.isFinishing) {
                show()
                trackShare(true, "100000315")
                trackShare(true, "100000316")
                trackShare(true, "100000317")
                trackShare(true, "100000318")
                trackShare(true, "100000319")
            }
        }
    }

    fun setCallBack(callBack: ShareCallback) {
        this.callBack = callBack
    }

    /**
     * 分享上报
     */
    private fun trackShare(isShown: Boolean, spm: String) {
        if (TextUtils.isEmpty(spm))
            return
        if (isShown) {
            StatisticsTracker.reportShow(spm, getLiveTypeCode())
        } else {
            StatisticsTracker.reportClick(spm, getLiveTypeCode())
        }
    }

    /**
     * 获取直播类型，用于统计
     */
    private fun getLiveTypeCode(): String {
        // Only subLiveType 1 or 2 yields a code. Anything else, including the initial 0, reports
        // an empty string.
        return when {
            1 == liveType -> "1"
            2 == liveType -> "2"
            else -> ""
        }
    }

    /**
     * 请求微信分享
     */
    private fun requestWeChatShare(channel: String) {
        val weChatEngineer = WeChatEngineer.getInstance(mContext)
        //判断是否安装微信
        if (weChatEngineer.isInstalled()) {
            callBack?.onChannelSelected(channel)
        } else {
            //未安装微信
            ToastUtils.show(R.string.no_install_weixin)
        }
    }

    interface ShareCallback {
        fun onChannelSelected(channel: String)
    }
}
