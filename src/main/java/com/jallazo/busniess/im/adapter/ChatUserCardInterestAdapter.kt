/*
 * Lists a user's interest strings one per row, with a divider line under every row except the
 * last.
 */
package com.jallazo.busniess.im.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xyz.wocwoc.R

class ChatUserCardInterestAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.adapter_chat_user_card_interest_item) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_interest_item, item)
        // getItemPosition looks the string up in data, so duplicates resolve to the first match;
        // for [a, b, a] the last row gets index 0 and keeps its line.
        if (getItemPosition(item) == data.size - 1) {
            holder.setGone(R.id.view_line, true)
        } else {
            holder.setGone(R.id.view_line, false)
        }
    }
}
