/*
 * Shows two percentage modifiers from a skill, attribute damage and level damage, each with a rise
 * or fall arrow. Both values follow the same rule: positive values get a leading plus and the rise
 * arrow, zero and negative values get the fall arrow. A null skill leaves the previous values on
 * screen.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;

public class BossSkillDamage extends RelativeLayout {

    private TextView tvAttributeDamage;
    private TextView tvLevelDamage;
    private ImageView ivAttributeArrow;
    private ImageView ivLevelArrow;

    public BossSkillDamage(Context context) {
        super(context);
        initView(context);
    }

    public BossSkillDamage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BossSkillDamage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.boss_skill_damage, this);
        tvAttributeDamage = findViewById(R.id.tv_attribute_damage_value);
        tvLevelDamage = findViewById(R.id.tv_level_damage_value);
        ivAttributeArrow = findViewById(R.id.iv_attribute_arrow);
        ivLevelArrow = findViewById(R.id.iv_level_arrow);
    }

    public void setData(FamilyBossData.SkillData skillData) {
        // Returns without touching the views, so the last shown values stay visible.
        if (skillData == null) {
            return;
        }
        int attributeHurt = skillData.getAttributeHurt();
        // Only strictly positive values count as a rise. Examples: 15 shows "+15%" with the rise
        // arrow, 0 shows "0%" and -8 shows "-8%" with the fall arrow, the minus coming from the
        // number itself.
        if (attributeHurt > 0) {
            tvAttributeDamage.setText("+" + attributeHurt + "%");
            tvAttributeDamage.setTextColor(Color.parseColor(""));
            ivAttributeArrow.setImageResource(R.drawable.ic_skill_rise_arrow);
        } else {
            tvAttributeDamage.setText(attributeHurt + "%");
            tvAttributeDamage.setTextColor(Color.parseColor(""));
            ivAttributeArrow.setImageResource(R.drawable.ic_skill_fall_arrow);
        }

        // Same rule as the attribute value above, applied to the level modifier.
        int levelHurt = skillData.getLevelHurt();
        if (levelHurt > 0) {
            tvLevelDamage.setText("+" + levelHurt + "%");
            tvLevelDamage.setTextColor(Color.parseColor(""));
            ivLevelArrow.setImageResource(R.drawable.ic_skill_rise_arrow);
        } else {
            tvLevelDamage.setText(levelHurt + "%");
            tvLevelDamage.setTextColor(Color.parseColor(""));
            ivLevelArrow.setImageResource(R.drawable.ic_skill_fall_arrow);
        }
    }
}
