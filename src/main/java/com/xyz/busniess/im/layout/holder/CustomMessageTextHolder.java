/*
 * Binds custom text messages. If the text equals one of the first three entries of
 * emoji_filter_webp, the text is cleared and a rock-paper-scissors face is shown instead, animated
 * once and static afterwards. Otherwise, user messages have their hashtag words coloured with '#'
 * removed, and other messages show the text through the emoji renderer. Every bind ends by
 * applying the text colour.
 */
package com.xyz.busniess.im.layout.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.business.AppContextHolder;
import com.xyz.business.util.ResourceUtils;
import com.xyz.business.util.DrawableResUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.image.WebpLoadCallback;
import com.xyz.busniess.im.face.FaceUtil;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.lib.common.util.StringUtils;
import com.xyz.wocwoc.R;

import java.util.HashSet;
import java.util.List;

public class CustomMessageTextHolder extends MessageContentHolder {

    private TextView textView;
    private ImageView faceView;
    /**
     * Id of the message whose animated face is loading into faceView; loadRpsFace clears the set
     * before adding, so it holds at most one id.
     */
    private final HashSet<String> loadingMessageIds = new HashSet<>();

    public CustomMessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        textView = rootView.findViewById(R.id.msg_body_tv);
        faceView = rootView.findViewById(R.id.iv_little_face);
    }

    @Override
    public void onBindContent(ChatMessage msg, int position) {
        // Cleared first so a recycled row shows no old text when extra is null or a face replaces
        // the text.
        textView.setText("");
        if (msg.getExtra() != null) {
            int faceType = getFaceType(msg);
            faceView.setVisibility(faceType > 0 ? View.VISIBLE : View.GONE);
            if (faceType > 0) {
                //显示描述对应的新表情
                loadRpsFace(faceType, msg);
            } else if (msg.isUserMessage()) {
                //高亮#标记的文字
                String text = msg.getExtra().toString();
                // All '#' characters are removed from the text, then each tag is found by indexOf
                // in the stripped text, so a tag that appears twice is coloured only at its first
                // occurrence.
                List<String> needFaceTips = StringUtils.extractHashTags(text);
                text = text.replaceAll("#","");
                SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
                for (int i = 0; i < needFaceTips.size(); i++) {
                    String faceTip = needFaceTips.get(i);
                    int start = text.indexOf(faceTip);
                    int end = start + faceTip.length();
                    // Own messages use a fixed light colour and other messages use the theme
                    // colour.
                    spannableString.setSpan(new ForegroundColorSpan(msg.isSelf() ? Color.parseColor("#EAE3FC") : ResourceUtils.getColor(R.color.main_theme_color)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                FaceUtil.setEmojiText(textView, spannableString, false);
            }else{
                FaceUtil.setEmojiText(textView, msg.getExtra().toString(), false);
            }
        }
        setTextColorStyle(msg.isSelf());
    }

    private int getFaceType(ChatMessage msg) {
        // Compares the whole message text with the first three array entries, returning 2, 3 or 4
        // for a match and 0 otherwise; the array needs at least three entries.
        String[] anim_faces = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
        if(TextUtils.equals(msg.getExtra().toString(),anim_faces[0])){
            //猜拳：石头
            return 2;
        }else if(TextUtils.equals(msg.getExtra().toString(),anim_faces[1])){
            //猜拳：剪刀
            return 3;
        }else if(TextUtils.equals(msg.getExtra().toString(),anim_faces[2])){
            //猜拳：布
            return 4;
        }
        return 0;
    }

    /**
     * Maps 2 and 3 to their own drawables and any other value to the paper drawable. The static or
     * animated variant is chosen by the custom int, which onComplete sets to 1 once the animation
     * finishes.
     */
    private void loadRpsFace(int faceType, ChatMessage timMessage) {
        //防止多次触发动画
        if(loadingMessageIds.contains(timMessage.getId())){
            return;
        }
        // A new load on faceView replaces any earlier one for another message in this holder.
        loadingMessageIds.clear();

        //已播放过动画时显示静态图
        boolean isMine = timMessage.getCustomInt()==1;
        int resId;
        if(faceType == 2) {
            //石头
            resId = isMine?R.drawable.ic_static_shitou:R.drawable.ic_anim_shitou;
        }else if(faceType == 3){
            //剪刀
            resId = isMine?R.drawable.ic_static_jiandao:R.drawable.ic_anim_jiandao;
        }else{
            //布
            resId = isMine?R.drawable.ic_static_bu:R.drawable.ic_anim_bu;
        }
        if(isMine) {
            ImageLoader.loadDrawable(AppContextHolder.getContext(), faceView, resId);
        }else {
            loadingMessageIds.add(timMessage.getId());
            ImageLoader.loadWebp(faceView, DrawableResUtils.getResourceUri(resId), 1, new WebpLoadCallback() {
                @Override
                public void onComplete(WebpDrawable resource) {
                    //标记本条消息动画已播放
                    timMessage.setCustomInt(1);
                    loadingMessageIds.remove(timMessage.getId());
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFailed() {
                    loadingMessageIds.remove(timMessage.getId());
                }
            });
        }
    }

    public void setTextColorStyle(boolean isSelf) {
        // Both branches apply the same colour, so the sender side does not change the text colour.
        if (isSelf) {
            textView.setTextColor(ResourceUtils.getColor(R.color.color_111111));
        } else {
            textView.setTextColor(ResourceUtils.getColor(R.color.color_111111));
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.im_custom_message_adapter_content_text;
    }

}
