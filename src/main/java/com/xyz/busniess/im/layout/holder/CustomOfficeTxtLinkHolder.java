package com.xyz.busniess.im.layout.holder;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.business.util.DimenUtils;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.common.navigation.InviteNavigator;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 内部通知 文本链接
 */
public class CustomOfficeTxtLinkHolder extends MessageContentHolder {

    private TextView textView;

    public CustomOfficeTxtLinkHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        textView = rootView.findViewById(R.id.tv_body_content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0, DimenUtils.dp2px(16),0);
        // The bubble is stretched to the parent width with a 16dp right margin once, when the
        // views are looked up.
        bubbleView.setLayoutParams(params);
    }

    @Override
    void onBindContent(ChatMessage msg, int position) {
        String msgId = "", content = "";
        // Any exception, including the NullPointerException thrown when getCustomJson returns
        // null, is printed and ends this bind.
        try{
            JSONObject jo = msg.getCustomJson();
            content = jo.optString("content");
            if(TextUtils.isEmpty(content)) return;
            msgId = msg.getMsgId();
            // Set before setText because a TextView with LinkMovementMethod keeps its text as a
            // Spannable, which the instanceof check below relies on.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Spanned spanned = Html.fromHtml(content);
            textView.setText(spanned);
            CharSequence text = textView.getText();
            if(text instanceof Spannable){
                //过滤URL
                Spannable sp = (Spannable) text;
                URLSpan[] spans = sp.getSpans(0, text.length(), URLSpan.class);
                // The copy keeps the same offsets, so start and end read from sp place each
                // replacement span over the same range.
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                if(spans!=null){
                    for (URLSpan span : spans) {
                        ssb.removeSpan(span);
                        UrlClickSpan urlClickSpan = new UrlClickSpan(span.getURL(),msgId);
                        ssb.setSpan(urlClickSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
                textView.setText(ssb);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class UrlClickSpan extends ClickableSpan{
        private String url;
        private String msgId;
        public UrlClickSpan(String url, String msgId) {
            this.url =url;
            this.msgId = msgId;
        }

        /**
         * Left empty, so the link text gets no underline or link colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        @Override
        public void onClick(View widget) {
            handleSecretaryLink(url, msgId);
        }
    }

    private void handleSecretaryLink(String url, String msgId) {
        JSONObject jo = null;
        int type = 0;
        if(!TextUtils.isEmpty(url) && url.startsWith("wocwoc://secretary")) {
            try {
                url = url.substring(url.lastIndexOf("result=") + "result=".length());
                jo = new JSONObject(url);
                type = jo.optInt("type");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(type > 0) {
            InviteNavigator.navigate(type, jo, msgId);
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.im_custom_message_adapter_secretary;
    }

}
