/*
 * Base view holder for chat rows. It finds the message text view, and on each bind unpacks the
 * message's ext JSON "data" object into fields that subclasses read. Subclasses call
 * super.bindMessage first and then use data, sendUserInfo, targetUserInfo and roomId. Helpers post
 * a jump event, open the copy popup over a view, fill in a badge label with an image background,
 * and hide two icons.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.report.core.EventDispatcher;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.chat.copymsg.CopyMsgPopup;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class ChatBaseMsgHolder extends RecyclerView.ViewHolder {

    protected MediumBoldTextView msgText;
    protected ChatMessage message;

    protected JSONObject data;
    protected JSONObject sendUserInfo;
    protected JSONObject targetUserInfo;
    protected String roomId;

    public ChatBaseMsgHolder(View itemView) {
        super(itemView);
        // Every layout passed to a subclass must contain tv_chat_msg; otherwise msgText is null
        // and the next line throws.
        msgText = itemView.findViewById(R.id.tv_chat_msg);
        // A transparent highlight keeps a pressed clickable span from showing a coloured
        // background.
        msgText.setHighlightColor(ResourceUtils.getColor2(com.svglibrary.R.color.transparent));
    }

    public void bindMessage(ChatMessage info, int position) {
        this.message = info;
        // Missing objects are replaced with empty JSONObjects so subclasses can call optString
        // without null checks; optString returns "" for an absent key, so roomId is "" when
        // missing.
        data = message.getExtJson().optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        sendUserInfo = data.optJSONObject("sendUserInfo");
        if (sendUserInfo == null) {
            sendUserInfo = new JSONObject();
        }
        targetUserInfo = data.optJSONObject("targetUserInfo");
        if (targetUserInfo == null) {
            targetUserInfo = new JSONObject();
        }
        roomId = data.optString("roomId");
    }

    protected void dispatchAction(Context context, String jumpType, String jumpParams) {
        if (StringUtils.isEmpty(jumpType)) {
            return;
        }
        // Only jumpType travels in the event, as an AppEvent of type 27.
        AppEvent target = new AppEvent();
        target.setType(27);
        target.setData(jumpType);
        EventDispatcher.getInstance().dispatch(target);
    }

    protected void openCopyPopup(View view, String content) {
        new CopyMsgPopup(view.getContext()).showAt(view, content);
    }

    protected void bindBadge(TextView tvName, String uid, int bageLevel) {
        // A missing uid hides the label and leaves its text and background unchanged.
        if (TextUtils.isEmpty(uid)) {
            tvName.setVisibility(View.GONE);
            return;
        }
        final int iconRes = CpUtils.getBadgeBgRes(bageLevel);
        try {
            if (iconRes == 0) {
                tvName.setVisibility(View.GONE);
            } else {
                tvName.setVisibility(View.VISIBLE);
                // The bitmap loads asynchronously; on success it is turned into a nine-patch
                // drawable, and the raw resource is the fallback when that conversion returns null
                // or the load fails.
                ImageLoader.loadResBitmap(itemView.getContext(), iconRes, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        Drawable drawable = ResourceUtils.toNinePatchDrawable(itemView.getResources(), bitmap);
                        if (drawable != null) {
                            tvName.setBackground(drawable);
                        } else {
                            tvName.setBackgroundResource(iconRes);
                        }
                    }

                    @Override
                    public void onFail() {
                        tvName.setBackgroundResource(iconRes);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvName.setVisibility(View.GONE);
        }
        // A uid longer than four characters is cut, so "abcdefg" becomes "abcd...的" followed by
        // the badge title; the text is set even when the label was hidden above.
        if (uid.length() > 4) {
            tvName.setText(uid.substring(0, 4) + "..." + "的" + CpUtils.getBadgeTitle(bageLevel));
        } else {
            tvName.setText(uid + "的" + CpUtils.getBadgeTitle(bageLevel));
        }
    }

    protected void hideIcons(ImageView firstIcon, ImageView secondIcon, String firstValue, String secondValue,
                             String thirdValue, String fourthValue, String fifthValue) {
        // Both icons are hidden whatever the string arguments hold.
        firstIcon.setVisibility(View.GONE);
        secondIcon.setVisibility(View.GONE);
    }
}
