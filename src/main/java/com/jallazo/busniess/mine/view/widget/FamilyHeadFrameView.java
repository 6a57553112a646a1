/*
 * Shows a user's avatar inside an optional decorative frame, which is either an SVGA view or a
 * plain ImageView. showFrame is the main entry: it sizes the frame and avatar through
 * applyFrameLayout, chooses the frame from the PropHeadFrame, then loads the avatar either with a
 * colored border through setBorder or plainly through loadAvatar. The layout is inflated once in
 * the constructor, and the child views it finds are reused by every later call.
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
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class FamilyHeadFrameView extends RelativeLayout {

    private SVGAImageView svgaFrame;
    private ImageView headFrameImage;
    private ImageView avatarImage;
    private View borderLine;

    private ImageView layerImage;

    /**
     * Stored by applyFrameLayout; nothing else in this class reads it.
     */
    private int frameSize;

    public FamilyHeadFrameView(Context context) {
        super(context);
        initViews(context);
    }

    public FamilyHeadFrameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.family_head_frame_layout, this);
        svgaFrame = findViewById(R.id.iv_head_frame_svg);
        headFrameImage = findViewById(R.id.iv_head_frame);
        avatarImage = findViewById(R.id.iv_head_img);
        borderLine = findViewById(R.id.viewBorderWhiteLine);
        layerImage = findViewById(R.id.iv_layer);
    }


    public ImageView getIvAvatar() {
        return avatarImage;
    }

    /*改变头像框的宽和高*/
    public void applyFrameLayout(int width, int height, int frameSize) {
        // A negative frameSize keeps the stored value, so only the layout sizes change.
        if (frameSize >= 0) {
            this.frameSize = frameSize;
        }
        // One LayoutParams object is shared by both frame views, so the image frame and the SVGA
        // frame always take the same box.
        RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(width, height);
        headFrameImage.setLayoutParams(flp);
        svgaFrame.setLayoutParams(flp);

        // The avatar is the frame size divided by 1.382 and centred in the parent, so a 138px
        // frame holds an avatar of about 100px with an even rim around it.
        int newWidth = StringUtils.toInt(width / 1.382f);
        int newHeight = StringUtils.toInt(height / 1.382f);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(newWidth, newHeight);
        rlp.addRule(CENTER_IN_PARENT);
        rlp.width = newWidth;
        rlp.height = newHeight;
        avatarImage.setLayoutParams(rlp);

        // One third of the avatar width, e.g. 33px for a 100px avatar, is padded on every side of
        // the layer image, shrinking its content toward the centre.
        int marginSize = newWidth/3;
        layerImage.setPadding(marginSize, marginSize, marginSize, marginSize);
    }
    
    /*设置头像框*/
    public void setIvHeadFrame(PropHeadFrame frame) {
        // Clearing first hides both frame views and loads a transparent image, so a frame without
        // a URL leaves nothing from an earlier call on screen.
        setIvHeadFrame("");
        String url = PropHeadFrame.getHeadFrameUrl(frame);
        if (!TextUtils.isEmpty(url)) {
            setIvHeadFrame(url);
        }
    }

    /*显示头像*/
    public void showHeadFrame(String avatar, PropHeadFrame headFrame, int layoutSize, int frameSize) {
        // Passes a zero border size, so showFrame always takes the loadAvatar path.
        showFrame(avatar, headFrame, layoutSize, 0, 0, frameSize);
    }

    /*显示头像和边框*/
    public void showFrame(String avatar, PropHeadFrame headFrame, int layoutSize, int borderSize, int borderColor, int frameSize) {
        // A frame that is present and whose expire time is not yet past the current epoch
        // milliseconds gets the layout size as given; otherwise the size grows by 6%, e.g. 100
        // becomes 106 after the int cast.
        if (headFrame != null
                && System.currentTimeMillis() <= headFrame.getExpireTime()) {
            applyFrameLayout(layoutSize, layoutSize, frameSize);
        } else {
            int realLayoutSize = (int) (layoutSize * 1.060f);
            applyFrameLayout(realLayoutSize, realLayoutSize, frameSize);
        }
        setIvHeadFrame(headFrame);
        // borderSize is both the switch for the border and its width; frameSize is passed on as
        // the avatar load size.
        if (borderSize > 0) {
            setBorder(avatar, true, borderSize, borderColor, frameSize);
        } else {
            loadAvatar(avatar, frameSize);
        }
    }

    public void setIvHeadFrame(String url) {
        // Hides both frame views and loads the trans_1px drawable into the image frame so no
        // earlier frame image stays visible.
        if (TextUtils.isEmpty(url)) {
            headFrameImage.setVisibility(INVISIBLE);
            ImageLoader.load(headFrameImage, ResourceUtils2.getResourceUri(com.m7.imkfsdk.R.drawable.trans_1px));
            svgaFrame.setVisibility(INVISIBLE);
        } else {
            if (url.endsWith("")) {
                headFrameImage.setVisibility(INVISIBLE);
                svgaFrame.setVisibility(VISIBLE);
                h.a(svgaFrame, url);
            } else {
                svgaFrame.setVisibility(INVISIBLE);
                headFrameImage.setVisibility(VISIBLE);
                ImageLoader.load(headFrameImage, url);
            }
        }
    }

    /* 设置边框*/
    public void setBorder(String url, boolean isShowBorder,int borderSize, int borderColor,int avatarSize) {
        // GONE removes the border view from layout as well as hiding it.
        borderLine.setVisibility(isShowBorder ? VISIBLE : GONE);
        GradientDrawable lineBg = DrawableUtils.createShapeDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent), borderColor, 360, borderSize);
        borderLine.setBackground(lineBg);
        // avatarSize goes straight to loadWithSize; unlike loadAvatar there is no fallback for
        // zero or negative sizes.
        ImageLoader.loadWithSize(getContext(), avatarImage, url, avatarSize);
    }

    /* 加载头像*/
    public void loadAvatar(String url, int avatarSize) {
        // A positive size loads the avatar at that size; zero or negative loads it without one.
        if(avatarSize > 0) {
            ImageLoader.loadWithSize(getContext(), avatarImage, url, avatarSize);
        } else {
            ImageLoader.loadWithContext(getContext(), avatarImage, url);
        }
    }
}
