/*
 * Shows an HTML text message from the ext JSON "content" field and turns each link in it into a
 * tap that dispatches an in-app action instead of opening the URL. bindContent parses the HTML and
 * swaps every URLSpan for a LinkSpan carrying that span's URL and the sender id. LinkSpan.onClick
 * hands both to openSecretaryLink, which reads a JSON object from the URL's "result=" part and
 * passes its "type" to ChatNavigator.handleJumpAction.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.utils.ChatNavigator;

import org.json.JSONObject;

public class CustomOfficeTxtLinkHolder extends MessageContentHolder {
    private TextView bodyText;

    public CustomOfficeTxtLinkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        bodyText = rootView.findViewById(com.xyz.wocwoc.R.id.tv_body_content);
        // Stretches the content frame to full width with a 16dp right margin, set once here
        // because the frame is reused across binds.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtils.dipToPx(16), 0);
        contentFrame.setLayoutParams(params);
    }

    @Override
    void bindContent(ChatMessage msg, int position) {
        try {
            JSONObject json = msg.getExtJson();
            final String content = json.optString("content");
            // Empty or absent content returns early without touching bodyText.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            String source = msg.getSenderId();
            // Without LinkMovementMethod, the ClickableSpans set below would not receive taps.
            bodyText.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = Html.fromHtml(content);
            bodyText.setText(text);
            // Reads the text back as the TextView holds it; span offsets are taken from that
            // object so they line up with the copy built below.
            text = bodyText.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) bodyText.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                // 循环把每个超链接的点击事件重写
                if (urls != null) {
                    for (URLSpan url : urls) {
                        // The builder copies the URLSpans along with the text, so each one is
                        // removed before a LinkSpan is set over the same start and end.
                        style.removeSpan(url);
                        style.setSpan(new LinkSpan(url.getURL(), source),
                                sp.getSpanStart(url), sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                bodyText.setText(style);
            }
        } catch (Exception e) {
            // Errors are only printed, and whatever text was already set stays.
            e.printStackTrace();
        }
    }

    /**
     * Acts only on URLs that start with the secretary scheme prefix, and only when the parsed type
     * is above 0; a parse failure leaves type at 0, so the tap does nothing.
     */
    private void openSecretaryLink(String url, String source) {
        int type = 0;
        JSONObject params = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("wocwoc://secretary")) {
            try {
                // 7 is the length of "result=", so the JSON starts right after its last
                // occurrence: "...result={"type":2}" gives {"type":2}, and type becomes 2.
                url = url.substring(url.lastIndexOf("result=") + 7);
                params = new JSONObject(url);
                type = params.optInt("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (type > 0) {
            // The whole parsed object is passed along with the type and the sender id.
            ChatNavigator.handleJumpAction(type, params, source);
        }
    }

    @Override
    public int getLayoutId() {
        return com.xyz.wocwoc.R.layout.im_custom_message_adapter_secretary;
    }

    private class LinkSpan extends ClickableSpan {
        private String url;
        private String source;

        public LinkSpan(String url, String source) {
            this.url = url;
            this.source = source;
        }

        /**
         * Left empty so the link keeps the surrounding text's colour and gets no underline, unlike
         * the default link drawing.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            CustomOfficeTxtLinkHolder.this.openSecretaryLink(url, source);
        }
    }
}
