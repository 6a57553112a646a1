/*
 * Binds each FamilyGroupInfo to a row with a rounded cover image, the group name and an enter
 * button that opens that group's chat through ChatNavigator. The adapter reads the same list
 * object it was given and never changes it. The caller's later changes to that list show up once
 * the caller notifies the adapter.
 */
package com.jallazo.busniess.family.adapter

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.svglibrary.R
import com.jallazo.business.image.ImageLoader
import com.jallazo.business.util.DensityUtil
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.busniess.family.bean.FamilyGroupInfo
import com.jallazo.common.utils.ChatNavigator
import com.jallazo.lib.common.utils.DrawableUtils

class FamilySquareListAdapter(listData: List<FamilyGroupInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var groups: List<FamilyGroupInfo> = listData
    /**
     * One rounded drawable, with a 16 dp corner radius, built once per adapter and set on every
     * row's enter button.
     */
    private val background: GradientDrawable = DrawableUtils.createRoundDrawable(ResourceUtils.getColor2(R.color.color_FED322), DensityUtil.dp2px(16f).toFloat())

    class FamilySquareListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById<View>(com.xyz.wocwoc.R.id.iv_family_cover) as ImageView
        val name: TextView = itemView.findViewById<View>(com.xyz.wocwoc.R.id.tv_family_name) as TextView
        val enterButton: TextView = itemView.findViewById<View>(com.xyz.wocwoc.R.id.tv_enter) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): FamilySquareListHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(com.xyz.wocwoc.R.layout.item_family_square_list, parent, false)
        val holder = FamilySquareListHolder(itemView)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder is the only place holders are made.
        bindHolder(holder as FamilySquareListHolder, position)
    }

    fun bindHolder(holder: FamilySquareListHolder, position: Int) {
        val group = groups[position]
        ImageLoader.loadRoundImage(holder.cover.context, holder.cover, group.groupCover, DensityUtil.dp2px(12f));
        holder.name.setText(group.groupName)
        holder.enterButton.background = background
        // Set again on every bind, so a recycled row's button opens the group bound last, not the
        // one it first showed.
        holder.enterButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ChatNavigator.openGroupChat(v.getContext(), group.groupId, group.groupName, group.groupType);
            }
        })
    }

    override fun getItemCount(): Int {
        return groups.size
    }
}
