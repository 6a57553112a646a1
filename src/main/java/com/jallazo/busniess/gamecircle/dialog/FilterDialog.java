/*
 * Shows a three-option filter dialog near the top-end of the screen. show() marks the current
 * option, wires each option's click to close the dialog and report its index, and then displays
 * it.
 */
package com.jallazo.busniess.gamecircle.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * 动态筛选弹窗: 全部(0) / 男生(1) / 女生(2), 当前项高亮, 选中后关闭并回调
 */
public class FilterDialog extends BaseDialog {

    /**
     * The index in this array is the value reported on click, so reordering the array changes what
     * each option means.
     */
    private static final int[] OPTION_IDS = {R.id.tv_filter_all, R.id.tv_filter_man, R.id.tv_filter_woman};

    public FilterDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_filter);
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param current 当前选项
     * @param y       弹窗顶部在屏幕上的位置(px)
     */
    public void show(int current, int y, final OnFilterSelectedListener listener) {
        for (int i = 0; i < OPTION_IDS.length; i++) {
            final int option = i;
            TextView optionView = findViewById(OPTION_IDS[i]);
            // A current value outside 0..2 leaves no option selected.
            optionView.setSelected(option == current);
            // Listeners are set again on each show, replacing those from an earlier call.
            optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onFilterSelected(option);
                    }
                }
            });
        }
        Window window = getWindow();
        if (window != null) {
            // With TOP gravity, lp.y is measured from the top edge. A null window skips
            // positioning, but the dialog still shows.
            window.setGravity(Gravity.TOP | Gravity.END);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.y = y;
            window.setAttributes(lp);
        }
        show();
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int option);
    }
}
