/*
 * Binds an activity promotion message. It reads an icon, name, title, content, cover, jump text
 * and jump target from the "data" object of the message's ext JSON and fills the matching views.
 * Tapping the jump text routes jump type "2" to FamilyNavigator and any other type to H5Opener.
 * Parsing errors are caught and logged, leaving views as an earlier bind left them.
 */
package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.family.navigator.FamilyNavigator;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.nativeh5.helper.H5Opener;
import com.jallazo.lib.common.utils.ScreenUtils;

import org.json.JSONObject;

public class CustomMessageEggHolder extends MessageContentHolder {
    private ImageView activityIcon;
    private TextView activityNameView;
    private TextView titleView;
    private TextView contentView;
    private ImageView coverView;
    private TextView jumpView;

    public CustomMessageEggHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        activityIcon = rootView.findViewById(R.id.iv_activity_icon);
        activityNameView = rootView.findViewById(R.id.iv_activity_name);
        titleView = rootView.findViewById(com.svglibrary.R.id.tv_title);
        contentView = rootView.findViewById(com.m7.imkfsdk.R.id.tv_content);
        coverView = rootView.findViewById(R.id.iv_activity_cover);
        jumpView = rootView.findViewById(R.id.tv_jump);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_egg;
    }

    @Override
    void bindContent(ChatMessage message, int position) {
        contentFrame.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        // A missing ext JSON or data object throws here and is caught, stopping the bind part-way.
        try {
            JSONObject data = message.getExtJson().optJSONObject("data");
            String activityIconUrl = data.optString("activityIcon");
            String activityName = data.optString("activityName");
            String title = data.optString("title");
            String content = data.optString("content");
            String activityCover = data.optString("activityCover");
            String jumpText = data.optString("jumpText");
            // The URL and type are final so the click listener can capture them for this message.
            final String jumpUrl = data.optString("jumpUrl");
            final String jumpType = data.optString("jumpType");

            ImageLoader.loadImage(context, activityIcon, activityIconUrl);
            activityNameView.setText(activityName);
            titleView.setText(title);
            contentView.setText(content);
            ImageLoader.loadImage(context, coverView, activityCover);
            jumpView.setText(jumpText);
            // A fresh listener is set on every bind, so a recycled view follows its current
            // message's link.
            jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing when the URL is empty or the holder's context is not an
                    // Activity, which the H5Opener branch casts it to.
                    if(!TextUtils.isEmpty(jumpUrl) && context instanceof Activity) {
                        if(TextUtils.equals(jumpType, "2")) {
                            new FamilyNavigator(context).navigate(jumpUrl);
                        }else {
                            // The page is opened by H5Opener, which is given the screen width of
                            // the current context.
                            new H5Opener((Activity) context, ScreenUtils.getScreenWidth(context), 1, true).open(jumpUrl);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
