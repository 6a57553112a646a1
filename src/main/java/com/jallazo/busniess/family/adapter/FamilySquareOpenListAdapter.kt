/*
 * Binds FamilyGroupInfo entries to rows that show the group cover with its head frame, the name,
 * the weekly rank and a level icon. Rows for the user's own group show the rank in myFamilyLevel,
 * plus an enter button that opens the group chat through ChatOpener. Other groups show the rank in
 * level instead. The adapter reads the list it was given without copying it, so whoever mutates
 * that list must call a notify method afterwards.
 */
package com.jallazo.busniess.family.adapter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xyz.wocwoc.R
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.business.util.DensityUtil
import com.jallazo.business.image.ImageLoader
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.busniess.mine.view.widget.FamilyHeadFrameView
import com.jallazo.common.utils.ChatOpener
import com.jallazo.lib.common.utils.DrawableUtils

class FamilySquareOpenListAdapter(listData: List<FamilyGroupInfo>) : RecyclerView.Adapter<FamilySquareOpenListAdapter.FamilySquareListHolder>() {

    /**
     * One drawable is built per adapter and set as the enter button background on every row.
     */
    private val background: GradientDrawable = DrawableUtils.getShapeDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322), DensityUtil.dp2px(16))

    private val groups = listData

    override fun onBindViewHolder(holder: FamilySquareListHolder, i: Int) {
        val info = groups[i]
        holder.cover.showHeadFrame(info.groupCover, info.groupHeadFrame, DensityUtil.dp2px(60), DensityUtil.dp2px(12))
        holder.name.text = info.groupName
        holder.enterButton.background = background
        // A new listener is set on every bind, so a recycled row opens the group it now shows, not
        // the one bound before.
        holder.enterButton.setOnClickListener(GroupClickListener(info))

        // Both branches set every visibility they touch because holders are recycled and would
        // otherwise keep the visibility of the previous item.
        if (info.isSelfGroup) {
            holder.myFamilyLevel.visibility = View.VISIBLE
            holder.enterButton.visibility = View.VISIBLE
            holder.level.visibility = View.GONE
            // A rank of zero or below shows the not-ranked text; a rank of 3 shows the rank label
            // followed by 3.
            if (info.groupWeekRank <= 0) {
                holder.myFamilyLevel.text = "本周排名：未上榜"
            } else {
                holder.myFamilyLevel.text = "本周排名：${info.groupWeekRank}"
            }
        } else {
            holder.myFamilyLevel.visibility = View.GONE
            holder.enterButton.visibility = View.GONE
            if (info.groupWeekRank <= 0) {
                holder.level.text = "本周排名：未上榜"
            } else {
                holder.level.text = "本周排名：${info.groupWeekRank}"
            }
            holder.level.visibility = View.VISIBLE
        }

        // A null or empty level URL hides the icon, so a recycled row does not keep showing the
        // previous group's image.
        if (TextUtils.isEmpty(info.groupLevelUrl)) {
            holder.levelIcon.visibility = View.GONE
        } else {
            holder.levelIcon.visibility = View.VISIBLE
            ImageLoader.loadImage(holder.levelIcon.context, holder.levelIcon, info.groupLevelUrl)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): FamilySquareListHolder {
        val view =
            LayoutInflater.from(group.context).inflate(R.layout.item_family_square_open_list, group, false)
        return FamilySquareListHolder(view)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    /**
     * Holds the bound item, so a click uses that item's id, name and type.
     */
    class GroupClickListener(private val info: FamilyGroupInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            ChatOpener.openGroup(v.context, info.groupId, info.groupName, info.groupType)
        }

    }

    /**
     * Views are looked up once, when the holder is created, and reused across binds.
     */
    class FamilySquareListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover = itemView.findViewById<View>(R.id.fm_family_cover) as FamilyHeadFrameView
        val name = itemView.findViewById<View>(R.id.tv_family_name) as TextView
        val enterButton = itemView.findViewById<View>(R.id.tv_enter) as TextView
        var myFamilyIcon = itemView.findViewById<View>(R.id.im_my_family) as ImageView
        var levelIcon = itemView.findViewById<View>(R.id.im_family_lv) as ImageView
        var myFamilyLevel = itemView.findViewById<View>(R.id.tv_my_family_lv) as TextView
        var level = itemView.findViewById<View>(R.id.tv_level) as TextView
    }
}
