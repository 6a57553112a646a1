/*
 * Shows a full-width festival animation on the main page from a URL kept in polling config,
 * choosing the view by file extension. refresh() stores the URL in url, shows or hides the widget,
 * and sends .svga files to svgaImage and every other file to animImage through ImageLoader. stop()
 * only acts on the URL stored by the last refresh().
 */
package com.jallazo.busniess.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalronix.SVGACache
import com.zalronix.SVGAImageView
import com.zalronix.h
import com.zalronix.i
import com.xyz.wocwoc.R
import com.jallazo.business.common.callback.ResultCallback
import com.jallazo.business.common.storage.prefs.PollingConfig
import com.jallazo.business.image.ImageLoader
import com.jallazo.lib.common.utils.ScreenUtils

/**
 * 主页节日动效控件，支持svga、webp及普通图片
 */
class MainFestivalWidget constructor(context: Context, attr: AttributeSet?=null): FrameLayout(context, attr) {

    private val animImage: ImageView
    private val svgaImage: SVGAImageView
    private var url = ""

    init {
        inflate(context, R.layout.layout_main_festival, this)
        animImage = findViewById(R.id.iv_anim)
        svgaImage = findViewById(R.id.siv_anim)
        svgaImage.setClearsAfterStop(false)
        // Both views get the same size: screen width by width × 1.7786666, truncated, so a 1080 px
        // wide screen gives 1080 × 1920.
        svgaImage.layoutParams.width = ScreenUtils.getScreenWidth(context)
        svgaImage.layoutParams.height = (svgaImage.layoutParams.width*1.7786666f).toInt()
        animImage.layoutParams.width = svgaImage.layoutParams.width
        animImage.layoutParams.height = svgaImage.layoutParams.height
    }

    fun refresh(){
        url = PollingConfig.getString("polling_main_festival_anim", "")
        // An empty URL clears animImage, runs the a()/e()/c() sequence on svgaImage and hides the
        // widget.
        if (url.isEmpty()){
            animImage.setImageBitmap(null)
            if (svgaImage.a()){
                svgaImage.e()
            }
            svgaImage.c()
            if (visibility == View.VISIBLE){
                visibility = View.GONE
            }
        } else {
            if (visibility != View.VISIBLE){
                visibility = View.VISIBLE
            }
            // Any non-.svga URL runs the same a()/e()/c() sequence on svgaImage before animImage
            // is loaded.
            if (!url.endsWith(".svga")){
                if (svgaImage.a()){
                    svgaImage.e()
                }
                svgaImage.c()
            }
            if (url.endsWith(".svga")){
                // animImage is cleared for the svga path; onFailure is empty, so a failed load
                // changes nothing further.
                animImage.setImageBitmap(null)
                h.a(url, SVGACache.Type.ONLY_DISK, "from_float_msg_bg", object : ResultCallback<i> {
                    override fun onSuccess(videoItem: i) {
                        svgaImage.setVideoItem(videoItem)
                        svgaImage.b()
                    }

                    override fun onFailure(code: Int, msg: String?) {
                    }
                })
            } else if (url.endsWith(".webp")){
                ImageLoader.loadAnimatedImage(animImage, url, true, null)
            } else {
                ImageLoader.loadImage(animImage, url)
            }
        }
    }

    /**
     * Uses the URL from the last refresh(): .svga runs a()/e() on svgaImage, anything else clears
     * animImage. Visibility and url stay as they are, so a later refresh() reloads the content.
     */
    fun stop(){
        if (url.isNotEmpty()){
            if (url.endsWith(".svga")){
                if (svgaImage.a()){
                    svgaImage.e()
                }
            } else {
                animImage.setImageBitmap(null)
            }
        }
    }
}
