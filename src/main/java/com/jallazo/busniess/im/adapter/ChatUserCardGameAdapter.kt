/*
 * Shows one game entry per list row in a user card: the icon image, the name, and a rounded tag
 * background tinted from the item's colour string, with white used whenever that string cannot be
 * parsed.
 */
package com.jallazo.busniess.im.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.image.ImageLoader
import com.jallazo.busniess.im.bean.UserCardInfo
import com.jallazo.lib.common.utils.DrawableUtils

class ChatUserCardGameAdapter :
    BaseQuickAdapter<UserCardInfo.GameItem, BaseViewHolder>(R.layout.adapter_chat_user_card_game_item) {
    override fun convert(holder: BaseViewHolder, item: UserCardInfo.GameItem) {
        val view = holder.getView<ImageView>(R.id.iv_game_header)
        ImageLoader.loadImage(view.context, view, item.icon)
        // White stays as the fallback because any exception thrown by Color.parseColor, such as on
        // an unrecognised colour string, is caught and ignored.
        var tabColor = Color.WHITE
        try {
            tabColor = Color.parseColor(item.tagColor)
        } catch (e: Exception) {
        }
        holder.getView<LinearLayout>(R.id.ll_game_tag_container).background =
            DrawableUtils.createRoundDrawable(tabColor, DensityUtil.dp2pxF(20f))
        holder.setText(R.id.tv_game_name, item.name)
    }
}
