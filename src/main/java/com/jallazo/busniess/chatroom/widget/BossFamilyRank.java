/*
 * Shows the family's current rank as "TOP n" on a fixed background image.
 */
package com.jallazo.busniess.chatroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;

public class BossFamilyRank extends RelativeLayout {

    private TextView tvRank;

    public BossFamilyRank(Context context) {
        super(context);
        initView(context);
    }

    public BossFamilyRank(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BossFamilyRank(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.boss_family_rank, this);
        setBackgroundResource(R.drawable.ic_family_top_bg);
        tvRank = findViewById(R.id.tv_family_rank);
    }

    @SuppressLint("")
    public void setData(FamilyBossData.FamilyRanking rankingData){
        // Made visible whatever the input. A null ranking or a rank of 0 or less only blanks the
        // text. Examples: rank 3 gives "TOP 3", rank 0 gives empty text.
        setVisibility(VISIBLE);
        if (rankingData == null || rankingData.getCurrentRank() <= 0) {
            tvRank.setText("");
        } else {
            tvRank.setText("TOP " + rankingData.getCurrentRank());
        }
    }
}
