/*
 * Shows a user's photo URLs as images with 4dp rounded corners, one per row; each string item is
 * passed straight to the image loader as its source.
 */
package com.jallazo.busniess.im.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.image.ImageLoader

class ChatUserCardPhotoAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_chat_user_card_photo_item) {
    override fun convert(holder: BaseViewHolder, item: String) {
        val view = holder.getView<ImageView>(R.id.iv_user_photo)
        ImageLoader.loadRoundImage(view.context, view, item, DensityUtil.dp2px(4f))
    }
}
