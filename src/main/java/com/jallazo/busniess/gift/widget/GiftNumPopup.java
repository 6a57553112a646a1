/*
 * Shows a drop-down list of gift count options anchored above a clicked view and reports the
 * user's choice. The caller builds it with a gift type, fills it through setData, then calls
 * showAnchored. The inner adapter draws the rows and highlights the one whose count string matches
 * the selected component. A row click calls Listener.onSelect, then dismiss, which in turn calls
 * Listener.onDismiss. The gift type, checked with GiftTypeChecks.isNormalGiftType, picks both the
 * popup background and the row colors, so the two keep one style.
 */
package com.jallazo.busniess.gift.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.List;

public class GiftNumPopup extends PopupWindow {

    /**
     * Created in initContent from the constructor, so it is never null once the popup exists;
     * setData and showAnchored rely on it.
     */
    private GiftNumAdapter adapter;
    /**
     * Optional; every place that calls it checks for null first, so a popup without a listener
     * still shows and dismisses.
     */
    private Listener listener;

    @SuppressLint("WrongConstant")
    public GiftNumPopup(Context context, int type) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_gift_num, null);

        initContent(contentView, type);
        setContentView(contentView);
        // Fixed width of 124 dp in pixels; showAnchored measures the content with exactly this
        // width.
        setWidth(DensityUtils.dipToPx(124));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions; a transparent one leaves the look to the content view's own
        // background.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initContent(View root, int type) {
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(AppContext.getContext()));
        adapter = new GiftNumAdapter(type);
        recyclerView.setAdapter(adapter);

        // Same check as bindItem, so a normal gift type gets the chat-style background here and
        // matching row colors there.
        if (GiftTypeChecks.isNormalGiftType(type)) {
            root.setBackgroundResource(R.drawable.gift_chat_select_num_bg_shape);
        } else {
            root.setBackgroundResource(R.drawable.gift_select_num_bg_shape);
        }
    }

    /**
     * The list is kept by reference, and the full rebind redraws the highlight for the new
     * selection.
     */
    public void setData(GiftComponent selectedComponent, List<GiftComponent> components) {
        adapter.setItems(selectedComponent, components);
        adapter.notifyDataSetChanged();
    }

    public void showAnchored(View clickView) {
        //显示弹框
        if (adapter.getItemCount() == 0) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }

        // Measuring first gives the content's real height before it is on screen, which the
        // vertical offset below needs; width is exact, and height, being WRAP_CONTENT, is left
        // unbounded.
        getContentView().measure(toMeasureSpec(getWidth()),
                toMeasureSpec(getHeight()));
        // showAsDropDown places the popup under the anchor, so moving it up by its own height plus
        // the anchor height and another 8 dp puts its bottom 8 dp above the anchor's top. Example:
        // popup 372x300 px, anchor 100x60 px and 8 dp = 24 px give x offset |372-100|/2 = 136 and
        // y offset -(300+60)-24 = -384.
        PopupWindowCompat.showAsDropDown(this, clickView, Math.abs(getContentView().getMeasuredWidth() - clickView.getWidth()) / 2, - (getContentView().getMeasuredHeight() + clickView.getHeight()) - DensityUtils.dipToPx(8), Gravity.START);
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    //WRAP_CONTENT时不限制尺寸，否则按精确值测量
    private static int toMeasureSpec(int value) {
        // Example: a width of 372 px becomes EXACTLY 372, while WRAP_CONTENT becomes UNSPECIFIED
        // so the content takes the height it wants.
        int mode = value == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(value), mode);
    }

    public class GiftNumAdapter extends RecyclerView.Adapter {
        private List<GiftComponent> items;
        private GiftComponent selected;
        private final int type;
        private final int borderWidth = DensityUtils.dipToPxFloat(0.5f);
        private final int radius = DensityUtils.dipToPx(6);

        public GiftNumAdapter(int type) {
            this.type = type;
        }

        /**
         * Stores both as given; callers must call notifyDataSetChanged afterwards, as setData
         * does.
         */
        public void setItems(GiftComponent selected, List<GiftComponent> items) {
            this.items = items;
            this.selected = selected;
        }

        public GiftNumViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_num_item, parent, false);
            return new GiftNumViewHolder(view);
        }

        public void bindItem(GiftNumViewHolder holder, int position) {
            // A null entry returns before any view is touched, so a recycled holder keeps whatever
            // the previous row bound into it.
            final GiftComponent item = items.get(position);
            if (item == null) {
                return;
            }

            if (GiftTypeChecks.isNormalGiftType(type)) {
                holder.numText.setTextColor(Color.parseColor("#111111"));
                holder.descText.setTextColor(Color.parseColor("#666666"));
                // Rows match the selection by count string, not by identity; TextUtils.equals
                // treats two nulls as equal, and several rows with the same count are all
                // highlighted.
                if (selected != null && TextUtils.equals(item.getComponentCount(), selected.getComponentCount())) {
                    holder.rootLayout.setBackground(DrawableUtils.createRoundRectDrawable(0xFFFFFCE2, 0xFFFED322, radius, borderWidth));
                } else {
                    holder.rootLayout.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
                }
            } else {
                holder.numText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.descText.setTextColor(Color.parseColor("#CEDEFF"));
                if (selected != null && TextUtils.equals(item.getComponentCount(), selected.getComponentCount())) {
                    holder.rootLayout.setBackground(DrawableUtils.createRoundRectDrawable(0x1AFE3D9C, 0xFFFE3D9C, radius, borderWidth));
                } else {
                    holder.rootLayout.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
                }
            }

            holder.numText.setText(item.getComponentCount());
            holder.descText.setText(item.getComponentName());

            // A new listener is set on each bind so it captures this row's item.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSelect(item);
                    }
                    // The popup closes before the rebind; selected is not changed here, so the
                    // highlight moves only when the caller passes a new selection to setData.
                    dismiss();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero until setData runs, which showAnchored treats as nothing to show.
            return items != null ? items.size() : 0;
        }

        class GiftNumViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            RelativeLayout rootLayout;
            TextView numText;
            TextView descText;

            public GiftNumViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                rootLayout = itemView.findViewById(com.svglibrary.R.id.rl_root);
                numText = itemView.findViewById(R.id.tv_gift_num);
                descText = itemView.findViewById(R.id.tv_gift_desc);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns GiftNumViewHolder.
            bindItem((GiftNumViewHolder) holder, position);
        }

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Order for one show: onShow after the popup appears, onSelect before it closes when a row is
     * tapped, then onDismiss.
     */
    public interface Listener {

        void onShow();

        void onSelect(GiftComponent component);

        void onDismiss();

    }

}
