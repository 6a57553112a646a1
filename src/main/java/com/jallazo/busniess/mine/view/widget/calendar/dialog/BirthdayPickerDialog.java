/*
 * Shows a bottom sheet with three NumberPicker wheels for year, month and day, and reports the
 * chosen date to a listener. The constructor fills the wheels from a yyyyMMdd string or from
 * today. updateDayRange keeps the day wheel's maximum equal to the length of the chosen month,
 * both at start and whenever the year or month turns. Confirm closes the sheet and passes the year
 * as is, with month and day padded to two digits.
 */
package com.jallazo.busniess.mine.view.widget.calendar.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 生日选择弹窗: 年/月/日三列滚轮, 确定后回调两位数的月和日
 */
public class BirthdayPickerDialog extends BaseDialog {

    /**
     * Earliest selectable year; the latest is the current year, read when the dialog is built.
     */
    private static final int MIN_YEAR = 1900;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    /**
     * Set through setOnDateSelectedListener; while it is null, confirm only closes the sheet.
     */
    private OnDateSelectedListener listener;

    /**
     * @param date 初始日期 yyyyMMdd, 为空或格式不对时从今天开始
     */
    public BirthdayPickerDialog(Context context, String date) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_birthday_picker);
        yearPicker = findViewById(R.id.np_year);
        monthPicker = findViewById(R.id.np_month);
        dayPicker = findViewById(R.id.np_day);

        Calendar today = Calendar.getInstance();
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(today.get(Calendar.YEAR));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        dayPicker.setMinValue(1);

        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) + 1;
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Only an eight-character string is parsed, e.g. "19900215" gives 1990, 2 and 15; when a
        // part fails to parse, that part and the ones after it keep today's values.
        if (date != null && date.length() == 8) {
            try {
                year = Integer.parseInt(date.substring(0, 4));
                month = Integer.parseInt(date.substring(4, 6));
                day = Integer.parseInt(date.substring(6, 8));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        // The day maximum must match the chosen year and month before the day is set, so a day
        // such as 31 is checked against the real month length.
        updateDayRange();
        dayPicker.setValue(day);

        // Shared by the year and month wheels; e.g. moving from March to February 2023 drops the
        // day maximum from 31 to 28.
        NumberPicker.OnValueChangeListener rangeListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        yearPicker.setOnValueChangedListener(rangeListener);
        monthPicker.setOnValueChangedListener(rangeListener);

        TextView cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView sureView = findViewById(R.id.tv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // Month 3 and day 5 arrive as "03" and "05"; the year is passed without
                    // padding.
                    listener.onDateSelected(String.valueOf(yearPicker.getValue()),
                            String.format(Locale.US, "%02d", monthPicker.getValue()),
                            String.format(Locale.US, "%02d", dayPicker.getValue()));
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        setCanceledOnTouchOutside(true);
    }

    // 日的范围跟随所选年月的天数
    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() drops the time fields first; Calendar months count from 0, so month 2 is passed
        // as 1, and February 2024 yields 29 days.
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String year, String month, String day);
    }
}
