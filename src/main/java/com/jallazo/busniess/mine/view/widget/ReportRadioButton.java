/*
 * A selectable report option made of a check image and a tip label. The initial tip and checked
 * state come from XML attributes; setChecked swaps the image between the checked and unchecked
 * drawables. Nothing in this class toggles on click, so the owner sets the state, and reportType
 * is a value the caller stores and reads back.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;

public class ReportRadioButton extends LinearLayout {

    private boolean checked;
    private String tip = "";

    private ImageView checkPoint;
    private TextView tipText;

    private String reportType;

    public ReportRadioButton(Context context) {
        this(context, (AttributeSet) null);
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
     * The layout is inflated here, before initViews looks up its children. Attributes are read by
     * index: 0 is the tip text, 1 the checked flag with false as default, so this depends on the
     * styleable's attribute order.
     */
    private void readAttributes(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_report_radiogroup, this);
        TypedArray array = getContext().obtainStyledAttributes(attrs, com.jallazo.wockaihei.R.styleable.ReportRadioButton);
        tip = array.getString(0);
        checked = array.getBoolean(1, false);
        array.recycle();
    }

    private void initViews() {
        checkPoint = findViewById(R.id.iv_check_point);
        tipText = findViewById(R.id.tv_check_tip);
        updateCheckImage();
        if(tipText != null) {
            tipText.setText(tip);
        }
    }

    private void updateCheckImage() {
        if(checkPoint != null) {
            if (checked) {
                checkPoint.setImageResource(R.drawable.radio_checked);
            } else {
                checkPoint.setImageResource(R.drawable.radio_unchecked);
            }
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateCheckImage();
    }

    /**
     * A null or empty tip is ignored and the label keeps its old text.
     */
    public void setCheckTip(String tip) {
        if(tipText != null && !TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
        }
    }

    /**
     * Returns the label's current text, or "" when the label or its text is missing.
     */
    public String getCheckTip() {
        if (tipText != null && tipText.getText() != null) {
            return tipText.getText().toString();
        }
        return "";
    }

    public String getmReportType() {
        return reportType;
    }

    public void setmReportType(String mReportType) {
        this.reportType = mReportType;
    }
}
