/*
 * Compound view showing a check icon beside a text label, inflated from its own layout. The label
 * and initial checked state come from XML attributes, and setChecked swaps the icon image to
 * match. reportType is a plain string held for callers and does not affect the view.
 */
package com.jallazo.busniess.community.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;

public class ReportRadioButton extends LinearLayout {

    private String label = "";
    private ImageView checkIcon;
    private TextView checkTipView;
    private boolean checked;
    private String reportType;

    public ReportRadioButton(Context context) {
        this(context, null);
    }

    public ReportRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        initViews();
    }

    /**
     * Inflating here, before initViews, is what lets its findViewById calls find the icon and
     * label. Attributes are read by position in the styleable, 0 for the label and 1 for checked,
     * with checked defaulting to false.
     */
    private void readAttributes(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_report_radiogroup, this);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.jallazo.wockaihei.R.styleable.ReportRadioButton);
        label = typedArray.getString(0);
        checked = typedArray.getBoolean(1, false);
        typedArray.recycle();
    }

    private void initViews() {
        checkIcon = findViewById(R.id.iv_check_point);
        checkTipView = findViewById(R.id.tv_check_tip);

        updateCheckIcon();

        if (checkTipView != null) {
            checkTipView.setText(label);
        }
    }

    /**
     * The null check leaves the view working if the inflated layout lacks the icon.
     */
    private void updateCheckIcon() {
        if (checkIcon != null) {
            if (checked) {
                checkIcon.setImageResource(R.drawable.radio_checked);
            } else {
                checkIcon.setImageResource(R.drawable.radio_unchecked);
            }
        }
    }


    public void setChecked(boolean checked) {
        this.checked = checked;
        updateCheckIcon();
    }

    /**
     * An empty tip is ignored and the current label kept.
     */
    public void setCheckTip(String tip) {
        if (checkTipView != null && !TextUtils.isEmpty(tip)) {
            checkTipView.setText(tip);
        }
    }

    /**
     * Returns an empty string instead of null when there is no label view or text.
     */
    public String getCheckTip() {
        if (checkTipView == null || null == checkTipView.getText()) {
            return "";
        }
        return checkTipView.getText().toString();
    }


    public String getmReportType() {
        return reportType;
    }

    public void setmReportType(String reportType) {
        this.reportType = reportType;
    }
}
