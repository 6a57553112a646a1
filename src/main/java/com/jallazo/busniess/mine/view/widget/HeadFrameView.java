/*
 * Builds a round avatar with an optional decorative frame, border ring and dimming mask from one
 * inflated layout. Callers usually go through setData or setDataWithBorder, which size every layer
 * first, then choose the frame, then load the avatar with or without a border. The frame box takes
 * the full requested size and the avatar is centred at four-fifths of it. A frame address ending
 * in .svga is shown in the SVGA view, any other non-empty address in the plain image view, and an
 * empty one hides both.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class HeadFrameView extends RelativeLayout {

    private View borderLine;
    private ImageView frameImage;
    private ImageView headImage;
    private ImageView layerImage;
    private SVGAImageView svgaFrame;
    private View maskView;

    public HeadFrameView(Context context) {
        super(context);
        initViews(context);
    }

    public HeadFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.head_frame_layout, this);
        svgaFrame = findViewById(R.id.iv_head_frame_svg);
        frameImage = findViewById(R.id.iv_head_frame);
        headImage = findViewById(R.id.cwbi_head_img);
        borderLine = findViewById(R.id.viewBorderWhiteLine);
        layerImage = findViewById(R.id.iv_layer);
        maskView= findViewById(R.id.viewMask);
    }

    /**
     * Sizes arrive in dp and are converted to pixels. For example, if 60 dp becomes 120 px, both
     * frame views get 120x120, the avatar 120 / 1.25 = 96 px, and the mask layer padding 96 / 3 =
     * 32 px.
     */
    public void setSize(int wdpi, int hdpi) {
        //宽高
        int w = DensityUtils.dipToPx(wdpi);
        int h = DensityUtils.dipToPx(hdpi);

        LayoutParams lp = new LayoutParams(w, h);
        // Both frame views get one shared LayoutParams object with no rules, so they fill the same
        // box at the layout's top-left corner.
        frameImage.setLayoutParams(lp);
        this.svgaFrame.setLayoutParams(lp);

        //头像缩减至1.25倍
        int imgW = StringUtils.toInt(w / 1.25f);
        int imgH = StringUtils.toInt(h / 1.25f);
        LayoutParams lpImg = new LayoutParams(imgW, imgH);
        lpImg.addRule(CENTER_IN_PARENT);
        headImage.setLayoutParams(lpImg);

        //上下左右内边距
        int layerPadding = imgW /3;
        // Integer division truncates the padding, so a 100 px avatar gives 33 px.
        layerImage.setPadding(layerPadding,layerPadding,layerPadding,layerPadding);
    }

    /**
     * @param data 头像框地址（.svga 或图片）
     */
    public void setIvHeadFrame(String data) {
        if (TextUtils.isEmpty(data)) {
            frameImage.setVisibility(INVISIBLE);
            // A transparent 1px drawable replaces whatever frame image was loaded before.
            ImageLoader.load(frameImage, ResourceUriUtils.getResourceUri(com.svglibrary.R.drawable.trans_1px));
            svgaFrame.setVisibility(INVISIBLE);
        } else if (data.endsWith(".svga")) {
            frameImage.setVisibility(INVISIBLE);
            svgaFrame.setVisibility(VISIBLE);
            h.a(svgaFrame, data);
        } else {
            svgaFrame.setVisibility(INVISIBLE);
            frameImage.setVisibility(VISIBLE);
            ImageLoader.load(frameImage, data);
        }


    }

    public void setIvHeadImg(String data) {
        ImageLoader.loadWithDefault(getContext(), headImage, data, R.drawable.default_circle_head);
    }

    /**
     * The stroke drawable is rebuilt on every call, even when isShow is false; only the ring's
     * visibility follows the flag. The avatar is loaded here too, so callers need not also call
     * setIvHeadImg.
     */
    public void showBorder(String data,boolean isShow, int colorStrokeWidth, int colorStroke) {
        borderLine.setVisibility(isShow ? VISIBLE : GONE);
            GradientDrawable gradientDrawable = DrawableUtils.createStrokeDrawable(
                    ResourceUtils.getColor(com.svglibrary.R.color.transparent),
                    colorStroke,
                    360,
                    colorStrokeWidth);
            borderLine.setBackground(gradientDrawable);

        ImageLoader.loadWithDefault(getContext(), headImage, data, R.drawable.default_circle_head);
    }

    /**
     * Passes an empty address, so the given resource is the only image source.
     */
    public void setIvHeadImg(int resId) {
        ImageLoader.loadWithDefault(getContext(), headImage, "", resId);
    }

    /**
     * 设置遮罩层
     */
    public void showMask(boolean isShowMask,int id) {
        if (isShowMask) {
            layerImage.setVisibility(VISIBLE);
            //设置圆角
            GradientDrawable gradientDrawable = DrawableUtils.createRoundDrawable(
                    ResourceUtils.getColor(com.svglibrary.R.color.color_4d000000),
                    DensityUtils.dipToPx(360));
            layerImage.setBackground(gradientDrawable);

            //图片
            if (id>0){
                layerImage.setImageResource(id);
            }else{
                layerImage.setImageResource(com.svglibrary.R.drawable.trans_1px);
            }

        } else {
            layerImage.setVisibility(GONE);
        }
    }

    /**
     * Wraps a bare style string in a new PropHeadFrame, so the frame address is resolved the same
     * way as in setData.
     */
    public void setDynamicStyle(String headerUrl, String dynamicStyle, int size) {
        PropHeadFrame propHeadFrame = new PropHeadFrame();
        propHeadFrame.setDynamicStyle(dynamicStyle);
        setData(headerUrl, propHeadFrame, size);
    }

    public void setData(String headerUrl, PropHeadFrame propHeadFrame, int size) {
        setDataWithBorder(headerUrl, propHeadFrame, size, 0, 0);
    }

    /**
     * The border path, which also loads the avatar, runs only when colorStrokeWidth is above zero.
     * Otherwise the avatar is loaded directly and the ring's visibility is left as before.
     */
    public void setDataWithBorder(String headerUrl, PropHeadFrame propHeadFrame, int size, int colorStrokeWidth, int colorStroke) {
        setSize(size, size);
        setIvHeadFrame(propHeadFrame);
        if (colorStrokeWidth>0){
            showBorder(headerUrl,true, colorStrokeWidth, colorStroke);
        }else{
            setIvHeadImg(headerUrl);
        }
    }

    /**
     * Clears the frame first, so a missing address leaves no earlier frame visible. It then loads
     * the resolved address if there is one.
     */
    public void setIvHeadFrame(PropHeadFrame propHeadFrame) {
        setIvHeadFrame("");
        String url = PropHeadFrame.getHeadFrameUrl(propHeadFrame);
        if (!TextUtils.isEmpty(url)) {
            setIvHeadFrame(url);
        }
    }
}
