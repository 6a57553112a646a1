/*
 * Binds a plain text chat row. The text can be a normal emoji-rendered message, a recalled message
 * with its hashtags coloured, or one of three special texts shown as an animated
 * rock-paper-scissors face. The animated face plays once per message: customInt records that it
 * has played and loadingKeys stops a rebind from restarting a running animation. The text colour
 * then follows the bubble style if it has one.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoadCallback2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashSet;
import java.util.List;

/**
 * 文本消息
 */
public class CustomMessageTextHolder extends MessageContentHolder {

    private TextView bodyText;
    /**
     * Visible only when findEmojiType matches one of the three special texts.
     */
    private ImageView littleFaceView;

    // 正在加载动画的消息
    private final HashSet<String> loadingKeys = new HashSet<>();

    public CustomMessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        bodyText = rootView.findViewById(R.id.msg_body_tv);
        littleFaceView = rootView.findViewById(R.id.iv_little_face);
    }

    @Override
    public void bindContent(ChatMessage message, int position) {
        //重置避免复用
        bodyText.setText("");

        if (message.getPayload() != null) {
            int type = findEmojiType(message);
            littleFaceView.setVisibility(type > 0 ? View.VISIBLE : View.GONE);
            if (type > 0) {
                loadEmojiAnimation(type, message);
            } else if (message.isRecalled()) {
                String content = message.getPayload().toString();
                List<String> tags = StringUtils.extractHashTags(content);
                // Hashtag spans are placed by searching each tag in the text with every # removed,
                // and each tag colours its first match only.
                String regex = content.replaceAll("#", "");
                SpannableStringBuilder span = new SpannableStringBuilder(regex);
                for (int i = 0; i < tags.size(); i++) {
                    String tag = tags.get(i);
                    int start = regex.indexOf(tag);
                    int end = start + tag.length();
                    span.setSpan(new ForegroundColorSpan(message.isSelf() ?
                                    Color.parseColor("") : ResourceUtils.getColor2(com.svglibrary.R.color.main_theme_color)),
                            start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                EmojiTextHelper.setText(bodyText, span, false);
            } else {
                EmojiTextHelper.setText(bodyText, message.getPayload().toString(), false);
            }
        }
        // Runs on every bind, including when the payload is null, so a reused holder never keeps
        // the previous row's colour.
        updateTextColor();
    }

    /**
     * Matches the whole payload exactly against the first three strings of the filter array and
     * returns 2, 3 or 4 in that order, or 0 for no match. The array must have at least three
     * entries.
     */
    private int findEmojiType(ChatMessage message) {
        //石头剪刀布表情显示
        String[] textEmoji = ResourceUtils.getStringArray2(R.array.emoji_filter_webp);
        if (TextUtils.equals(message.getPayload().toString(), textEmoji[0])) {
            return 2;
        } else if (TextUtils.equals(message.getPayload().toString(), textEmoji[1])) {
            return 3;
        } else if (TextUtils.equals(message.getPayload().toString(), textEmoji[2])) {
            return 4;
        }
        return 0;
    }

    private void loadEmojiAnimation(int type, ChatMessage message) {
        if (loadingKeys.contains(message.getUuid())) return;
        // A new load on this view replaces any earlier one for another message in this holder.
        loadingKeys.clear();
        // Any type other than 2 or 3 uses the bu drawables, so findEmojiType's 4 lands in the last
        // branch.
        int res = 0;
        boolean loadStatic = false;
        if (message.getCustomInt() == 1) {
            loadStatic = true;
        }
        if (type == 2) {
            res = loadStatic ? R.drawable.ic_static_shitou : R.drawable.ic_anim_shitou;
        } else if (type == 3) {
            res = loadStatic ? R.drawable.ic_static_jiandao : R.drawable.ic_anim_jiandao;
        } else {
            res = loadStatic ? R.drawable.ic_static_bu : R.drawable.ic_anim_bu;
        }
        if (loadStatic) {
            ImageLoader.loadResource(AppContext.getContext(), littleFaceView, res);
        } else {
            // Removed on ready or failure, so a failed animation is tried again on the next bind
            // instead of being blocked.
            loadingKeys.add(message.getUuid());
            ImageLoader.loadWebpAnimation(littleFaceView, ResourceUriUtils.toUri(res), 1, new ImageLoadCallback2() {
                @Override
                public void onStart() {}

                @Override
                public void onEnd() {}

                @Override
                public void onDrawableReady(WebpDrawable drawable) {
                    // Marks the animation as played, so later binds of this message take the
                    // static branch.
                    message.setCustomInt(1);
                    loadingKeys.remove(message.getUuid());
                }

                @Override
                public void onLoadFailed() {
                    loadingKeys.remove(message.getUuid());
                }
            });
        }
    }

    private void updateTextColor() {
        // A bubble with a dynamic style takes its text colour from the bubble's gradient value;
        // otherwise the default dark text colour is used.
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {
            int color = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(), "");
            bodyText.setTextColor(color);
        } else {
            bodyText.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        }
    }

    @Override
    public boolean initContent() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_text;
    }
}
