/*
 * Builds a bottom bar from an inflated layout with three sections: follow, message and dashan. All
 * styling is done in code. The dashan section gets a gradient in the two theme colours and an icon
 * loaded from a drawable resource URI. The follow and message sections share one dark solid
 * background built from #FF555555. All three sections send their clicks to this view's onClick. In
 * onClick, both the ll_dashan case and the default case only break, so a tap runs no action.
 */
package com.jallazo.common.imagepicker.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class ImageGalleryBottomView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout followLayout;
    private ImageView followIcon;
    private TextView followText;
    private LinearLayout messageLayout;
    private LinearLayout dashanLayout;
    private ImageView dashanIcon;

    private Context context;


    public ImageGalleryBottomView(Context context) {
        // Chains to the three-argument constructor with null attributes and defStyleAttr 0, so
        // initViews runs exactly once whichever constructor is used.
        this(context, null);
    }

    public ImageGalleryBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGalleryBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns this view as the root, so v.findViewById
        // searches the newly attached children.
        View v = LayoutInflater.from(context).inflate(R.layout.item_imageg_allery_bottom, this, true);
        followLayout = v.findViewById(R.id.ll_follow);
        followIcon = v.findViewById(R.id.iv_follow);
        followText = v.findViewById(R.id.tv_follow);
        messageLayout = v.findViewById(R.id.ll_message);
        dashanLayout = v.findViewById(R.id.ll_dashan);
        dashanIcon = v.findViewById(R.id.sdv_dashan);
        // The first argument is 24dp in pixels and the orientation is RIGHT_LEFT between
        // main_theme_color and main_theme_color_3.
        GradientDrawable dasLLDrawable = DrawableUtils.gradientDrawable(DensityUtils.dipToPx(24), new int[]{ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color), ResourceUtils.getColor(com.svglibrary.R.color.main_theme_color_3)}, GradientDrawable.Orientation.RIGHT_LEFT);
        dashanLayout.setBackground(dasLLDrawable);
        ImageLoader.load(dashanIcon, ResourceUriUtils.getUri(R.drawable.icon_profile_chat_anim));
        // The same drawable object becomes the background of both the follow and the message
        // layout.
        GradientDrawable followDrawable = DrawableUtils.solidDrawable(Color.parseColor("#FF555555"), DensityUtils.dipToPx(24));
        followLayout.setBackground(followDrawable);
        messageLayout.setBackground(followDrawable);

        followLayout.setOnClickListener(this);
        dashanLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id; only the three registered layouts can reach this
        // method.
        switch (v.getId()) {
            case R.id.ll_dashan:
                break;
            default:
                break;
        }
    }

    private void getFollowStatus() {

    }
}
