/*
 * Shows an age badge whose background depends on gender. setSexAge turns a string code into the
 * boolean that setAgeAndSex uses.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.lib.common.utils.StringUtils;

public class LiveSexAgeView extends LinearLayout {

    private LinearLayout ageBg;
    private TextView ageText;
    private ImageView sexTag;

    public LiveSexAgeView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveSexAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.live_sex_age_layout, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT);
        ageBg = findViewById(R.id.ll_age_bg);
        sexTag = findViewById(R.id.iv_sex_tag);
        ageText = findViewById(R.id.tv_age);
    }


    /**
     * @param age    年龄
     * @param sexStr 性别 1-男，其他-女
     */
    public void setSexAge(String age, String sexStr) {
        // Only the exact string "1" counts as male. Null, empty or any other value selects the
        // female style.
        boolean sex = TextUtils.equals("1", sexStr);
        setAgeAndSex(age, sex);
    }

    public void setAgeAndSex(String age, boolean sex) {

        boolean isAgeBlank = StringUtils.isBlank(age);
        // The text is set even when the age is blank, but a blank age then hides it with GONE.
        ageText.setText(age);
        if (isAgeBlank){
            ageText.setVisibility(GONE);
        }else{
            ageText.setVisibility(VISIBLE);
        }
        // The gender icon is always made INVISIBLE, so it keeps its space but is never shown.
        // Gender shows only through the badge background.
        sexTag.setVisibility(INVISIBLE);

        if (sex){
            //男
            ageBg.setBackgroundResource(R.drawable.sex_male_bg);
        }else{
            ageBg.setBackgroundResource(R.drawable.sex_female_bg);
        }

    }

}
