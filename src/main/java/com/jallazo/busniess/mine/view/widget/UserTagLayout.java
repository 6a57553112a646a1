/*
 * Builds a wrapping set of tappable tag chips from a list of UserTagBean, in two styles: a larger
 * style with an optional select mode capped at five picks, and a compact style capped at two. Both
 * fill methods clear the layout, reset the shared selectedCount, inflate one item per bean and
 * mark beans whose id, as a string, appears in the given id list. Each chip's click handler flips
 * the bean's selected flag, keeps selectedCount in step and reports the bean to the
 * OnSelectListener. The listener must be set before a fill call to hear about preselected beans,
 * because those are reported during the fill itself.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户标签布局
 */

public class UserTagLayout extends FlexboxLayout {
    private OnSelectListener selectListener;
    /**
     * Number of beans currently selected in this layout. Every chip's click handler reads and
     * changes it, each fill resets it, and the per-style cap is checked against it.
     */
    private int selectedCount = 0;

    public UserTagLayout(Context context) {
        super(context);
        init();
    }

    public UserTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 1 = wrap onto multiple lines
        setFlexWrap(1);
    }

    /**
     * Always selectable; beans whose ids appear in userTagIds start out selected.
     */
    public void setTags(List<UserTagBean> tagList, ArrayList<String> userTagIds) {
        populateTags(tagList, true, userTagIds);
    }

    /**
     * Passes an empty id list, so no bean is preselected; with selectable false the chips ignore
     * taps.
     */
    public void setTags(List<UserTagBean> tagList, boolean selectable) {
        populateTags(tagList, selectable, new ArrayList<String>());
    }
    private void populateTags(List<UserTagBean> tagList,final boolean selectable, ArrayList<String> userTagIds) {
        // Dropping the old chips and zeroing the count together keep selectedCount equal to the
        // selected chips now shown.
        removeAllViews();
        selectedCount = 0;

        // Chip metrics depend on selectable: 34dp high, 23dp side padding and 13sp text when true,
        // otherwise 28dp, 17dp and 12sp.
        int height = DensityUtil2.dpToPx(selectable ? 34 : 28);

        int horizontalPadding = DensityUtil2.dpToPx(selectable ? 23 : 17);
        for (int i = 0; i < tagList.size(); i++) {
            final UserTagBean tag = tagList.get(i);
            View tagRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_user_tag, null);
            final TextView tagView = tagRoot.findViewById(R.id.tv_tag);
            tagView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            tagView.setTextSize(selectable ? 13 : 12);
            // The height is written into the existing params object in place; it takes effect
            // because the chip has not been laid out yet and addView below requests a layout.
            ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
            layoutParams.height = height;
            String tagColor = "";
            String tagBorderColor = "";
            String tagTextColor = "";
            tagView.setText(tag.getTag());
            if (selectable){
                // Ids are compared as strings, e.g. a bean with id 12 matches the entry "12". A
                // match sets the flag on the bean itself, counts it and reports it to the listener
                // at once.
                if (userTagIds.contains(String.valueOf(tag.getId()))) {
                    tag.setSelected(true);
                    tagColor = tag.getTextColor();
                    tagView.setTextColor(ResourceUtils.parseColor(tagColor));
                    tagBorderColor = ResourceUtils.toBackgroundColor(tagColor, "");
                    selectedCount++;
                    if (null != selectListener) {
                        selectListener.onSelectChanged(tag);
                    }
                    tagTextColor = tagColor;
                }
            }else {
                // Display-only chips always take the bean's own text color for both the drawable
                // and the text.
                tagColor = tag.getTextColor();
                tagTextColor = tag.getTextColor();
            }

            tagView.setBackground(DrawableUtils.createBorderDrawable(tagBorderColor, tagColor, DensityUtil2.dpToPx(17), DensityUtil2.fractionalDpToPx(0.5f)));
            tagView.setTextColor(ResourceUtils.parseColor(tagTextColor));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectable) {
                        return;
                    }
                    // A sixth pick is refused with a toast, but deselecting is always allowed,
                    // e.g. with five selected, tapping a selected chip drops the count to four.
                    if (selectedCount >= 5 && !tag.isSelected()) {
                        ToastUtil.show("最多设置5个标签");
                        return;
                    }
                    tag.setSelected(!tag.isSelected());
                    if (tag.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    String tagColor = tag.getTextColor();
                    int textColor = ResourceUtils.parseColor(tagColor);
                    // The chip's colors are refreshed only when parseColor does not return -1; the
                    // flag, the count and the listener call happen either way.
                    if (textColor != -1){
                        tagView.setTextColor(tag.isSelected() ? textColor :  Color.parseColor(""));
                        GradientDrawable drawable = DrawableUtils.createBorderDrawable(tag.isSelected() ? ResourceUtils.toBackgroundColor(tagColor, "") : "", tag.isSelected() ? tagColor : "", DensityUtil2.dpToPx(17), DensityUtil2.fractionalDpToPx(0.5f));
                        tagView.setBackground(drawable);
                    }
                    if (null != selectListener) {
                        selectListener.onSelectChanged(tag);
                    }
                }
            });
            // The inflated item root, not the TextView, becomes the flex child.
            addView(tagRoot);
        }
    }

    public void setCompactTags(List<UserTagBean> tagList, List<String> userTagIds) {
        int margin = DensityUtil2.dpToPx(6);
        int horizontalPadding = DensityUtil2.dpToPx(10);
        int height = DensityUtil2.dpToPx(28);
        removeAllViews();
        selectedCount = 0;
        for (int i = 0; i < tagList.size(); i++) {
            final UserTagBean tag = tagList.get(i);
            View tagRoot = LayoutInflater.from(getContext()).inflate(R.layout.item_user_tag, null);
            final TextView tagView = tagRoot.findViewById(R.id.tv_tag);
            String tagColor = "";
            String tagBorderColor = "";

            tagView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            // The cast requires the TextView to have margin-capable params; the 6dp right and
            // bottom margins space the chips apart.
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) tagView.getLayoutParams();
            layoutParams.height = height;

            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = margin;
            tagView.setText(tag.getTag());
            // Preselected compact chips get the fixed fill and are counted and reported just as in
            // populateTags.
            if (userTagIds.contains(String.valueOf(tag.getId()))) {
                tag.setSelected(true);
                selectedCount++;
                if (null != selectListener) {
                    selectListener.onSelectChanged(tag);
                }

                tagColor = "#FFFAD2";
                tagBorderColor = "";
            }

            tagView.setBackground(DrawableUtils.createBorderDrawable(tagColor, tagBorderColor, DensityUtil2.dpToPx(8), DensityUtil2.fractionalDpToPx(0.5f)));
            tagView.setTextColor(ResourceUtils.parseColor(tagBorderColor));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Compact chips are always tappable and capped at two picks, e.g. with two
                    // selected, only an already selected chip can be toggled.
                    if (selectedCount >= 2 && !tag.isSelected()) {
                        ToastUtil.show("最多设置2个标签");
                        return;
                    }
                    tag.setSelected(!tag.isSelected());
                    if (tag.isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    tagView.setTextColor(Color.parseColor(tag.isSelected() ? "" : ""));

                    GradientDrawable drawable = DrawableUtils.createBorderDrawable(tag.isSelected() ? "#FFFAD2" : "", tag.isSelected() ? "" : "", DensityUtil2.dpToPx(8), DensityUtil2.fractionalDpToPx(0.5f));
                    tagView.setBackground(drawable);

                    if (null != selectListener) {
                        selectListener.onSelectChanged(tag);
                    }
                }
            });
            addView(tagRoot);
        }
    }

    /**
     * Chips read this field when they fire, so a listener set after a fill still hears later taps,
     * though not the preselections of that fill.
     */
    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelectChanged(UserTagBean tag);
    }
}
