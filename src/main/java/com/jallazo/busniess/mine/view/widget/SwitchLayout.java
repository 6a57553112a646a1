/*
 * Settings row with a title, an optional subtitle, a switch icon and a bottom divider. The on/off
 * state lives only in the icon's selected flag: setState writes it and isSwitchOn reads it. A
 * listener set through setSwitchListener receives taps on the icon, but nothing here flips the
 * state, so the listener must call setState itself.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;

/**
 * 开关布局
 */
public class SwitchLayout extends RelativeLayout {

    /**
     * context
     */
    private Context context;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 副标题
     */
    private TextView subTitleView;
    /**
     * 右侧开关图标
     */
    private ImageView switchIcon;

    /**
     * 底部分割线
     */
    private View bottomLine;

    /**
     * Both shorter constructors chain to the three-argument one, so inflation happens in one
     * place.
     */
    public SwitchLayout(Context context) {
        this(context, null);
    }

    public SwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * 初始化子view
     */
    private void initViews() {
        inflate(context, R.layout.layout_switch, this);
        titleView = findViewById(R.id.tv_switch);
        subTitleView = findViewById(R.id.tv_sub);
        switchIcon = findViewById(R.id.iv_switch);
        bottomLine = findViewById(R.id.view_line);
    }

    /**
     * 设置标题
     *
     * @param switchTitle 标题
     */
    public void setTitle(CharSequence switchTitle) {
        titleView.setText(switchTitle);
    }

    /**
     * 设置副标题
     *
     * @param subTitle 副标题
     */
    public void setSubTitle(CharSequence subTitle) {
        // A null or empty subtitle is hidden with GONE, so it takes no space in the row.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setVisibility(GONE);
        }
    }

    /**
     * 设置开关状态
     *
     * @param state 开关状态
     */
    public void setState(boolean state) {
        switchIcon.setSelected(state);
    }

    /**
     * 开关点击监听
     *
     * @param listener 带回调监听事件
     */
    public void setSwitchListener(OnClickListener listener) {
        switchIcon.setOnClickListener(listener);
    }

    /**
     * 获取开关状态
     *
     * @return 是否打开
     */
    public boolean isSwitchOn() {
        return switchIcon.isSelected();
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden divider takes no space.
     */
    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }
}
