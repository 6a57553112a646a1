/*
 * Binds a CP house invitation message. It reads an array from the message's ext JSON whose first
 * element is a tag and second a title, and colours each part with its own span. One of four button
 * images is chosen by the house type and logged as an exposure event. Tapping the button logs a
 * click event and opens the stored URL through H5Launcher.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMessageCpHouseHolder extends MessageContentHolder {

    private TextView titleView;
    private ImageView houseButton;

    public CustomMessageCpHouseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        titleView = rootView.findViewById(com.svglibrary.R.id.tv_title);
        houseButton = rootView.findViewById(R.id.im_house_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_msg_cp_holder;
    }

    @Override
    void bindContent(ChatMessage message, int position) {
        contentFrame.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentFrame.setPadding(0, 0, 0, 0);

        JSONObject obj = message.getExtJson();
        JSONArray data = obj.optJSONArray("");
        // With no array, or fewer than two elements, binding returns before the title, the button
        // image or its listener is touched.
        if (data == null || data.length() <= 1)
            return;

        final String url = obj.optString("");
        final String houseType = obj.optString("");
        String tagContent = data.optString(0);
        String title = data.optString(1);

        String colorTag = "";
        String content = tagContent + "" + title + "";
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Each span starts at the first occurrence of its piece in content. If one piece also
        // appears earlier in the string, its span lands on that earlier match.
        int k = content.indexOf(tagContent);
        ForegroundColorSpan tagSpan = new ForegroundColorSpan(Color.parseColor(colorTag));
        builder.setSpan(tagSpan, k, k + tagContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        colorTag = "";
        k = content.indexOf(title);
        tagSpan = new ForegroundColorSpan(Color.parseColor(colorTag));
        builder.setSpan(tagSpan, k, k + title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(builder);

        // The comparisons run in order, and the first match picks the image and the exposure event
        // with the type as its value. An unmatched type gets the fourth image and a plain exposure
        // event without a value.
        if (TextUtils.equals(houseType, "")) {
            houseButton.setImageResource(R.drawable.msg_house_cp_btn_1);
            EventTracker.trackExposureWithValue("", houseType);
        } else if (TextUtils.equals(houseType, "")) {
            houseButton.setImageResource(R.drawable.msg_house_cp_btn_2);
            EventTracker.trackExposureWithValue("", houseType);
        } else if (TextUtils.equals(houseType, "")) {
            houseButton.setImageResource(R.drawable.msg_house_cp_btn_3);
            EventTracker.trackExposureWithValue("", houseType);
        } else {
            EventTracker.trackExposure("");
            houseButton.setImageResource(R.drawable.msg_house_cp_btn_4);
        }

        // The URL and house type are captured at bind time. The listener is replaced on each bind
        // and opens the URL with the root view's context.
        houseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(houseType, "")) {
                    EventTracker.trackClick("");
                } else {
                    EventTracker.trackClickWithValue("", houseType);
                }
                H5Launcher.open(rootView.getContext(), url);
            }
        });
    }
}
