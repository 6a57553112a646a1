/*
 * Popup listing gift-count choices for one source. The constructor inflates the list and sets up a
 * fixed-width, focusable window that closes on outside touch. setGiftList supplies the entries,
 * and showAtAnchor measures the content and places it above the anchor view. Tapping a row passes
 * its GiftComponent to the listener and closes the popup.
 */
package com.xyz.busniess.gift.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.business.AppContextHolder;
import com.xyz.business.utils.DensityUtils;
import com.xyz.business.widget.WrapContentLinearLayoutManager;
import com.xyz.busniess.gift.entity.GiftComponent;
import com.xyz.busniess.gift.util.GiftSourceUtil;
import com.xyz.wocwoc.R;

import java.util.List;

public class GiftNumPopup extends PopupWindow {

    private RecyclerView giftNumList;

    private GiftNumAdapter adapter;

    private OnNumSelectedListener listener;

    @SuppressLint("WrongConstant")
    public GiftNumPopup(Context context, int source) {
        super(context);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.popup_gift_num, null);
        initList(rootView, source);
        setContentView(rootView);
        // Width is fixed at 124dp and height wraps. showAtAnchor measures against these values.
        setWidth(DensityUtils.dp2px(124));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initList(View contentView, int source) {
        giftNumList = contentView.findViewById(R.id.recyclerView);
        giftNumList.setLayoutManager(new WrapContentLinearLayoutManager(
                AppContextHolder.getAppContext()));
        // The adapter keeps the source to choose text colour. The list background is chosen here
        // by the same light-theme check.
        adapter = new GiftNumAdapter(source);
        giftNumList.setAdapter(adapter);
        if (GiftSourceUtil.isLightTheme(source)) {
            giftNumList.setBackgroundResource(R.drawable.gift_chat_select_num_bg_shape);
        } else {
            giftNumList.setBackgroundResource(R.drawable.gift_select_num_bg_shape);
        }
    }

    /**
     * Stores the caller's list reference and rebinds every row.
     */
    public void setGiftList(List<GiftComponent> items) {
        adapter.setGifts(items);
        adapter.notifyDataSetChanged();
    }

    public void showAtAnchor(View anchor) {
        // An empty or unset list closes an open popup and shows nothing.
        if (adapter.getItemCount() == 0) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }

        // Measures before showing because the offsets need the content size. Width is measured
        // EXACTLY at 124dp, and height UNSPECIFIED because it is WRAP_CONTENT.
        getContentView().measure(makeMeasureSpec(getWidth()),
                makeMeasureSpec(getHeight()));
        // Half the absolute width difference: content 300px and anchor 200px give 50, and so do
        // content 200px and anchor 300px.
        int offX = Math.abs(getContentView().getMeasuredWidth() - anchor.getWidth()) / 2;
        // Places the popup's bottom above the anchor's top with an 8dp gap. Content 400px, anchor
        // 100px and an 8dp of 24px give offY -524.
        int offY = -(getContentView().getMeasuredHeight() + anchor.getHeight())
                - DensityUtils.dp2px(8);
        PopupWindowCompat.showAsDropDown(this, anchor, offX, offY, Gravity.START);
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED. Any other size, such as the fixed width, becomes EXACTLY.
     */
    private static int makeMeasureSpec(int size) {
        int mode;
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), mode);
    }

    public class GiftNumAdapter extends RecyclerView.Adapter {

        private List<GiftComponent> gifts;

        private int sourceType;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GiftNumViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GiftNumAdapter(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setGifts(List<GiftComponent> gifts) {
            this.gifts = gifts;
        }

        public GiftNumViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adapter_gift_num_item, parent, false);
            GiftNumViewHolder holder = new GiftNumViewHolder(itemView);
            return holder;
        }

        public void bindHolder(GiftNumViewHolder holder, int position) {
            final GiftComponent component = gifts.get(position);
            // Null entries bind nothing.
            if (component == null) {
                return;
            }
            // Only the first row shows the top divider.
            holder.topLine.setVisibility(position == 0 ? View.VISIBLE
                    : View.GONE);
            // Light-theme sources get dark description text. Others keep the layout's colour.
            if (GiftSourceUtil.isLightTheme(sourceType)) {
                holder.descText.setTextColor(Color.parseColor("#333333"));
            }
            holder.numText.setText(component.getNum());
            holder.descText.setText(component.getDesc());

            // A tap reports the captured component first, then dismisses the popup and rebinds the
            // list.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(component);
                    }
                    GiftNumPopup.this.dismiss();
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            // An unset list counts as empty, which showAtAnchor treats as nothing to show.
            return gifts != null ? gifts.size() : 0;
        }

        class GiftNumViewHolder extends RecyclerView.ViewHolder {

            View rootView;

            View topLine;

            TextView numText;

            TextView descText;

            public GiftNumViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                topLine = itemView.findViewById(R.id.topViewLine);
                numText = itemView.findViewById(R.id.tv_gift_num);
                descText = itemView.findViewById(R.id.tv_gift_desc);
            }
        }

    }

    public interface OnNumSelectedListener {

        void onSelected(GiftComponent component);

    }

    public void setOnNumSelectedListener(OnNumSelectedListener listener) {
        this.listener = listener;
    }

}
