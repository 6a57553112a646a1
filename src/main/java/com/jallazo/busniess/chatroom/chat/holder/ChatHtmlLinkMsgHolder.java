/*
 * Renders a structured message whose "content" is HTML. The text is parsed with Html.fromHtml,
 * every link becomes a click span that opens the URL as an in-app web page, and the target user's
 * nickname becomes a clickable ColorActionSpan. bindMessage reads content, scrollHeightType and
 * per, passes them to buildLinkText, then installs LinkMovementMethod so the click spans receive
 * taps. A link opens in a sized H5Opener when scrollHeightType is above 0, otherwise through
 * H5Navigator. Links under the game page URL also send a statistics event.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.spans.ColorActionSpan;
import com.jallazo.busniess.nativeh5.helper.H5Opener;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 功能：解析html类型的结构体消息
 * url类型：替换为可点击的 span，点击打开链接
 */
public class ChatHtmlLinkMsgHolder extends ChatBaseMsgHolder {

    public ChatHtmlLinkMsgHolder(View itemView) {
        super(itemView);
    }

    public static ChatHtmlLinkMsgHolder create(View itemView) {
        return new ChatHtmlLinkMsgHolder(itemView);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        super.bindMessage(message, position);
        try {
            String content = data.optString("content");
            int scrollHeightType = data.optInt("scrollHeightType");
            int per = data.optInt("per");
            msgText.setText(buildLinkText(content, scrollHeightType, per));
            // Without a movement method, ClickableSpan.onClick is never called.
            msgText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private CharSequence buildLinkText(String context, int scrollHeightType, int per) {
        // 用 Html.fromHtml 解析出带 span 的文本
        Spanned styledSpans = Html.fromHtml(context);
        // 最终展示使用的 SpannableStringBuilder
        SpannableStringBuilder spannable = new SpannableStringBuilder(styledSpans);
        // 遍历所有 URLSpan，替换为可点击的 span
        URLSpan[] urlSpans = spannable.getSpans(0, styledSpans.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            // Runs once per link, so the nickname is only made clickable when the HTML contains at
            // least one link; each run adds a new ColorActionSpan over the same range.
            addNickSpan(spannable);
            // 给 URLSpan 设置点击事件
            applyLinkSpan(spannable, span, scrollHeightType, per);
        }
        // 重新设置原 HTML 中的前景色 span
        ForegroundColorSpan[] colorSpans = spannable.getSpans(0, styledSpans.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan colorSpan : colorSpans) {
            reapplyColorSpan(spannable, colorSpan);
        }

        return spannable;
    }

    /**
     * 将 URLSpan 替换为可点击的 span，点击时打开链接。
     * 说明：
     * - 覆盖原有 span，沿用原区间与标志位；
     * - scrollHeightType 大于 0 时以 per 指定的高度打开。
     */
    private void applyLinkSpan(SpannableStringBuilder run, URLSpan span, int scrollHeightType, int per) {
        int start = run.getSpanStart(span);
        int end = run.getSpanEnd(span);
        int spanFlags = run.getSpanFlags(span);
        // A span no longer attached reports -1 and is left untouched.
        if ((start >= 0) && (end <= run.length()) && end > start) {
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (scrollHeightType > 0) {
                        // This cast requires the TextView's context to be an Activity.
                        Activity curActivity = (Activity) msgText.getContext();
                        // per is a height in dp; for example, per 300 opens a panel 300dp tall in
                        // pixels.
                        int height = DensityUtils.dipToPx(per);
                        H5Opener h5Opener = new H5Opener(curActivity, height, scrollHeightType);
                        h5Opener.open(span.getURL());
                    } else {
                        H5Navigator.open(widget.getContext(), span.getURL());
                    }
                    // Tracking runs after the page is opened. Event 100000281 is sent when the
                    // account has no uid and 100000283 otherwise, each tagged with the room's live
                    // sub-type.
                    String spanUrl = span.getURL();
                    if (!StringUtils.isEmpty(spanUrl)) {
                        if (spanUrl.startsWith(UrlConfig.gamePageUrl)) {
                            if (StringUtils.isEmpty(AccountManager.get(widget.getContext()).getUid())) {
                                StatisticsTracker.onEvent("100000281", getLiveTypeText());
                            } else {
                                StatisticsTracker.onEvent("100000283", getLiveTypeText());
                            }
                        }
                    }

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // 只设置链接颜色
                    ds.setColor(ds.linkColor);
                }
            };
            // 移除原 URLSpan，换成可点击的 span
            run.removeSpan(span);
            run.setSpan(clickSpan, start, end, spanFlags);

        }
    }

    /**
     * 重新设置前景色 span，保留原区间与标志位。
     */
    private void reapplyColorSpan(SpannableStringBuilder run, ForegroundColorSpan span) {
        int start = run.getSpanStart(span);
        int end = run.getSpanEnd(span);
        int spanFlags = run.getSpanFlags(span);
        if ((start >= 0) && (end <= run.length()) && end > start) {
            run.removeSpan(span);
            run.setSpan(span, start, end, spanFlags);
        }
    }

    private void addNickSpan(SpannableStringBuilder run) {
        String nickName = targetUserInfo.optString("nickName");
        String accid = targetUserInfo.optString("accid");
        String runText = run.toString();
        int targetUserNickStart = runText.indexOf(nickName);
        int targetUserNickEnd = targetUserNickStart + nickName.length();
        // A missing nickname gives -1 and an empty one gives an empty range; both fail this check
        // and add no span.
        if ((targetUserNickStart >= 0) && (targetUserNickEnd <= run.length()) && targetUserNickEnd > targetUserNickStart) {
            ColorActionSpan targetUserNickSpan = new ColorActionSpan(roomId, accid, Color.parseColor("#1BFFED"));
            run.setSpan(targetUserNickSpan, targetUserNickStart, targetUserNickEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private String getLiveTypeText() {
        RoomStateManager roomStateManager = RoomStateManager.getInstance();
        LiveInfo curLiveInfo = roomStateManager.getLiveInfo(roomId);
        // Falls back to an empty string when the room has no LiveInfo.
        return curLiveInfo == null ? "" : String.valueOf(curLiveInfo.getSubLiveType()) ;
    }

}
