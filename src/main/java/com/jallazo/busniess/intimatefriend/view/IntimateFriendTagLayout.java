/*
 * Lays out tag beans as wrapping rows of equal-width text chips, three per row across the screen
 * width minus this view's own side margins, and moves a highlight between them as the user taps.
 * setTagList rebuilds every chip, stores each chip's TextView in tagViews at its bean's index, and
 * seeds selectedPosition from the beans' own selected flags. A tap first calls
 * clearPreviousSelection, which resets the chip and bean at selectedPosition. It then flips the
 * tapped bean, recolours its chip and reports it to the listener. The beans passed in are changed
 * in place, so the caller's list matches what is shown.
 */
package com.jallazo.busniess.intimatefriend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

//亲密好友标签
public class IntimateFriendTagLayout extends FlexboxLayout {
    /**
     * Optional; when it is null, taps still recolour chips but nothing is reported.
     */
    private OnTagSelectListener onSelectListener;
    /**
     * Chip TextViews in the same order as the last tag list, so an index into the bean list also
     * finds its chip in clearPreviousSelection.
     */
    private final List<TextView> tagViews = new ArrayList<>();
    /**
     * -1 means no tag has been tapped or arrived selected since this view was created;
     * clearPreviousSelection does nothing while it is -1.
     */
    private int selectedPosition = -1;// 设置默认未选中状态

    public IntimateFriendTagLayout(Context context) {
        super(context);
        initLayout();
    }

    public IntimateFriendTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public IntimateFriendTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Wrapping lets the chips flow onto new lines instead of squeezing into a single row.
     */
    private void initLayout() {
        setFlexWrap(FlexWrap.WRAP);
    }

    /**
     * This view's layout params must already be MarginLayoutParams, so call it only once the view
     * has params from its parent; a null list throws at size().
     */
    public void setTagList(List<IntimateFriendTagBean> tagList) {
        removeAllViews();
        tagViews.clear();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        // Example: a 1080 px screen with 30 px start and end margins leaves 1020 px, so each chip
        // gets 340 px minus its own end margin, e.g. 330 px with a 10 px margin, which lets three
        // fit per row.
        int width = ScreenUtils.getScreenWidth(getContext()) - (lp.getMarginStart() + lp.getMarginEnd());
        for (int i = 0; i < tagList.size(); i++) {
            final IntimateFriendTagBean ift = tagList.get(i);
            View tagView = LayoutInflater.from(getContext()).inflate(R.layout.item_friend_tag, null);
            final TextView tvTag = tagView.findViewById(R.id.tv_tag);
            ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) tvTag.getLayoutParams();
            lp2.width = width / 3 - lp2.getMarginEnd();
            tagViews.add(tvTag);
            // If several beans arrive selected, the last one wins here and is the only one the
            // next tap clears.
            if (ift.isSelected()) {
                selectedPosition = i;
            }
            tvTag.setText(ift.getTag());
            tvTag.setTextColor(Color.parseColor(ift.isSelected() ? "#FDB823" : "#333333"));
            tvTag.setBackground(DrawableUtils.createRoundStrokeDrawable(ift.isSelected() ? "#FFFBF5" : "#FFFFFF", ift.isSelected() ? "#FDB823" : "#E2E6E8", DensityUtil2.dp2px(19), DensityUtil2.dp2px(0.5f)));
            final int clickIndex = i;
            tvTag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first and then toggling means a tap on the already selected chip
                    // leaves it selected: it is set false, then flipped back to true.
                    clearPreviousSelection(tagList);
                    ift.setSelected(!ift.isSelected());
                    tvTag.setTextColor(Color.parseColor(ift.isSelected() ? "#FDB823" : "#333333"));
                    tvTag.setBackground(DrawableUtils.createRoundStrokeDrawable(ift.isSelected() ? "#FFFBF5" : "#FFFFFF", ift.isSelected() ? "#FDB823" : "#E2E6E8", DensityUtil2.dp2px(19), DensityUtil2.dp2px(0.5f)));
                    if (onSelectListener != null) {
                        onSelectListener.onTagSelected(ift);
                    }
                    // The tapped index becomes the one cleared on the next tap, whatever state the
                    // bean now has.
                    selectedPosition = clickIndex;
                }
            });
            addView(tagView);
        }
    }

    // 清除之前的选中状态
    private void clearPreviousSelection(List<IntimateFriendTagBean> tagList) {
        // The size checks keep an index left over from a longer earlier list from throwing after
        // setTagList is given a shorter one, since setTagList does not reset selectedPosition.
        if (selectedPosition != -1 && tagViews.size() > selectedPosition && tagList.size() > selectedPosition) {
            // 取消之前的选中状态，恢复默认背景色
            TextView previousSelectedView = tagViews.get(selectedPosition);
            previousSelectedView.setTextColor(Color.parseColor("#333333"));
            previousSelectedView.setBackground(DrawableUtils.createRoundStrokeDrawable("#FFFFFF", "#E2E6E8", DensityUtil2.dp2px(19), DensityUtil2.dp2px(0.5f)));

            // 清除之前选中的标签
            IntimateFriendTagBean previousTag = tagList.get(selectedPosition);
            previousTag.setSelected(false);
        }
    }

    public void setOnSelectListener(OnTagSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnTagSelectListener {
        void onTagSelected(IntimateFriendTagBean tag);
    }
}
