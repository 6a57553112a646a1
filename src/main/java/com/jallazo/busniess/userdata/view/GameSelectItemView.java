/*
 * Draws one game level as a tile with centred content that matches a GameLevelAdapter row but is
 * built as a standalone view. initView gives it the gray look up front. bindItem then restyles it
 * from the bean's selected flag, sets the name and sends clicks to an optional LevelClickListener
 * with the given position and bean.
 */
package com.jallazo.busniess.userdata.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.userdata.listener.LevelClickListener;
import com.jallazo.busniess.userdata.bean.GameLevelBean;

public class GameSelectItemView extends LinearLayout {

    private TextView nameText;
    private LevelClickListener clickListener;

    public void setClickListener(LevelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GameSelectItemView(Context context) {
        super(context);
        initView(context);
    }

    public GameSelectItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameSelectItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.game_select_item_view,this);
        setGravity(Gravity.CENTER);
        // Set here so that a tile looks unselected before bindItem is first called.
        setBackgroundResource(R.drawable.game_gray_8_shape);
        nameText = findViewById(R.id.tv_game_name);
    }

    public void bindItem(int position,GameLevelBean level){
        // Each branch sets the background, color and typeface, so rebinding the same view with a
        // different selection fully replaces the earlier look.
        if (level.isSelected()){
            setBackgroundResource(R.drawable.game_green_8_shape);
            nameText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_FEB822));
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            setBackgroundResource(R.drawable.game_gray_8_shape);
            nameText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
            nameText.setTypeface(Typeface.DEFAULT);
        }

        nameText.setText(level.getName());
        // Each call replaces the previous listener, and setOnClickListener also makes the view
        // clickable; the position is fixed at bind time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onLevelClick(position,level);
                }
            }
        });
    }
}
