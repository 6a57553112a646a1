/*
 * Displays one CP tag as an icon and a label on a gradient background. bind() fills both views
 * from a RoomCpTagInfo, with built-in fallbacks for tag code 1 only.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.lib.common.utils.DrawableUtils;

public class RoomCpTagSelectView extends RelativeLayout {
    private ImageView tagCover;
    private TextView tagText;

    public RoomCpTagSelectView(Context context) {
        super(context);
        init(context);
    }

    public RoomCpTagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomCpTagSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the item layout into this view, then builds the background with 11dp and 0.5dp
        // sizes converted to pixels.
        inflate(context, R.layout.item_cp_tag_select, this);
        //同一颜色由半透明渐变到全透明
        setBackground(DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(11), new int[]{-1640541270,
            3625898}, "#33D9E7FF", DensityUtil2.dp2px(0.5f), GradientDrawable.Orientation.LEFT_RIGHT));
        tagText = findViewById(R.id.tv_cp_tag);
        tagCover = findViewById(R.id.iv_cp_tag_cover);

    }

    /**
     * A null tag leaves the previous content in place. For tag code 1, an empty name shows "组CP"
     * and an empty small-image URL shows the bundled ic_small_tag_cp icon. Other codes pass the
     * name and URL straight through, so an empty URL reaches ImageLoader as is.
     */
    public void bind(RoomCpTagInfo tag){
        if(tag==null)return;
          if(tag.getTagCode()==1){
              if(TextUtils.isEmpty(tag.getName())){
                  tagText.setText("组CP");
              }else{
                  tagText.setText(tag.getName());
              }
              if(TextUtils.isEmpty(tag.getDrawableSmallUrl())){
                  tagCover.setImageResource(R.drawable.ic_small_tag_cp);
              }else{
                  ImageLoader.load(getContext(),tagCover,tag.getDrawableSmallUrl());
              }
          }else{
              tagText.setText(tag.getName());
              ImageLoader.load(getContext(),tagCover,tag.getDrawableSmallUrl());
          }


    }
}
