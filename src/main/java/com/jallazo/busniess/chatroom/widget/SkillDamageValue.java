/*
 * A small view for a single hurt entry that shows the damage value with a minus sign in front and
 * the user's avatar with a border. Callers create it, then pass one HurtData to setData.
 */
package com.jallazo.busniess.chatroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;

public class SkillDamageValue extends RelativeLayout {

    private TextView valueText;
    private ImageView avatarView;

    public SkillDamageValue(Context context) {
        super(context);
        initViews(context);
    }

    public SkillDamageValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SkillDamageValue(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.skill_damage_value, this);
        valueText = findViewById(R.id.tv_value);
        avatarView = findViewById(R.id.iv_avatar);
    }

    @SuppressLint("")
    public void setData(FamilyBossData.HurtData data) {
        // The value is prefixed with "-", so a value of 120 shows as "-120". data must be
        // non-null.
        valueText.setText("-" + data.getValue());
        // The 1.5dp border width is converted to pixels and passed as a float.
        ImageLoader.loadWithBorder(getContext(), avatarView, data.getUserAvatar(), (float) DensityUtil2.dip2px(1.5f), Color.parseColor(""));
    }
}
