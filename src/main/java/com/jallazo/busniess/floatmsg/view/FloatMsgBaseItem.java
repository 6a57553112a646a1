/*
 * The view for one message is inflated once in the constructor and filled by bind(); isValid is a
 * static check a caller can run before showing a message. Both isValid and bind take their text
 * from getText, which prefers content.text and falls back to full_text, so the two agree on what
 * is shown.
 */
package com.jallazo.busniess.floatmsg.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.floatmsg.bean.FloatMsgBean;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.xyz.wocwoc.R;

/**
 * One float message on screen: its background image, the sender's and the other user's heads and
 * its text. A tap opens the message's jump.
 */
public class FloatMsgBaseItem extends FrameLayout {

    private final ImageView background;
    private final ImageView headImage;
    private final ImageView otherHeadImage;
    private final TextView text;

    public FloatMsgBaseItem(Context context) {
        super(context);
        // inflate with this as root attaches the layout's views to this FrameLayout, so the
        // lookups below find them.
        inflate(context, R.layout.float_msg_item, this);
        background = findViewById(R.id.iv_float_bg);
        headImage = findViewById(R.id.iv_float_head);
        otherHeadImage = findViewById(R.id.iv_float_other_head);
        text = findViewById(R.id.tv_float_text);
    }

    /**
     * A message can be shown when it names the pages it goes on and has a text or an image.
     */
    public static boolean isValid(FloatMsgBean msg) {
        if (msg == null || TextUtils.isEmpty(msg.getPlacement())) {
            return false;
        }
        // E.g. a message with a placement and an image URL but no text at all passes, while one
        // with neither text nor image fails.
        return !TextUtils.isEmpty(getText(msg)) || !TextUtils.isEmpty(msg.getImage());
    }

    private static String getText(FloatMsgBean msg) {
        FloatMsgBean.Content content = msg.getContent();
        if (content != null && !TextUtils.isEmpty(content.getText())) {
            return content.getText();
        }
        return msg.getFull_text();
    }

    public void bind(final FloatMsgBean msg) {
        ImageLoader.loadImage(getContext(), background, msg.getImage());
        bindHead(headImage, msg.getHeadImgUrl());
        bindHead(otherHeadImage, msg.getOtherHeadImg());
        String value = getText(msg);
        // Html.fromHtml runs only on non-empty text, so tags in the message become styled spans.
        text.setText(TextUtils.isEmpty(value) ? "" : Html.fromHtml(value));
        FloatMsgBean.Content content = msg.getContent();
        if (content != null && !TextUtils.isEmpty(content.getColor())) {
            try {
                // A malformed colour makes parseColor throw; the text then keeps its current
                // colour.
                text.setTextColor(Color.parseColor(content.getColor()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A jump with no URL leaves the tap doing nothing.
                if (msg.getJump() != null && !TextUtils.isEmpty(msg.getJump().getUrl())) {
                    H5Navigator.open(getContext(), msg.getJump().getUrl());
                }
            }
        });
    }

    private void bindHead(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            // GONE, not INVISIBLE, so the layout closes the space of a missing head.
            view.setVisibility(GONE);
        } else {
            view.setVisibility(VISIBLE);
            ImageLoader.loadImageWithPlaceholder(getContext(), view, url, R.drawable.default_circle_head);
        }
    }
}
