/*
 * Empty-state view inflated from community_empty_view, with a main line and a secondary line of
 * text that callers set through the setters or the public fields.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;

public class CommunityEmptyView extends LinearLayout {

    public TextView tips;
    public TextView subTips;

    public CommunityEmptyView(Context context) {
        super(context);
        init(context);
    }

    public CommunityEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Both text views are looked up here, so the setters and the public fields work from
     * construction onward.
     */
    private void init(Context context) {
        inflate(context, R.layout.community_empty_view, this);
        tips = findViewById(R.id.tips);
        subTips = findViewById(R.id.sub_tips);
    }

    public void setTips(String tipsText) {
        tips.setText(tipsText);
    }

    public void setSubTips(String subTipsText) {
        subTips.setText(subTipsText);
    }
}
