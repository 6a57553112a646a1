/*
 * Inflates a comment-loading row into this LinearLayout and looks up its expand container, expand
 * text, expand icon and animation view once, during construction. Both constructors go through
 * init. Nothing here assigns type, so getType returns the int default of 0.
 */
package com.jallazo.busniess.community.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;

public class CommentLoadView extends LinearLayout {
    private int type;
    private Context context;
    private LinearLayout expandLayout;
    private TextView expandText;
    private ImageView expandIcon;
    private ImageView animView;  //加载中

    public CommentLoadView(@NonNull Context context) {
        super(context);
        init(context);
        
    }

    public CommentLoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
   private void init(Context context){
        this.context = context;
        // Passing this as the root puts the inflated views inside this view, so the findViewById
        // calls below search them.
        inflate(this.context, R.layout.comment_load_view, this);
        expandLayout = findViewById(R.id.ll_expand);
        expandText = findViewById(R.id.tv_expand_dsc);
        expandIcon = findViewById(R.id.im_expand);
        animView = findViewById(R.id.sv_anim);
        
    }

    public int getType() {
        return type;
    }
}
