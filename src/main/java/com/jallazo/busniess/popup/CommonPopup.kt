/*
 * A drop-down action menu built on PopupWindow. The constructor inflates the layout and attaches a
 * RecyclerView adapter backed by the popup's own actions list. It also fixes a 74dp width and a
 * wrap-content height, and lets the popup be dismissed by touching outside it. showAt copies the
 * given actions into that shared list and refreshes the adapter. If the list is empty it hides the
 * popup; otherwise it measures the content and shows it 7dp below the anchor. Each row click calls
 * the item's own listener, then the popup-level listener, then dismisses the popup.
 */
package com.jallazo.busniess.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.RecyclerView
import com.xyz.wocwoc.R
import com.jallazo.business.AppContext
import com.jallazo.business.util.DensityUtil2
import com.jallazo.business.ui.ResourceUtils
import com.jallazo.business.widget.WrapContentLinearLayoutManager
import com.jallazo.busniess.popup.listener.ItemClickListener
import com.jallazo.busniess.popup.bean.ActionBean

class CommonPopup : PopupWindow{

    private lateinit var root: RelativeLayout
    private lateinit var rvMenu: RecyclerView
    /**
     * This is the default row text colour. A selectedColor of 0 means "no highlight", so selected
     * items then use normalColor as well.
     */
    private var normalColor: Int = ResourceUtils.getColor(com.m7.imkfsdk.R.color.white)
    private var selectedColor: Int = 0
    private var adapter: ActionAdapter? = null
    /**
     * The adapter holds this same instance. showAt changes its contents in place, and
     * notifyDataSetChanged is enough for the adapter to see the update.
     */
    private val actions: ArrayList<ActionBean> = ArrayList()
    private var clickListener: ItemClickListener<ActionBean>? = null

    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle){
        val view = LayoutInflater.from(context).inflate(R.layout.common_popup, null)
        initView(view)
        contentView = view
        width = DensityUtil2.dp2px(74)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    private fun initView(view: View) {
        root = view.findViewById(R.id.root)
        rvMenu = view.findViewById(R.id.rvMenu)
        rvMenu.layoutManager = WrapContentLinearLayoutManager(AppContext.getContext())
        adapter = ActionAdapter(actions)
        rvMenu.adapter = adapter
    }

    /**
     * New colours only reach rows bound after this call. Rows already on screen keep their old
     * colours until the next showAt rebinds them.
     */
    fun setStyle(width: Int, backgroundRes: Int, normalColor: Int, selectedColor: Int) {
        this.width = width
        this.normalColor = normalColor
        this.selectedColor = selectedColor
        root.setBackgroundResource(backgroundRes)
    }

    fun show(anchor: View, actions: List<ActionBean>?) {
        showAt(anchor, actions, null)
    }

    /**
     * The listener is replaced on every call, even with null. Passing null actions keeps the
     * previous list, so the last menu is shown again.
     */
    fun showAt(anchor: View, actions: List<ActionBean>?, clickListener: ItemClickListener<ActionBean>?) {
        this.clickListener = clickListener
        if (actions != null) {
            this.actions.clear()
            this.actions.addAll(actions)
        }
        adapter?.notifyDataSetChanged()
        // With nothing to show, an open popup is dismissed and the method returns without
        // displaying anything.
        if (adapter?.itemCount == 0) {
            if (this.isShowing) {
                dismiss()
            }
            return
        }
        // For example, a 74dp width measures as EXACTLY at that pixel size, while a WRAP_CONTENT
        // height measures as UNSPECIFIED, so the list reports its natural height.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()))
        val yOffset = DensityUtil2.dp2px(7)
        PopupWindowCompat.showAsDropDown(
            this,
            anchor,
            0,
            yOffset,
            Gravity.START
        )
    }

    // WRAP_CONTENT 时不限制尺寸，否则按给定尺寸精确测量
    private fun toMeasureSpec(size: Int): Int {
        // Under UNSPECIFIED, the size produced from the negative WRAP_CONTENT value is ignored.
        val mode = if (size == ViewGroup.LayoutParams.WRAP_CONTENT) View.MeasureSpec.UNSPECIFIED else View.MeasureSpec.EXACTLY
        return  View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode)
    }

    inner class ActionAdapter(private val items : List<ActionBean>?) : RecyclerView.Adapter<ActionAdapter.ActionHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_action, parent, false)
            return ActionHolder(view)
        }

        override fun onBindViewHolder(holder: ActionHolder, position: Int){
            // Both branches below set the colour explicitly, so a recycled holder never keeps the
            // previous row's highlight.
            val item = items?.get(position)
            if (item != null){
                holder.getTextView().text = item.text
                if (item.selected && selectedColor != 0){
                    holder.getTextView().setTextColor(selectedColor)
                }else{
                    holder.getTextView().setTextColor(normalColor)
                }

                // The click lambda captures this bind's position and item. The item's own listener
                // runs before the popup-level one, and the popup closes only after both.
                holder.itemView.setOnClickListener {
                    kotlin.run {
                        item.clickListener?.onItemClick(position, item)
                        clickListener?.onItemClick(position, item)
                        this@CommonPopup.dismiss()
                    }
                }
            }
        }

        override fun getItemCount() = items?.size ?: 0

        /**
         * The text view is looked up once when the row is inflated and reused on every bind.
         */
        inner class ActionHolder(private var root: View) : RecyclerView.ViewHolder(root){
            private var textView: TextView = root.findViewById(R.id.tvText)

            fun getTextView() = textView
        }
    }
}
