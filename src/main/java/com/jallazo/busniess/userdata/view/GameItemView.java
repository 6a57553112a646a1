/*
 * Shows one game as a card whose background image and visible controls depend on an id and a
 * selected flag passed to setData. Only a selected card shows the name and the edit control, and
 * clicks on that control go to an optional EditListener. Each constructor inflates the same
 * layout, so setData can be called on any instance.
 */
package com.jallazo.busniess.userdata.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;

public class GameItemView extends RoundCornerRelativeLayout {

    private TextView nameText, editText;
    private ImageView bgImage;
    private EditListener editListener;

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public GameItemView(Context context) {
        super(context);
        initView(context);
    }

    public GameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // Passing this as root attaches the layout's views directly into this card.
        inflate(context, R.layout.game_item,this);
        editText = findViewById(R.id.tv_edit);
        nameText = findViewById(R.id.tv_game);
        bgImage = findViewById(R.id.im_bg);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null){
                    editListener.onEditClick();
                }
            }
        });
    }

    public void setData(String name,int id, boolean selected){
        if (selected){
            nameText.setText(name);
            editText.setVisibility(VISIBLE);
        }else {
            // Clearing the text keeps a name from an earlier selected state from lingering.
            nameText.setText("");
            editText.setVisibility(GONE);
        }

        // Id 1 picks the wangzhe images and any other id, including 0, picks the heping ones; for
        // example, id 2 with selected false shows heping_game.
        if (id == 1){
            if (selected){
                bgImage.setImageResource(R.drawable.wangzhe_game_selected);
            }else {
                bgImage.setImageResource(R.drawable.wangzhe_game);
            }
        }else {
            if (selected){
                bgImage.setImageResource(R.drawable.heping_game_selected);
            }else {
                bgImage.setImageResource(R.drawable.heping_game);
            }
        }
    }

    public interface EditListener{
        void onEditClick();
    }
}
