/*
 * Binds a rich internal notice from the message's custom JSON: text only when "type" is "1", or
 * text plus cover image, divider and a know-more label when it is "2". In the second case, tapping
 * the cover or the label calls InviteNavigator with jump_type, the whole JSON and the message id.
 */
package com.xyz.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.business.util.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 内部通知 富文本
 */
public class CustomOfficeTxtPicLinkHolder extends MessageContentHolder {

    private TextView textView;
    private ImageView coverImage;
    private View dividerView;
    private TextView knowMoreView;

    public CustomOfficeTxtPicLinkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        textView = rootView.findViewById(R.id.tv_body_content);
        coverImage = rootView.findViewById(R.id.rciv_body_cover);
        dividerView = rootView.findViewById(R.id.view_line);
        knowMoreView = rootView.findViewById(R.id.tv_know_more);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0, DimenUtils.dp2px(17),0);
        bubbleView.setLayoutParams(params);
    }

    @Override
    void onBindContent(ChatMessage msg, int position) {
        String msgId = msg.getMsgId();
        // The JSON is used without a null check, so the message must carry custom JSON for this
        // bind.
        JSONObject jo = msg.getCustomJson();
        final String content = jo.optString("content");
        final String coverImageUrl = jo.optString("image_url");
        final String showType = jo.optString("type");
        final int jumpType = jo.optInt("jump_type");
        textView.setText(content);
        // A type other than "1" or "2" leaves the cover, divider and label visibility as the
        // previous bind set them.
        if(TextUtils.equals("1",showType)){
            coverImage.setVisibility(View.GONE);
            knowMoreView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }else if(TextUtils.equals("2",showType)){
            coverImage.setVisibility(View.VISIBLE);
            knowMoreView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            // context comes from the base holder.
            ImageLoader.loadImage(context,coverImage,coverImageUrl);
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover and the know-more label run the same navigation, with jumpType,
                    // the full JSON and this message's id.
                    InviteNavigator.navigate(jumpType, jo, msgId);
                }
            });
            knowMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InviteNavigator.navigate(jumpType, jo, msgId);
                }
            });
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.im_custom_message_adapter_activity_rich;
    }

}
