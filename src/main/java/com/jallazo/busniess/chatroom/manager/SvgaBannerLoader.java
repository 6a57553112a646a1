package com.jallazo.busniess.chatroom.manager;

import android.graphics.Color;
import android.text.TextPaint;

import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.util.DensityUtil2;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageView;
import com.zalronix.SvgaParser;
import com.zalronix.SvgaVideoEntity;

/**
 * 贵族进场横幅: plays a banner animation with the user's avatar and nickname put into its
 * "avatar" and "nickname" slots. The callback gets true once it plays, false when it cannot load.
 */
public class SvgaBannerLoader {

    /**
     * The banner packed with the app, by asset name.
     */
    public static void loadBanner(SVGAImageView view, String assetName, String nickName, String headImg, Callback callback) {
        SvgaParser.SvgaManager.getInstance().decode(assetName, playCallback(view, nickName, headImg, callback));
    }

    private static SvgaParser.ParseCallback playCallback(final SVGAImageView view, final String nickName,
                                                         final String avatarUrl, final Callback callback) {
        return new SvgaParser.ParseCallback() {
            @Override
            public void onSuccess(SvgaVideoEntity videoItem) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                dynamicEntity.setDynamicImage(avatarUrl, "avatar");
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(DensityUtil2.dp(12));
                dynamicEntity.setDynamicText(nickName, textPaint, "nickname");
                view.setImageDrawable(new SVGADrawable(videoItem, dynamicEntity));
                view.b();
                callback.onCallback(true);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                callback.onCallback(false);
            }
        };
    }
}
