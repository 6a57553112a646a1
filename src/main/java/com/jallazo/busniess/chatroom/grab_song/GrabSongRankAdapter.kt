/*
 * Binds one leaderboard row per GrabSongRankItem, using the item's position in the list as its
 * rank. Positions 0 to 2 show a medal image and a matching avatar border colour and hide the
 * numeric text; every later position hides the medal and shows its one-based rank with a white
 * border. Avatar, nickname and rank value are set the same way for every row.
 */
package com.jallazo.busniess.chatroom.grab_song

import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.m7.imkfsdk.utils.DensityUtil
import com.xyz.wocwoc.R
import com.jallazo.business.image.ImageLoader
import com.jallazo.busniess.chatroom.grab_song.model.GrabSongRankItem

/**
 * 排行榜适配器
 */
class GrabSongRankAdapter : BaseQuickAdapter<GrabSongRankItem, BaseViewHolder>(
    R.layout.adapter_grab_sing_rank
) {

    override fun convert(helper: BaseViewHolder, item: GrabSongRankItem) {
        // Zero-based index of the item in the adapter's data.
        val rank = getItemPosition(item)
        helper.setGone(R.id.iv_rank_level, true)
        // Each branch sets both rank views because row views are reused, so a row that showed a
        // medal must have its text hidden again, and the reverse.
        val borderColor = when(rank) {
            0 -> {
                helper.setGone(R.id.iv_rank_level, false)
                helper.setGone(R.id.tv_rank_txt, true)
                helper.setImageResource(R.id.iv_rank_level, R.drawable.ic_grab_song_rank_1)
                Color.parseColor("#FFFBC639")
            }
            1 -> {
                helper.setGone(R.id.iv_rank_level, false)
                helper.setGone(R.id.tv_rank_txt, true)
                helper.setImageResource(R.id.iv_rank_level, R.drawable.ic_grab_song_rank_2)
                Color.parseColor("#FFBEC9E5")
            }
            2 -> {
                helper.setGone(R.id.iv_rank_level, false)
                helper.setGone(R.id.tv_rank_txt, true)
                helper.setImageResource(R.id.iv_rank_level, R.drawable.ic_grab_song_rank_3)
                Color.parseColor("#FFFABB9A")
            }
            else -> {
                helper.setGone(R.id.iv_rank_level, true)
                helper.setGone(R.id.tv_rank_txt, false)
                // Converts to one-based: position 3 shows "4".
                helper.setText(R.id.tv_rank_txt, (rank + 1).toString())
                Color.WHITE
            }
        }
        // 头像
        val iv = helper.getView<ImageView>(R.id.iv_user_header)
        // The border is 1 dp wide in the colour chosen above.
        ImageLoader.loadAvatarWithBorder(iv.context, iv, item.avatar, DensityUtil.dp2pxF(1f), borderColor)
        // 昵称
        helper.setText(R.id.tv_rank_user_name, item.nickname)
        // 榜单数值
        helper.setText(R.id.tv_rank_value, item.rankValue)
    }
}
