/*
 * Builds a horizontal strip of white text items on a rounded, translucent black background and
 * shows it in a PopupWindow centred just above the anchor view. Each instance keeps one popup:
 * show dismisses any earlier one first, and a click dismisses before reporting the choice. Both
 * callbacks receive the strip itself as popView.
 */
package com.jallazo.busniess.im.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.business.ui.DensityUtils;

import java.util.List;

/**
 * A row of menu items shown above a list item; picking one closes it.
 */
public class MessagePopupMenu {

    public interface PopupMenuListener {
        boolean onItemLongClick(View popView, View anchorView, int position);

        void onItemSelected(View popView, int selectedPos, int menuId);
    }

    private final Context context;
    private PopupWindow popupWindow;

    public MessagePopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Item ids are the positions in menus.
     */
    public void show(final View anchor, List<String> menus, final PopupMenuListener listener) {
        // Closing the earlier popup first keeps popupWindow pointing at the one on screen.
        dismiss();
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtils.dipToPx(6));
        content.setBackground(background);
        int padding = DensityUtils.dipToPx(10);
        // Each index is captured in a final copy so its handlers report their own position; an
        // empty list still shows an empty strip.
        for (int i = 0; i < menus.size(); i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(menus.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(13);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding / 2, padding, padding / 2);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemSelected(content, position, position);
                    }
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onItemLongClick(content, anchor, position);
                }
            });
            content.addView(item);
        }
        // Measuring without constraints gives the strip's natural size before it is shown, which
        // the offsets below need.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // showAsDropDown places the popup under the anchor, so lifting it by the anchor's height
        // plus its own puts it just above; the x offset centres it, e.g. anchor 300 px and strip
        // 200 px gives 50.
        popupWindow.showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
