/*
 * Builds an avatar from a decorative frame, an optional stroked border and an optional review tag,
 * all inside one RelativeLayout inflated from a layout file. The frame is either a static image or
 * an SVGA animation, chosen by the URL's suffix. setFrameSize makes the avatar 1/1.25 of the frame
 * and then sizes the review tag to the avatar width. setHeadFrameAndImage runs the usual sequence
 * of size, then frame, then either a bordered or a plain circular avatar.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class HeadFrameReviewView extends RelativeLayout {

    private View borderLine;

    private ImageView headImage;

    private RoundCornerRelativeLayout headImageContainer;

    private ImageView headFrameImage;

    private SVGAImageView svgaView;

    private ImageView reviewTagIcon;

    private TextView reviewTagText;

    private ImageView layerImage;

    private float size;

    public HeadFrameReviewView(Context context) {
        this(context, null);
    }

    public HeadFrameReviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFrameReviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeadFrameReviewView, defStyleAttr, 0);
        // The default of 60 is returned as given, so it is in pixels rather than dp.
        size = typedArray.getDimension(0, 60);
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, com.xyz.wocwoc.R.layout.head_frame_review_layout, this);
        svgaView = findViewById(com.xyz.wocwoc.R.id.iv_head_frame_svg);
        headFrameImage = findViewById(com.xyz.wocwoc.R.id.iv_head_frame);
        headImageContainer = findViewById(com.xyz.wocwoc.R.id.rcrl_head_img);
        headImage = findViewById(com.xyz.wocwoc.R.id.cwbi_head_img);
        borderLine = findViewById(com.xyz.wocwoc.R.id.viewBorderWhiteLine);
        reviewTagIcon = findViewById(com.xyz.wocwoc.R.id.iv_review_tag);
        reviewTagText = findViewById(com.xyz.wocwoc.R.id.tv_review_tag);
        layerImage = findViewById(com.xyz.wocwoc.R.id.iv_layer);

        // Applied once at creation so the corners and tag have sizes before any setter runs.
        // setFrameSize later replaces them with the avatar width.
        setReviewSize(StringUtils.toInt(size));
    }

    public void setFrameSize(int witdh, int height){
        // Both arguments are in dp and are converted here. For example, setFrameSize(80, 80) at 2x
        // density gives a 160 px frame and a 128 px avatar.
        witdh = DensityUtils.dipToPx(witdh);
        height = DensityUtils.dipToPx(height);

        LayoutParams frameImgParam = new RelativeLayout.LayoutParams(witdh, height);
        // One LayoutParams object is shared by the frame image and the SVGA view, so both always
        // get the same size.
        headFrameImage.setLayoutParams(frameImgParam);
        svgaView.setLayoutParams(frameImgParam);
        // 头像尺寸为头像框的 1/1.25
        int headWidth = StringUtils.toInt(witdh / 1.25f);
        int headHeight = StringUtils.toInt(height / 1.25f);
        LayoutParams headParam = new RelativeLayout.LayoutParams(headWidth, headHeight);
        // The avatar is centred so the frame's extra size shows evenly around it.
        headParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        headImage.setLayoutParams(headParam);
        setReviewSize(headWidth);
    }

    public void setReviewSize(int reviewSize){
        // A zero or negative size leaves the corner radius and tag size as they are.
        if (reviewSize <= 0) {
            return;
        }
        // Using half the size as the corner radius makes a square container a circle; for example,
        // 128 px gives a 64 px radius.
        headImageContainer.setCornerSize(reviewSize * 1.0f / 2);
        //59:13
        LayoutParams tagParam = (LayoutParams) reviewTagIcon.getLayoutParams();
        tagParam.width = reviewSize;
        // The tag keeps a 59:13 width-to-height ratio with integer division; for example, a width
        // of 128 gives 128 * 13 / 59 = 28.
        tagParam.height = reviewSize * 13 / 59;
        reviewTagIcon.setLayoutParams(tagParam);
    }

    public void setIvHeadFrame(String imgUrl){
        if (TextUtils.isEmpty(imgUrl)){
            headFrameImage.setVisibility(View.INVISIBLE);
            // An empty URL hides both frame views and also loads the trans_1px drawable into the
            // image view, replacing any frame loaded before.
            ImageLoader.loadImage(headFrameImage, ResourceUriUtils.getResourceUri(com.svglibrary.R.drawable.trans_1px));
            svgaView.setVisibility(View.INVISIBLE);
        }else if(imgUrl.endsWith(".svga")) {
            headFrameImage.setVisibility(View.INVISIBLE);
            svgaView.setVisibility(View.VISIBLE);
            //加载当前url的svga文件
            h.a(svgaView, imgUrl);
        } else {
            svgaView.setVisibility(View.INVISIBLE);
            headFrameImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(headFrameImage, imgUrl);
        }
    }

    public void setIvHeadImg(String headImg){
        ImageLoader.loadCircleImage(getContext(), headImage, headImg, com.xyz.wocwoc.R.drawable.default_circle_head);
    }

    public void setBorder(String headImg, boolean showBorder, int strokenSize, int strokenColor) {
        borderLine.setVisibility(showBorder ? VISIBLE : GONE);
        // The border is a stroke drawable with a transparent fill and radius 360, with strokenSize
        // and strokenColor passed through as given.
        GradientDrawable bg = DrawableUtils.createStrokeDrawable(ResourceUtils.getColor(com.svglibrary.R.color.transparent), strokenColor, 360, strokenSize);
        borderLine.setBackground(bg);
        // The avatar is reloaded here as well, so callers of setBorder need not also call
        // setIvHeadImg.
        ImageLoader.loadCircleImage(getContext(), headImage, headImg, com.xyz.wocwoc.R.drawable.default_circle_head);
    }

    public void setIvHeadImg(int headImg){
        ImageLoader.loadCircleImage(getContext(), headImage, "", headImg);
    }

    public void setReviewTag(boolean enable, String headImg){
        // A margin of -1 keeps the tag text's current bottom margin.
        setReviewTagWithMargin(enable, headImg, -1);
    }

    public void setReviewTagWithMargin(boolean enable, String headImg, int bottomMargin){
        if (enable) {
            reviewTagIcon.setVisibility(VISIBLE);
            reviewTagText.setVisibility(VISIBLE);
            // Only non-negative margins, in dp, are applied, so a margin set by an earlier call
            // stays in place when a later call passes -1.
            if (bottomMargin >= 0) {
                LayoutParams layoutParams = (LayoutParams) reviewTagText.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dipToPx(bottomMargin);
                reviewTagText.setLayoutParams(layoutParams);
            }
        }else {
            reviewTagIcon.setVisibility(GONE);
            reviewTagText.setVisibility(GONE);
        }
        // The avatar is loaded whether or not the tag is shown.
        ImageLoader.loadCircleImage(getContext(), headImage, headImg, com.xyz.wocwoc.R.drawable.default_circle_head);
    }

    public void setHeadFrame(String headImg, PropHeadFrame prop, int frameImgSize) {
        setHeadFrameAndImage(headImg, prop, frameImgSize, 0, 0);
    }

    public void setHeadFrameAndImage(String headImg, PropHeadFrame prop, int frameImgSize, int border, int borderColor) {
        // frameImgSize is in dp and is used for both sides, so the frame is square.
        setFrameSize(frameImgSize, frameImgSize);
        setIvHeadFrame(prop);
        // A positive border width takes the bordered path, which loads the avatar itself;
        // otherwise the plain loader does. Either way the avatar is loaded exactly once.
        if(border > 0) {
            setBorder(headImg, true, border, borderColor);
        } else {
            setIvHeadImg(headImg);
        }
    }

    public void setIvHeadFrame(PropHeadFrame prop) {
        // Clears the frame first so a prop without a frame URL leaves nothing from an earlier
        // call. When a URL exists, the frame is loaded after that clearing.
        setIvHeadFrame("");
        String headFrameUrl = PropHeadFrame.getHeadFrameUrl(prop);
        if(!TextUtils.isEmpty(headFrameUrl)) {
            setIvHeadFrame(headFrameUrl);
        }

    }
}
