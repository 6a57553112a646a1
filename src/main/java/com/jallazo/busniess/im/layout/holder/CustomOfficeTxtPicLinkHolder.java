/*
 * Shows an official text message that may carry a cover image and a "know more" link, both driven
 * by flat keys in the ext JSON. The "type" value selects the layout: "1" hides the image, link
 * text and divider, and "2" shows them and loads image_url into the cover. With type "2", both the
 * cover and the link call ChatNavigator.handleJumpAction with jump_type, the whole ext JSON and
 * the sender id.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.utils.ChatNavigator;

import org.json.JSONObject;

public class CustomOfficeTxtPicLinkHolder extends MessageContentHolder {
    private TextView bodyText;
    private TextView knowMoreText;
    private View dividerLine;
    private ImageView coverImage;

    public CustomOfficeTxtPicLinkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        bodyText = rootView.findViewById(com.xyz.wocwoc.R.id.tv_body_content);
        coverImage = rootView.findViewById(com.xyz.wocwoc.R.id.rciv_body_cover);
        dividerLine = rootView.findViewById(com.xyz.wocwoc.R.id.view_line);
        knowMoreText = rootView.findViewById(com.xyz.wocwoc.R.id.tv_know_more);
        // Makes the content frame full width with a 17dp right margin, set once when the views are
        // found.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtils.dipToPx(17), 0);
        contentFrame.setLayoutParams(params);
    }

    @Override
    void bindContent(ChatMessage msg, int position) {
        final String source = msg.getSenderId();
        final JSONObject extJson = msg.getExtJson();
        final String content = extJson.optString("content");
        final String image_url = extJson.optString("image_url");
        final String type = extJson.optString("type");
        // optInt yields 0 when jump_type is absent, and that 0 is what the navigator then receives
        // on a tap.
        final int jumpType = extJson.optInt("jump_type");

        bodyText.setText(content);

        // Types other than "1" and "2" change neither visibility nor listeners, so the views keep
        // whatever the previous bind of this recycled holder left.
        if (TextUtils.equals("1", type)) {
            coverImage.setVisibility(View.GONE);
            knowMoreText.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }else if (TextUtils.equals("2", type)){
            coverImage.setVisibility(View.VISIBLE);
            knowMoreText.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, coverImage, image_url);
            // Both listeners are replaced on each type-2 bind and capture this message's jumpType,
            // extJson and source; type-1 binds leave old listeners in place, but the views are
            // hidden.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatNavigator.handleJumpAction(jumpType, extJson, source);
                }
            });

            knowMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatNavigator.handleJumpAction(jumpType, extJson, source);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return com.xyz.wocwoc.R.layout.im_custom_message_adapter_activity_rich;
    }

}
